/*
 * Displays one section of text at a time, looked up by a numeric section id, with buttons to step
 * to the previous or next id and to toggle that section's bookmark. Each move runs the same four
 * steps in order: enable or disable the step buttons for the new id, load the section's columns
 * into fields and views, record the id as the last-read value in settings row 1, and apply the
 * stored font size and day or night colours. The cached section fields are reused when the
 * bookmark is toggled, since the update rewrites every column of the row. The options menu shares
 * the section as plain text or opens the settings screen, possibly after an interstitial ad, and a
 * RESULT_OK from that screen reruns the four steps. Two stores are opened in onCreate and their
 * helpers closed in onDestroy, alongside the banner ad lifecycle.
 */
package com.dormetro.kpstamil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/*
 * The Activity Class
 * 
 * This class extends Activity and translates whatever 
 * information it has into a scroll view that presents
 * it to user one page per screen.
 * 
 */

public class ViewActivity extends AppCompatActivity {

    /** The private Variable declarations **/

    private ChapterStore chapterStore;
    private SettingsStore settingsStore;
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * Each cursor is replaced, not reused: the old one is unmanaged and closed before a new query
     * is taken.
     */
    private Cursor chapterCursor, settingsCursor;
    private TextView headView, sectionView;
    private FloatingActionButton previousButton, nextButton, favoriteButton;
    private LinearLayout layout;
    private ScrollView scrollView;
    /**
     * Columns of the current section as loaded by loadChapter; the bookmark toggle and the share
     * text are built from these cached values.
     */
    private String chapterNo, chapterName, sectionNo, sectionName, sectionDesc,
            sectionTitle, bookmark;
    private String shareSubject, shareText;
    /**
     * viewId is the current section id and drives every query; settingId is always set to 1 before
     * use.
     */
    private Long viewId, settingId;
    private String fontSize, readMode;

    /**
     * Bitmap Converter From Drawable To Bitmap
     **/

    public static Bitmap toBitmap(final Drawable drawable) {
        // A BitmapDrawable already holds a bitmap, so it is returned directly without drawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();

        }

        // Other drawables are drawn into a new ARGB bitmap at their intrinsic size.
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size report a non-positive value, so each side falls back to
        // 1 pixel; for example a width of -1 gives a 1-pixel-wide bitmap.
        final Bitmap bitmap = Bitmap.createBitmap((width > 0) ? width : 1,
                (height > 0) ? height : 1, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable would draw at its previous bounds,
        // possibly empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Set Previous and Next Navigation Buttons
     **/

    private void updateNavigationButtons() {
        // Id 1 is treated as the first section, so previous is disabled there and the id cannot be
        // stepped below 1.
        if (this.viewId == 1) {
            this.previousButton.setEnabled(false);
        } else {
            this.previousButton.setEnabled(true);
        }
        // Id 293 is treated as the last section, so next is disabled there and the id cannot be
        // stepped past it.
        if (this.viewId == 293) {
            this.nextButton.setEnabled(false);
        } else {
            this.nextButton.setEnabled(true);
        }
    }

    /**
     * Chapter Content Loader
     */
    private void loadChapter() {
        // The id must match a row. getChapter only moves to the first row, so the reads below fail
        // on an empty cursor. The previous section's cursor is released before the next is taken.
        if (this.chapterCursor != null) {
            // The old cursor is unmanaged before closing so the activity does not try to requery a
            // closed cursor later.
            this.stopManagingCursor(this.chapterCursor);
            this.chapterCursor.close();
        }
        // getChapter returns a cursor already moved to its first row, so the reads below need no
        // move of their own.
        this.chapterCursor = this.chapterStore.getChapter(this.viewId);
        this.startManagingCursor(this.chapterCursor);
        this.chapterNo = this.chapterCursor
                .getString(this.chapterCursor
                        .getColumnIndexOrThrow("chapterno"));
        this.chapterName = this.chapterCursor
                .getString(this.chapterCursor
                        .getColumnIndexOrThrow("chaptername"));
        this.sectionNo = this.chapterCursor
                .getString(this.chapterCursor
                        .getColumnIndexOrThrow("sectionno"));
        this.sectionName = this.chapterCursor
                .getString(this.chapterCursor
                        .getColumnIndexOrThrow("sectionname"));
        this.sectionDesc = this.chapterCursor
                .getString(this.chapterCursor
                        .getColumnIndexOrThrow("sectiondesc"));
        this.bookmark = this.chapterCursor
                .getString(this.chapterCursor
                        .getColumnIndexOrThrow("bookmark"));

        // For example section number "3" and name "Intro" give the heading "3 : Intro".
        this.sectionTitle = this.sectionNo + " : " + this.sectionName;

        // The activity title shows the chapter while the heading view shows the section.
        this.setTitle(this.chapterNo + " : " + this.chapterName);
        this.headView.setText(this.sectionTitle);
        this.sectionView.setText(this.sectionDesc);
        // An empty bookmark shows the outline icon and "1" the filled one; any other value leaves
        // the icon as it was.
        if (this.bookmark.equals("")) {
            this.favoriteButton.setImageResource(R.drawable.ic_unfavorite);
        } else if (this.bookmark.equals("1")) {
            this.favoriteButton.setImageResource(R.drawable.ic_favorite);
        }

    }

    /**
     * Settings Saver, stores the current section as the last read one
     */
    private void saveSettings() {
        // Only one settings row exists as this code uses it, so id 1 is fixed here.
        this.settingId = 1L;
        if (this.settingsCursor != null) {
            this.stopManagingCursor(this.settingsCursor);
            this.settingsCursor.close();
        }
        this.settingsCursor = this.settingsStore.getSettings(this.settingId);
        this.startManagingCursor(this.settingsCursor);

        // Font size and read mode are read only so the update below can write them back unchanged.
        this.fontSize = this.settingsCursor.getString(this.settingsCursor
                .getColumnIndexOrThrow("fsize"));
        this.readMode = this.settingsCursor.getString(this.settingsCursor
                .getColumnIndexOrThrow("rmode"));

        // Only lread changes: for example viewId 42 is stored as the text "42".
        this.settingsStore.updateSettings(this.settingId, this.fontSize,
                this.readMode, String.valueOf(this.viewId));
    }

    /**
     * Apply Display Settings
     */
    private void applyDisplaySettings() {
        // A fresh read is taken because SettingsActivity may have changed the row since the last
        // query.
        this.settingId = 1L;
        if (this.settingsCursor != null) {
            this.stopManagingCursor(this.settingsCursor);
            this.settingsCursor.close();
        }
        this.settingsCursor = this.settingsStore.getSettings(this.settingId);
        this.startManagingCursor(this.settingsCursor);

        this.fontSize = this.settingsCursor.getString(this.settingsCursor
                .getColumnIndexOrThrow("fsize"));
        this.readMode = this.settingsCursor.getString(this.settingsCursor
                .getColumnIndexOrThrow("rmode"));

        // Maps the five stored words to 12, 14, 16, 18 and 20, which setTextSize takes as scaled
        // pixels; an unknown word keeps the current size.
        if (this.fontSize.equals("verysmall")) {
            this.sectionView.setTextSize(12);
        } else if (this.fontSize.equals("small")) {
            this.sectionView.setTextSize(14);
        } else if (this.fontSize.equals("medium")) {
            this.sectionView.setTextSize(16);
        } else if (this.fontSize.equals("large")) {
            this.sectionView.setTextSize(18);
        } else if (this.fontSize.equals("verylarge")) {
            this.sectionView.setTextSize(20);
        }

        // Day mode paints the layout, scroll view and text view white with black body text and the
        // primary colour on the heading.
        if (this.readMode.equals("day")) {
            this.layout.setBackgroundColor(Color.WHITE);
            this.scrollView.setBackgroundColor(Color.WHITE);
            this.sectionView.setBackgroundColor(Color.WHITE);
            this.headView.setTextColor(this.getResources().getColor(
                    R.color.colorPrimary));
            this.sectionView.setTextColor(Color.BLACK);
        } else if (this.readMode.equals("night")) {
            // Night mode paints the same three views black and turns both heading and body text
            // white.
            this.layout.setBackgroundColor(Color.BLACK);
            this.scrollView.setBackgroundColor(Color.BLACK);
            this.sectionView.setBackgroundColor(Color.BLACK);
            this.headView.setTextColor(Color.WHITE);
            this.sectionView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Handle the Activity result from Settings
     **/

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 is the one used when opening the settings screen from the options menu.
        switch (requestCode) {
        case 0:
            // SettingsActivity sets RESULT_OK only after a radio click saved the row, so a visit
            // with no change reruns nothing.
            if (resultCode == Activity.RESULT_OK) {
                // The same four steps as a section move; applying display settings last picks up
                // the font and mode just saved.
                this.updateNavigationButtons();
                this.loadChapter();
                this.saveSettings();
                this.applyDisplaySettings();
            }
            break;

        default:
            break;
        }
    }

    /** Standard super onCreate override method **/

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.view);

        /** Retrieve the entry id to use as a context in this activity **/

        final Bundle extras = this.getIntent().getExtras();

        // The id comes from the launching intent; all later steps depend on it being set before
        // updateNavigationButtons runs.
        if (extras != null) {
            this.viewId = extras.getLong("viewid");
        }
        /** Google Ad Unit Declarations Start Here... **/

        this.adView = this.findViewById(R.id.adViewView);
        // onAdLoaded shows the banner and onAdFailedToLoad sets it to GONE.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ViewActivity.this.adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                ViewActivity.this.adView.setVisibility(View.GONE);
            }

        });
        // One request with default options is used for the banner.
        this.adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(this.adRequest);

        // The interstitial's first request is sent here. The listener below sends a fresh request
        // each time onAdClosed fires.
        this.interstitialAd = new InterstitialAd(this);
        // The interstitial is loaded once here so it may be ready by the time the settings item is
        // chosen.
        this.interstitialAd
                .setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ViewActivity.this.interstitialAd.loadAd(new AdRequest.Builder()
                        .build());
            }
        });

        /** Google Ad Unit Declarations End Here... **/

        /** View Control Declarations **/

        this.headView = this.findViewById(R.id.view_head);
        // The views must be found before loadChapter and applyDisplaySettings, which write to
        // them.
        this.sectionView = this.findViewById(R.id.view_section);
        this.previousButton = this.findViewById(R.id.previous_section);
        this.nextButton = this.findViewById(R.id.next_section);
        this.favoriteButton = this.findViewById(R.id.favorite_section);
        this.scrollView = this.findViewById(R.id.view_scroll);
        this.layout = this.findViewById(R.id.view_layout);

        // Both stores are opened before any query, since open() creates the helper and database
        // each query uses.
        this.chapterStore = new ChapterStore(this);
        this.chapterStore.open();
        this.settingsStore = new SettingsStore(this);
        this.settingsStore.open();

        // Run once with the starting id so the buttons are right before any click.
        this.updateNavigationButtons();

        this.loadChapter();

        // Opening a section also records it as the last one read.
        this.saveSettings();
        this.applyDisplaySettings();

        this.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Step back one id; the button is disabled at id 1, so this stays at or above 1.
                ViewActivity.this.viewId = ViewActivity.this.viewId - 1;
                ViewActivity.this.updateNavigationButtons();
                ViewActivity.this.loadChapter();
                ViewActivity.this.saveSettings();
                ViewActivity.this.applyDisplaySettings();
                // Scrolls to the top so the new section starts at its first line instead of the
                // old scroll position.
                ViewActivity.this.scrollView
                        .fullScroll(ScrollView.FOCUS_UP);
            }
        });

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Step forward one id; the button is disabled at id 293, so this stays at or below
                // 293.
                ViewActivity.this.viewId = ViewActivity.this.viewId + 1;
                ViewActivity.this.updateNavigationButtons();
                ViewActivity.this.loadChapter();
                ViewActivity.this.saveSettings();
                ViewActivity.this.applyDisplaySettings();
                ViewActivity.this.scrollView
                        .fullScroll(ScrollView.FOCUS_UP);
            }
        });

        this.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The bookmark state is read from the icon itself by comparing its pixels with the
                // outline icon's pixels via sameAs.
                if (ViewActivity
                        .toBitmap(ViewActivity.this.favoriteButton.getDrawable())
                        .sameAs(ViewActivity.toBitmap(v.getResources()
                                .getDrawable(R.drawable.ic_unfavorite)))) {
                    ViewActivity.this.favoriteButton
                            .setImageResource(R.drawable.ic_favorite);
                    // Rewrites the whole row with the cached columns and bookmark "1", which is
                    // the value the bookmark list query selects.
                    ViewActivity.this.chapterStore.updateChapter(
                            ViewActivity.this.viewId,
                            ViewActivity.this.chapterNo,
                            ViewActivity.this.chapterName,
                            ViewActivity.this.sectionNo,
                            ViewActivity.this.sectionName,
                            ViewActivity.this.sectionDesc, "1");
                    // The toast names the section on the first line and the bookmark message on
                    // the second.
                    Toast.makeText(
                            ViewActivity.this,
                            ViewActivity.this.sectionName
                                    + "\n"
                                    + ViewActivity.this.getResources().getString(
                                            R.string.favtext_name),
                            Toast.LENGTH_SHORT).show();
                } else if (ViewActivity
                        .toBitmap(ViewActivity.this.favoriteButton.getDrawable())
                        .sameAs(ViewActivity.toBitmap(v.getResources()
                                .getDrawable(R.drawable.ic_favorite)))) {
                    // If the icon matches the filled one instead, the bookmark is cleared; if it
                    // matches neither, nothing changes.
                    ViewActivity.this.favoriteButton
                            .setImageResource(R.drawable.ic_unfavorite);
                    // An empty bookmark is written, which loadChapter maps back to the outline
                    // icon next time.
                    ViewActivity.this.chapterStore.updateChapter(
                            ViewActivity.this.viewId,
                            ViewActivity.this.chapterNo,
                            ViewActivity.this.chapterName,
                            ViewActivity.this.sectionNo,
                            ViewActivity.this.sectionName,
                            ViewActivity.this.sectionDesc, "");
                    Toast.makeText(
                            ViewActivity.this,
                            ViewActivity.this.sectionName
                                    + "\n"
                                    + ViewActivity.this.getResources().getString(
                                            R.string.unfavtext_name),
                            Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /** View Control Declarations End Here... **/

    /** OptionMenu Control Declarations **/

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning true lets the inflated menu be shown.
        this.getMenuInflater().inflate(R.menu.viewmenu, menu);
        return true;
    }

    /**
     * Handles the share and settings menu items.
     */
    @SuppressLint("NonConstantResourceId")
    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Both branches fall through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
        case R.id.sectionsharemenu:
            // The subject is the app name on one line followed by the chapter and section names.
            this.shareSubject = this.getResources().getString(R.string.app_name)
                    + "\n" + this.chapterName + " : "
                    + this.sectionName;
            // The body repeats the subject, then the section text, then the app's store listing
            // address.
            this.shareText = this.shareSubject + "\n\n" + this.sectionDesc
                    + "\n\n"
                    + "https://play.google.com/store/apps/details?id=com.dormetro.kpstamil";
            final Intent sharesectionIntent = new Intent(
                    Intent.ACTION_SEND);
            sharesectionIntent.putExtra(Intent.EXTRA_SUBJECT,
                    this.shareSubject);
            sharesectionIntent.putExtra(Intent.EXTRA_TEXT,
                    this.shareText);
            // An empty data Uri with the text/plain type marks this as a plain-text send for the
            // chooser.
            sharesectionIntent.setDataAndType(Uri.parse(""), "text/plain");
            this.startActivity(Intent.createChooser(sharesectionIntent,
                    this.getResources().getString(R.string.via_name)));
            break;
        case R.id.settingsmenu:
            // The interstitial is shown only when loaded; the settings screen opens either way.
            if (this.interstitialAd.isLoaded()) {
                this.interstitialAd.show();
            }
            final Intent settingsIntent = new Intent(ViewActivity.this,
                    SettingsActivity.class);
            // Request code 0 ties the result back to the case handled in onActivityResult.
            this.startActivityForResult(settingsIntent, 0);
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /** OptionMenu Control Declarations End Here... **/

    /**
     * Pause or Destroy the Ad
     **/

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The banner is paused before the activity pauses.
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        // The banner resumes only after the activity itself has resumed.
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Both helpers opened in onCreate are closed here, and the managed cursors still open are
        // closed by the activity.
        if (this.adView != null) {
            // The banner is destroyed first, then each store's helper is closed.
            this.adView.destroy();
        }
        if (this.chapterStore != null) {
            // Closing the helper closes the database that open() took from it; the stores expose
            // no close method.
            this.chapterStore.helper.close();
        }
        if (this.settingsStore != null) {
            this.settingsStore.helper.close();
        }
        super.onDestroy();
    }
}
