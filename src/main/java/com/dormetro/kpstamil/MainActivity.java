/*
 * Home screen that routes each button or menu item to another screen. The five part buttons open
 * SectionActivity with that button's label and part number; other buttons and items open
 * favorites, the last-read view, settings, about, store pages or a share chooser. Row 1 of a
 * SettingsStore opened in onCreate holds the last-read id used by the last-read button. An
 * interstitial is loaded at start and reloaded after every close, and it is shown before the
 * last-read view or settings when one is ready. The banner ad follows the activity's resume, pause
 * and destroy.
 */
package com.dormetro.kpstamil;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    
    /**
     * Row id read from the lread column of settings row 1 and passed to ViewActivity as viewid.
     */
    private Long lastReadId;
    private Long settingsId;
    private Cursor cursor;
    /**
     * Opened once in onCreate and read again on every last-read tap.
     */
    private SettingsStore readingState;
    private Button part1Button;
    private Button part2Button;
    private Button part3Button;
    private Button part4Button;
    private Button part5Button;
    private Button mudivuraiButton;
    private Button favoritesButton;
    private Button lreadButton;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    
    /**
     * Shows the ad only when one has loaded, so callers can call this unconditionally and continue
     * their navigation straight after.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with the app theme.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        
        adView = findViewById(R.id.adViewMain);
        adView.setAdListener(new AdListener() {
            
            @Override
            public final void onAdLoaded() {
                // Show the banner once an ad is available
                adView.setVisibility(View.VISIBLE);
            }
            
            @Override
            public final void onAdFailedToLoad(final int errorCode) {
                adView.setVisibility(View.GONE); // hide it
            }
        });
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Prepare the Interstitial Ad
        interstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Requesting a new ad on each close keeps one ready for the next showInterstitial call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                // Request a new interstitial
                interstitialAd
                        .loadAd(new AdRequest.Builder()
                                .build());
            }
        });
        
        // Must be open before the last-read button can query it.
        readingState = new SettingsStore(this);
        readingState.open();
        
        part1Button = findViewById(R.id.part1_button);
        part2Button = findViewById(R.id.part2_button);
        part3Button = findViewById(R.id.part3_button);
        part4Button = findViewById(R.id.part4_button);
        part5Button = findViewById(R.id.part5_button);
        mudivuraiButton = findViewById(R.id.mudivurai_button);
        favoritesButton = findViewById(R.id.favorites_button);
        lreadButton = findViewById(R.id.lread_button);
        
        part1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(MainActivity.this, SectionActivity.class);
                // partname becomes SectionActivity's title, and partnumber, sent as an int,
                // selects the chapterno rows it lists; the third button, for example, sends 3.
                intent.putExtra("partname", part1Button.getText().toString());
                intent.putExtra("partnumber", 1);
                startActivity(intent);
            }
        });
        
        part2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(MainActivity.this, SectionActivity.class);
                intent.putExtra("partname", part2Button.getText().toString());
                intent.putExtra("partnumber", 2);
                startActivity(intent);
            }
        });
        
        part3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(MainActivity.this, SectionActivity.class);
                intent.putExtra("partname", part3Button.getText().toString());
                intent.putExtra("partnumber", 3);
                startActivity(intent);
            }
        });
        
        part4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(MainActivity.this, SectionActivity.class);
                intent.putExtra("partname", part4Button.getText().toString());
                intent.putExtra("partnumber", 4);
                startActivity(intent);
            }
        });
        
        part5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(MainActivity.this, SectionActivity.class);
                intent.putExtra("partname", part5Button.getText().toString());
                intent.putExtra("partnumber", 5);
                startActivity(intent);
            }
        });
        
        mudivuraiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens MudivuraiActivity with no extras.
                final Intent intent = new Intent(MainActivity.this, MudivuraiActivity.class);
                startActivity(intent);
            }
        });
        
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(MainActivity.this, FavoritesActivity.class);
                startActivity(intent);
            }
        });
        
        lreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The interstitial is offered first, and the last-read view starts whether or not
                // an ad was shown.
                showInterstitial();
                
                settingsId = 1L;
                
                // A fresh cursor on settings row 1 is fetched and managed on every tap.
                cursor = readingState.getSettings(settingsId);
                startManagingCursor(cursor);
                
                // getColumnIndexOrThrow throws if the settings cursor has no lread column.
                lastReadId = cursor.getLong(cursor
                        .getColumnIndexOrThrow("lread"));
                final Intent intent = new Intent(MainActivity.this, ViewActivity.class);
                intent.putExtra("viewid", lastReadId);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        // Settings is the only menu entry that offers the interstitial before navigating.
        case R.id.setmenu:
            showInterstitial();
            final Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
            break;
        case R.id.favmenu:
            final Intent favoritesIntent = new Intent(this, FavoritesActivity.class);
            startActivity(favoritesIntent);
            break;
        case R.id.aboutmenu:
            final Intent aboutIntent = new Intent(this, AboutActivity.class);
            startActivity(aboutIntent);
            break;
        // Opens the store app's publisher search through a market: URI.
        case R.id.sparklemenu:
            final Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
            moreAppsIntent.setData(Uri.parse("market://search?q=pub:\"Example Publisher\""));
            startActivity(moreAppsIntent);
            break;
        // Opens this app's own store listing for rating, using its package name.
        case R.id.ratemenu:
            final Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=com.dormetro.kpstamil"));
            startActivity(rateIntent);
            break;
        // Both share items fall through to the same handler.
        case R.id.sharemenu:
        case R.id.msharemenu:
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
                    R.string.sharedetails_name));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
                    R.string.dshare_name));
            // The empty URI with a text/plain type describes the payload so the chooser lists apps
            // that accept plain text.
            sendIntent.setDataAndType(Uri.parse(""), "text/plain");
            // createChooser makes the user pick a target each time, with the via_name string as
            // the chooser title.
            final Intent shareIntent = Intent.createChooser(sendIntent, getResources().getString(
                    R.string.via_name));
            startActivity(shareIntent);
            break;
        // Unrecognised items go straight to the superclass; handled items also end at the
        // superclass call below, whose result is returned.
        default:
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The banner is resumed after super.onResume and paused before super.onPause, following
        // the lifecycle order.
        if (adView != null) {
            adView.resume();
        }
    }
    
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
}
