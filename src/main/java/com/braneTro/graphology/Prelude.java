/*
 * Shows the entry screen: it initializes the Mobile Ads SDK, loads a banner, and offers a Next
 * button that replaces this screen with Home. An update notice is visible only when the launching
 * intent carries a true "update" extra. Tapping the notice opens the app's store listing and
 * closes this screen.
 */
package com.braneTro.graphology;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Prelude extends AppCompatActivity {

    private Button nextButton;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prelude);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        nextButton = findViewById(R.id.Next);
        // A missing extra reads as false, so a plain launch keeps the notice invisible while it
        // still takes up its layout space.
        boolean update = getIntent().getBooleanExtra("update", false);
        if(update)
        {
            findViewById(R.id.update).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.update).setVisibility(View.INVISIBLE);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Prelude.this, Home.class);
                // Finishing first means back from Home does not land on this screen; Home's own
                // back handling relaunches Prelude instead.
                finish();
                startActivity(i);
            }
        });

        // Initialization is started before the banner request; the completion callback does
        // nothing, so loading does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = findViewById(R.id.prelude_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        findViewById(R.id.branetro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the developer's app listing page in whatever handles a view intent.
                Uri uri = Uri.parse("https://www.devstudio.example/MobileApps.html");
                Intent i = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(i);
            }
        });

        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.braneTro.graphology");
                Intent i = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(i);
                finish();
            }
        });

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // Hides the banner once the user opens it.
                adView.setVisibility(View.INVISIBLE);
            }
        });

    }
}
