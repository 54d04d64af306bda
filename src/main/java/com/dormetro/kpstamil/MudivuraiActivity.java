/*
 * Shows the sectiondesc text of one fixed chapter row in a scrolling text view, styled from the
 * stored reading settings. applySettings reads settings row 1 and maps its fsize and rmode values
 * onto text size and day or night colours. It runs in onCreate, and again when SettingsActivity,
 * started with request code 1, returns RESULT_OK. The menu offers settings and a share of the app
 * name, a heading and the description. Both stores are opened in onCreate and their helpers closed
 * in onDestroy.
 */
package com.dormetro.kpstamil;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MudivuraiActivity extends AppCompatActivity {
    private ChapterStore database;
    private SettingsStore readingState;
    /**
     * Set to 294 in onCreate; the chapter row whose sectiondesc is displayed.
     */
    private Long verseId;
    private Long settingsId;
    private Cursor verseCursor;
    /**
     * Replaced on every applySettings call, with the previous cursor released first.
     */
    private Cursor settingsCursor;
    private TextView descView;
    private ScrollView scrollView;
    private LinearLayout layout;
    /**
     * Kept after onCreate so the share action can reuse the displayed text.
     */
    private String description;
    private String fontSize;
    private String readMode;
    private String shareTitle;
    private String shareText;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    
    /**
     * Requires readingState to be open and descView, scrollView and layout to be found already,
     * and onCreate calls it only after both. An unrecognised size or mode string matches no branch
     * and leaves the current styling untouched; an fsize of "huge", for example, keeps the
     * previous text size.
     */
    private void applySettings() {
        // Applying the settings
        settingsId = 1L;
        // The old cursor is unmanaged and closed before its replacement, so repeated calls from
        // onActivityResult do not pile up open cursors.
        if (settingsCursor != null) {
            stopManagingCursor(settingsCursor);
            settingsCursor.close();
        }
        settingsCursor = readingState.getSettings(settingsId);
        startManagingCursor(settingsCursor);
        
        fontSize = settingsCursor.getString(settingsCursor
                .getColumnIndexOrThrow("fsize"));
        readMode = settingsCursor.getString(settingsCursor
                .getColumnIndexOrThrow("rmode"));
        
        // Sizes step by 2 from 12 for verysmall to 20 for verylarge; setTextSize with a plain
        // number uses sp units.
        if (fontSize.equals("verysmall")) {
            descView.setTextSize(12);
        } else if (fontSize.equals("small")) {
            descView.setTextSize(14);
        } else if (fontSize.equals("medium")) {
            descView.setTextSize(16);
        } else if (fontSize.equals("large")) {
            descView.setTextSize(18);
        } else if (fontSize.equals("verylarge")) {
            descView.setTextSize(20);
        }
        
        // Each mode paints the layout, the scroll view and the text view alike, so no differently
        // coloured parent shows around the text.
        if (readMode.equals("day")) {
            layout.setBackgroundColor(Color.WHITE);
            scrollView.setBackgroundColor(Color.WHITE);
            descView.setBackgroundColor(Color.WHITE);
            descView.setTextColor(Color.BLACK);
        } else if (readMode.equals("night")) {
            layout.setBackgroundColor(Color.BLACK);
            scrollView.setBackgroundColor(Color.BLACK);
            descView.setBackgroundColor(Color.BLACK);
            descView.setTextColor(Color.WHITE);
        }
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 matches the request code used when settings is started from the menu; any other
        // result, such as a cancelled settings screen, leaves the styling as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            applySettings();
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mudivurai);
        
        // Admob code
        adView = findViewById(R.id.adViewMudivurai);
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
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                // Request a new interstitial
                interstitialAd
                        .loadAd(new AdRequest.Builder()
                                .build());
            }
        });
        
        descView = findViewById(R.id.mudivurai_desc);
        scrollView = findViewById(R.id.mudivurai_scroll);
        layout = findViewById(R.id.mudivurai_layout);
        
        // Open the databases
        
        database = new ChapterStore(this);
        database.open();
        
        readingState = new SettingsStore(this);
        readingState.open();
        // Styling is applied before the text is loaded, since it depends only on the settings row.
        applySettings();
        
        verseId = 294L;
        // Reads the row with id 294, whose sectiondesc becomes the page body.
        verseCursor = database.getChapter(verseId);
        startManagingCursor(verseCursor);
        
        description = verseCursor.getString(verseCursor
                .getColumnIndexOrThrow("sectiondesc"));
        descView.setText(description);
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viewmenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.settingsmenu:
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            final Intent intent = new Intent(this, SettingsActivity.class);
            // Started for a result so onActivityResult can restyle the page when the user returns.
            startActivityForResult(intent, 1);
            break;
        case R.id.sectionsharemenu:
            shareTitle = getResources().getString(R.string.app_name);
            // The title has two lines: the app name, then the mudivurai_name string.
            shareTitle += "\n" + getResources().getString(R.string.mudivurai_name);
            // The body is the title, a blank line, the description, a blank line and the store
            // link; description was set in onCreate.
            shareText = shareTitle + "\n\n" + description
                    + "\n\nhttps://play.google.com/store/apps/details?id=com.dormetro.kpstamil";
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setDataAndType(Uri.parse(""), "text/plain");
            startActivity(Intent.createChooser(shareIntent,
                    getResources().getString(R.string.via_name)));
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        // Handled items also return the superclass's result.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onResume() {
        super.onResume();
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
        if (database != null) {
            database.helper.close();
        }
        // This screen opened both stores, so both helpers are closed here.
        if (readingState != null) {
            readingState.helper.close();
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
