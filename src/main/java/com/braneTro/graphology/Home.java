/*
 * Runs the handwriting-sample screen. A once-per-second CountDownTimer polls flags on the DrawView
 * and steps it through a series of prompted words until its phase reaches 4. It then shows the
 * Next button, which carries the DrawView's four measured results to Result. The DrawView's
 * cant_draw field is the shared signal: value 2 makes the timer show a retry subtitle, and value 1
 * advances phase, sets the next word as the title and clears the canvas. Done and Erase call
 * straight into the DrawView, so the timer only sees what those calls leave in cant_draw. Leaving
 * by back press or by the timer running out returns to Prelude.
 */
package com.braneTro.graphology;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Objects;

public class Home extends AppCompatActivity implements Runnable {

    private Button mErase;
    private Button mDone;
    private Button mNext;
    private TextView mText;
    private DrawView mDrawView;

    /**
     * user_counter is overwritten with 180000 before the timer is built, and that value seeds the
     * timer's own tick counter; track_counter holds the tick count at which a retry subtitle
     * should be cleared.
     */
    int user_counter = 60000;
    int track_counter = 60000;

    AdRequest adRequest;
    private RewardedAd rewardedAd;
    boolean adv_viewed = false;
    AdView adView;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_home);

        adView = findViewById(R.id.prelude_banner);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                // The banner is hidden once it is opened; the timer makes it visible again when
                // the next sample is accepted.
                adView.setVisibility(View.INVISIBLE);
            }
        });

        mErase = findViewById(R.id.Erase);
        mDone = findViewById(R.id.Done);
        mNext = findViewById(R.id.Next);
        mDrawView = findViewById(R.id.drawview);
        mText = findViewById(R.id.msg);
        mText.setVisibility(View.GONE);
        mNext.setVisibility(View.GONE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display size in pixels is handed to the DrawView here, before the timer begins
        // polling it.
        mDrawView.screen_h = metrics.heightPixels;
        mDrawView.screen_w = metrics.widthPixels;
        mDrawView.setBackground(getResources().getDrawable(R.drawable.background));

        // Must be set before the timer below is constructed, because its counter field copies this
        // value when the anonymous class is instantiated.
        user_counter = 180000;

        // Polls the draw view once per second and advances to the next word after each accepted sample
        countDownTimer =
                new CountDownTimer(18000000, 1000) {
                    int counter = user_counter;

                    public void onTick(long millisUntilFinished) {
                        if(mDrawView.cant_draw == 2)
                        {
                            // Schedules the subtitle clear two ticks ahead. With counter at 500,
                            // track_counter becomes 498, and since counter drops by one per tick,
                            // the check below first matches on the tick where counter is 498 and
                            // again at 497.
                            track_counter = counter - 2;
                            Objects.requireNonNull(getSupportActionBar()).setSubtitle("Try writing again.");
                            // Resetting the flag makes each rejection set the message only once.
                            mDrawView.cant_draw = 0;
                        }
                        if(track_counter >= counter && track_counter <= counter+1 && mDrawView.phase < 4)
                        {
                            Objects.requireNonNull(getSupportActionBar()).setSubtitle("");
                        }
                        // An accepted sample advances phase first, so the title chosen below names
                        // the word for the new phase.
                        if(mDrawView.cant_draw == 1 && mDrawView.phase < 4)
                        {
                            mDrawView.phase++;
                            if(adView.getVisibility() == View.INVISIBLE)
                                adView.setVisibility(View.VISIBLE);

                            if(mDrawView.phase == 0)
                                Objects.requireNonNull(getSupportActionBar()).setTitle("Write \"getting\"");
                            else if (mDrawView.phase == 1)
                                Objects.requireNonNull(getSupportActionBar()).setTitle("Write \"my\"");
                            else if (mDrawView.phase == 2)
                                Objects.requireNonNull(getSupportActionBar()).setTitle("Write \"writing\"");
                            else if (mDrawView.phase == 3)
                                Objects.requireNonNull(getSupportActionBar()).setTitle("Write \"analyzed\"");
                            else if (mDrawView.phase == 4) {
                                Objects.requireNonNull(getSupportActionBar()).setTitle("Writing Samples Collected");
                                Objects.requireNonNull(getSupportActionBar()).setSubtitle("");

                                mErase.setVisibility(View.GONE);
                                mDone.setVisibility(View.GONE);
                                mNext.setVisibility(View.VISIBLE);
                            }

                            // cant_draw is cleared only while words remain; at phase 4 it is set
                            // to 1 after the canvas is reset, and the phase < 4 guard above then
                            // stops any further advance.
                            if(mDrawView.phase<4)
                                mDrawView.cant_draw = 0;
                            mDrawView.restart();

                            if(mDrawView.phase == 4)
                            {
                                mText.setVisibility(View.VISIBLE);
                                mDrawView.DisplayWords();
                                mDrawView.cant_draw = 1;
                            }
                        }
                        // The tick counter stops at zero rather than going negative.
                        if(counter > 0)
                            counter--;
                    }

                    public void onFinish() {
                        Intent i = new Intent(Home.this, Prelude.class);
                        finish();
                        startActivity(i);
                    }
                };
        countDownTimer.start();

        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hands control to the DrawView; any acceptance or rejection is picked up by
                // the timer through cant_draw on a later tick.
                mDrawView.Done();
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The extra keys slant, slope, stroke and size must match the keys Result reads,
                // where each value indexes a text table.
                Intent i = new Intent(Home.this, Result.class);
                i.putExtra("slant",mDrawView.result_slant);
                i.putExtra("slope",mDrawView.result_slope);
                i.putExtra("stroke",mDrawView.result_stroke);
                i.putExtra("size",mDrawView.result_size);
                startActivity(i);
                finish();
            }
        });

        mErase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawView.restart();
            }
        });

        findViewById(R.id.branetro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.devstudio.example/MobileApps.html");
                Intent i = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(i);
            }
        });
    }

    @Override
    public void run() {
    }

    /**
     * A finished screen's timer would keep ticking on its views and relaunch Prelude when it ran out.
     */
    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishing before starting Prelude keeps this screen, and with it its timer, from staying
        // on the back stack.
        Intent i = new Intent(this, Prelude.class);
        finish();
        startActivity(i);
    }
}
