/*
 * Builds a handwriting report from four integer scores passed in the intent extras, picking one
 * paragraph per trait from fixed text tables. The share button stays hidden behind a rewarded
 * video. onCreate requests a banner, starts loading a rewarded ad, and sizes a reward button and
 * its backdrop to the screen width. A tap calls showAd, which plays the ad if it is loaded. Only
 * the reward callback uncovers the share button, while closing early or finding no ad triggers
 * loadAd again. Back returns to Prelude.
 */
package com.braneTro.graphology;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Random;

public class Result extends AppCompatActivity {

    Button share;
    Button rewardbut;
    Button rewardback;
    /**
     * Accumulates the four chosen paragraphs; the share intent sends this same string.
     */
    String result = "";

    AdView adView;
    AdRequest adRequest;
    private RewardedAd rewardedAd;
    /**
     * Set true by the reward callback and checked on close to tell an early close from a completed
     * view; the no-ad branch of showAd also sets it.
     */
    boolean adv_viewed = false;

    /**
     * Six slant texts in pairs: index 2*slant + r1 picks one of two phrasings for each slant score
     * from 0 to 2.
     */
    String[] words_slant = new String[]{"\n    " + "Your writing reveals tendency to reach out to others emotionally.  You are open to the world around you and like to socialize with other people.", "\n    " + "Your writing reveals responsiveness and expressiveness.  You think with your heart.  You are open to the world around you and enjoy the company of others.",
            "\n    " + "Your writing reveals strength to make logical unemotional decision.  You make judgements uncolored by emotion. You are logical and practical.", "\n    " + "Your writing reveals objectivity and a tendency towards self-reliance.  You make judgements uncolored by emotion. You are logical and practical.",
            "\n    " + "Your writing reveals an introspective nature.  You prefer to work with things over people.", "\n    " + "Your writing indicates a reserved nature.  You rarely express your feelings and like to work alone or behind the scenes."};

    /**
     * Indexed directly by the slope score, so valid scores are 0 to 2.
     */
    String[] words_slope = new String[]{"\n    " + "You also exhibit optimism and energy and tend to find silver linings in adverse situations.", "\n    " + "You also tend to maintain a positive outlook, without being unrealistically optimistic.",
            "\n    " + "You are also inclined towards negativity and tend to expect the worst in most situations."};

    /**
     * Indexed directly by the size score, valid from 0 to 2.
     */
    String[] words_size = new String[]{"\n    " + "You like to have a detailed view on events.  You enjoy home life.  You are observant, with a great capacity for concentration. You are quiet and wish to be unnoticed, detailed, meticulous, simple, and docile.", "\n    " + "You have a good emotional balance, who feel good about yourself.  You can perceive details while looking at \u201cthe big picture\u201d. You adjust to the environment and analyze situations before responding.",
            "\n    " + "You like to look at the big picture, without going into details.  You have great skills for communication, dynamism, sociability, and generosity.  You are self-confident and trust your own values."};

    /**
     * Paired like the slant table and indexed as 2*stroke + r2.
     */
    String[] words_stroke = new String[]{"\n    " + "You like to share your innermost feelings with others.  You are intelligent and intuitive.", "\n    " + "Intuition guides your decision making most of the time.  You are intelligent and intuitive.",
            "\n    " + "Combination of intuition and logical reasoning powered your decision-making", "\n    " + "You make decision using combination of intuition and logical reasoning.",
            "\n    " + "You keep your innermost thoughts and feelings to yourself.  You are methodical and make decision carefully.", "\n    " + "Logical reasoning is your strength.  Being a constructive and practical thinker, you desire to have everything under control and avoid unexpected events."};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen_h = metrics.heightPixels;
        int screen_w = metrics.widthPixels;

        Random r = new Random();
        // r1 and r2 are each 0 or 1 and choose between the two phrasings of a slant or stroke
        // pair, so the same scores can produce different reports.
        int r1 = r.nextInt(2);
        int r2 = r.nextInt(2);

        adView = findViewById(R.id.results_banner);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        // The rewarded ad loads in the background while the report is built, so it may already be
        // ready by the first tap.
        loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                adView.setVisibility(View.INVISIBLE);
            }
        });

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A missing extra defaults to 1, the middle level of each table.
        int slant = getIntent().getIntExtra("slant", 1);
        int slope = getIntent().getIntExtra("slope", 1);
        int stroke = getIntent().getIntExtra("stroke", 1);
        int size = getIntent().getIntExtra("size", 1);

        // Example: slant 2 with r1 of 1 selects index 5, the last slant text; slope 0, stroke 0
        // with r2 of 0, and size 1 then add the first slope, first stroke and middle size texts.
        result = result + words_slant[2*slant + r1];
        result = result + words_slope[slope];
        result = result + words_stroke[2*stroke + r2];
        result = result + words_size[size];

        TextView text = findViewById(R.id.result);
        text.setText(result);

        share = findViewById(R.id.Next);
        share.setVisibility(View.INVISIBLE);

        rewardbut = findViewById(R.id.reward);
        // Sizes follow the screen width only: on a 1080-pixel-wide screen the button is 648 by 432
        // and the backdrop 1036 by 864, the cast truncating 1036.8.
        rewardbut.setWidth((int) (0.6*screen_w));
        rewardbut.setHeight((int) (0.4*screen_w));
        rewardback = findViewById(R.id.back);
        rewardback.setWidth((int) (0.96*screen_w));
        rewardback.setHeight((int) (0.8*screen_w));
        rewardbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAd();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the report followed by a line inviting others to the app's
                // store page.
                sendIntent.putExtra(Intent.EXTRA_TEXT, result + "\n\n" + "Try https://play.google.com/store/apps/details?id=com.braneTro.graphology");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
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
    public void onBackPressed() {
        Intent i = new Intent(this, Prelude.class);
        finish();
        startActivity(i);
    }

    /**
     * Creates a new RewardedAd on every call, because a RewardedAd instance can be shown only
     * once. It is called again after each close that earned no reward, and after each tap that
     * finds no ad loaded.
     */
    private void loadAd()
    {
        rewardedAd = new RewardedAd(this, getString(R.string.reward_ad_id));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();

            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError error) {
                super.onRewardedAdFailedToLoad(error);
            }
        };
        // Loading is asynchronous and the callbacks do nothing, so showAd later checks isLoaded to
        // learn whether this request succeeded.
        rewardedAd.loadAd(new AdRequest.Builder().build() , adLoadCallback);
    }

    private void showAd()
    {
        // adv_viewed is reset before each showing so that a close without a reward is detected.
        if(rewardedAd.isLoaded()){
            adv_viewed = false;
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    super.onRewardedAdOpened();
                }

                @Override
                public void onRewardedAdClosed() {
                    super.onRewardedAdClosed();

                    // Closing before the reward leaves adv_viewed false, so the button text
                    // changes to ask for a full viewing and a fresh ad is requested for the next
                    // tap.
                    if(!adv_viewed)
                    {
                        rewardbut.setText("Please finish viewing the \n video to get your report.");
                        loadAd();
                    }
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem r) {

                    // Earning the reward removes the button and its backdrop and reveals share;
                    // adv_viewed is set so the close that follows does not reload.
                    rewardbut.setVisibility(View.INVISIBLE);
                    rewardback.setVisibility(View.INVISIBLE);
                    share.setVisibility(View.VISIBLE);
                    adv_viewed = true;
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    super.onRewardedAdFailedToShow(adError);
                }
            };
            rewardedAd.show(this, adCallback);
        }
        else
        {
            adv_viewed = true;
            // The load may have failed: a fresh ad is requested for the next tap.
            loadAd();
        }

    }
}
