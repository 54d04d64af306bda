/*
 * Shows the font-size and reading-mode choices stored in settings row 1 and writes each change
 * back to that row as soon as a radio button is clicked. onCreate opens a SettingsStore, reads
 * fsize, rmode and lread through a cursor, checks the matching radio buttons, and attaches one
 * click listener per button. Each listener rebuilds fontSize and readMode from whichever buttons
 * are checked, passes lastRead back unchanged, and sets RESULT_OK so the caller knows to reload
 * its display settings. The banner ad is loaded in onCreate and paused, resumed and destroyed with
 * the activity, and onDestroy also closes the database helper.
 */
package com.dormetro.kpstamil;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/*
 * The Settings Manager Class
 * 
 * This class extends Activity and 
 * handles the App Settings like font size
 * and readmode which are stored in SQLite database
 * 
 */

public class SettingsActivity extends AppCompatActivity {

    /** The private Variable declarations **/

    private SettingsStore settingsStore;
    /**
     * Cursor over the one settings row read in onCreate; it is handed to the activity to manage,
     * so it is not closed by hand here.
     */
    private Cursor settingsCursor;
    private RadioButton verySmallRadio, smallRadio, mediumRadio, largeRadio,
            veryLargeRadio;
    private RadioButton dayRadio, nightRadio;
    /**
     * fontSize and readMode start from the stored row and are rebuilt on every click; lastRead is
     * only read once and then written back as it was, so saving here never changes the last-read
     * section.
     */
    private String fontSize, readMode, lastRead;
    /**
     * Always 1: every read and write in this class goes to the same single settings row.
     */
    private Long settingId;
    private AdView adView;
    private AdRequest adRequest;

    /**
     * Standard super onCreate override method
     **/

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.settings);

        /** Google Ad Unit Declarations Start Here... **/

        this.adView = this.findViewById(R.id.adViewSettings);
        // onAdLoaded shows the banner and onAdFailedToLoad sets it to GONE,
        // so a failed load takes no space in the layout.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                SettingsActivity.this.adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                SettingsActivity.this.adView.setVisibility(View.GONE);
            }

        });
        // One request built with default options serves the single loadAd call below.
        this.adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(this.adRequest);

        /** Google Ad Unit Declarations End Here... **/

        this.verySmallRadio = this.findViewById(R.id.vsfont_radio);
        this.smallRadio = this.findViewById(R.id.sfont_radio);
        this.mediumRadio = this.findViewById(R.id.dfont_radio);
        this.largeRadio = this.findViewById(R.id.bfont_radio);
        this.veryLargeRadio = this.findViewById(R.id.vbfont_radio);
        this.dayRadio = this.findViewById(R.id.day_radio);
        this.nightRadio = this.findViewById(R.id.night_radio);

        // The store must be opened before getSettings, since open() is what creates the helper and
        // the writable database that the query uses.
        this.settingsStore = new SettingsStore(this);
        this.settingsStore.open();
        this.settingId = 1L;
        this.settingsCursor = this.settingsStore.getSettings(this.settingId);
        // A managed cursor is deactivated and requeried by the activity across its lifecycle and
        // closed when it is destroyed.
        this.startManagingCursor(this.settingsCursor);

        // getSettings has already moved to the first row, so these reads rely on a row with
        // settingid 1 existing; column lookups throw if a name is missing from the query.
        this.fontSize = this.settingsCursor.getString(this.settingsCursor
                .getColumnIndexOrThrow("fsize"));
        this.readMode = this.settingsCursor.getString(this.settingsCursor
                .getColumnIndexOrThrow("rmode"));
        this.lastRead = this.settingsCursor.getString(this.settingsCursor
                .getColumnIndexOrThrow("lread"));
        // Maps the stored word to one of the five size buttons; a value outside these five leaves
        // every size button unchecked, and the click handlers then keep that loaded value because
        // none of their branches match.
        if (this.fontSize.equals("verysmall")) {
            this.verySmallRadio.setChecked(true);
        } else if (this.fontSize.equals("small")) {
            this.smallRadio.setChecked(true);
        } else if (this.fontSize.equals("medium")) {
            this.mediumRadio.setChecked(true);
        } else if (this.fontSize.equals("large")) {
            this.largeRadio.setChecked(true);
        } else if (this.fontSize.equals("verylarge")) {
            this.veryLargeRadio.setChecked(true);
        }

        // Same mapping for the reading mode; any value other than "day" or "night" leaves both
        // mode buttons unchecked.
        if (this.readMode.equals("day")) {
            this.dayRadio.setChecked(true);
        } else if (this.readMode.equals("night")) {
            this.nightRadio.setChecked(true);
        }

        // Each size listener has the same body apart from which four buttons it clears; clicking a
        // size always rewrites the whole row.
        this.verySmallRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Clearing the other four first leaves only the clicked button checked, so the
                // if-chain below can settle on exactly one size.
                SettingsActivity.this.smallRadio.setChecked(false);
                SettingsActivity.this.mediumRadio.setChecked(false);
                SettingsActivity.this.largeRadio.setChecked(false);
                SettingsActivity.this.veryLargeRadio.setChecked(false);

                // The first checked button wins; after the clearing above that is the clicked one,
                // so here fontSize becomes "verysmall".
                if (SettingsActivity.this.verySmallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verysmall";
                } else if (SettingsActivity.this.smallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "small";
                } else if (SettingsActivity.this.mediumRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "medium";
                } else if (SettingsActivity.this.largeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "large";
                } else if (SettingsActivity.this.veryLargeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verylarge";
                }

                // The mode is read back from the day and night buttons so that a size click also
                // saves the mode currently on screen.
                if (SettingsActivity.this.dayRadio.isChecked()) {
                    SettingsActivity.this.readMode = "day";
                } else if (SettingsActivity.this.nightRadio.isChecked()) {
                    SettingsActivity.this.readMode = "night";
                }
                // Reset to 1 each time so the update below always targets the same settings row.
                SettingsActivity.this.settingId = 1L;
                // Writes all three columns at once; for example choosing very small while in night
                // mode stores fsize "verysmall", rmode "night" and the lread value read in
                // onCreate.
                SettingsActivity.this.settingsStore.updateSettings(
                        SettingsActivity.this.settingId,
                        SettingsActivity.this.fontSize,
                        SettingsActivity.this.readMode,
                        SettingsActivity.this.lastRead);
                // RESULT_OK is what the calling activity checks before it reloads and reapplies
                // the display settings; leaving without any click returns no OK result.
                SettingsActivity.this.setResult(Activity.RESULT_OK);
            }
        });
        // Clicking small clears the other four sizes, so the chain below resolves to "small" and
        // the row is saved with it.
        this.smallRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SettingsActivity.this.verySmallRadio.setChecked(false);
                SettingsActivity.this.mediumRadio.setChecked(false);
                SettingsActivity.this.largeRadio.setChecked(false);
                SettingsActivity.this.veryLargeRadio.setChecked(false);

                if (SettingsActivity.this.verySmallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verysmall";
                } else if (SettingsActivity.this.smallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "small";
                } else if (SettingsActivity.this.mediumRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "medium";
                } else if (SettingsActivity.this.largeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "large";
                } else if (SettingsActivity.this.veryLargeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verylarge";
                }

                if (SettingsActivity.this.dayRadio.isChecked()) {
                    SettingsActivity.this.readMode = "day";
                } else if (SettingsActivity.this.nightRadio.isChecked()) {
                    SettingsActivity.this.readMode = "night";
                }
                SettingsActivity.this.settingId = 1L;
                SettingsActivity.this.settingsStore.updateSettings(
                        SettingsActivity.this.settingId,
                        SettingsActivity.this.fontSize,
                        SettingsActivity.this.readMode,
                        SettingsActivity.this.lastRead);
                SettingsActivity.this.setResult(Activity.RESULT_OK);
            }
        });
        // Clicking medium clears the other four sizes; the chain resolves to "medium" before the
        // same save and OK result.
        this.mediumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SettingsActivity.this.verySmallRadio.setChecked(false);
                SettingsActivity.this.smallRadio.setChecked(false);
                SettingsActivity.this.largeRadio.setChecked(false);
                SettingsActivity.this.veryLargeRadio.setChecked(false);

                if (SettingsActivity.this.verySmallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verysmall";
                } else if (SettingsActivity.this.smallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "small";
                } else if (SettingsActivity.this.mediumRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "medium";
                } else if (SettingsActivity.this.largeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "large";
                } else if (SettingsActivity.this.veryLargeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verylarge";
                }

                if (SettingsActivity.this.dayRadio.isChecked()) {
                    SettingsActivity.this.readMode = "day";
                } else if (SettingsActivity.this.nightRadio.isChecked()) {
                    SettingsActivity.this.readMode = "night";
                }
                SettingsActivity.this.settingId = 1L;
                SettingsActivity.this.settingsStore.updateSettings(
                        SettingsActivity.this.settingId,
                        SettingsActivity.this.fontSize,
                        SettingsActivity.this.readMode,
                        SettingsActivity.this.lastRead);
                SettingsActivity.this.setResult(Activity.RESULT_OK);
            }
        });
        // Clicking large clears the other four sizes; the chain resolves to "large", and the mode
        // is read from the day and night buttons as before.
        this.largeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SettingsActivity.this.verySmallRadio.setChecked(false);
                SettingsActivity.this.smallRadio.setChecked(false);
                SettingsActivity.this.mediumRadio.setChecked(false);
                SettingsActivity.this.veryLargeRadio.setChecked(false);

                if (SettingsActivity.this.verySmallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verysmall";
                } else if (SettingsActivity.this.smallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "small";
                } else if (SettingsActivity.this.mediumRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "medium";
                } else if (SettingsActivity.this.largeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "large";
                } else if (SettingsActivity.this.veryLargeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verylarge";
                }

                if (SettingsActivity.this.dayRadio.isChecked()) {
                    SettingsActivity.this.readMode = "day";
                } else if (SettingsActivity.this.nightRadio.isChecked()) {
                    SettingsActivity.this.readMode = "night";
                }
                SettingsActivity.this.settingId = 1L;
                SettingsActivity.this.settingsStore.updateSettings(
                        SettingsActivity.this.settingId,
                        SettingsActivity.this.fontSize,
                        SettingsActivity.this.readMode,
                        SettingsActivity.this.lastRead);
                SettingsActivity.this.setResult(Activity.RESULT_OK);
            }
        });
        // Clicking very large clears the other four sizes, so only the last branch of the chain
        // matches and fontSize becomes "verylarge".
        this.veryLargeRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SettingsActivity.this.verySmallRadio.setChecked(false);
                SettingsActivity.this.smallRadio.setChecked(false);
                SettingsActivity.this.mediumRadio.setChecked(false);
                SettingsActivity.this.largeRadio.setChecked(false);

                if (SettingsActivity.this.verySmallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verysmall";
                } else if (SettingsActivity.this.smallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "small";
                } else if (SettingsActivity.this.mediumRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "medium";
                } else if (SettingsActivity.this.largeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "large";
                } else if (SettingsActivity.this.veryLargeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verylarge";
                }

                if (SettingsActivity.this.dayRadio.isChecked()) {
                    SettingsActivity.this.readMode = "day";
                } else if (SettingsActivity.this.nightRadio.isChecked()) {
                    SettingsActivity.this.readMode = "night";
                }
                SettingsActivity.this.settingId = 1L;
                SettingsActivity.this.settingsStore.updateSettings(
                        SettingsActivity.this.settingId,
                        SettingsActivity.this.fontSize,
                        SettingsActivity.this.readMode,
                        SettingsActivity.this.lastRead);
                SettingsActivity.this.setResult(Activity.RESULT_OK);
            }
        });
        // The day listener clears only the night button; the size is recomputed from the size
        // buttons so the saved row keeps the size shown, and the mode resolves to "day".
        this.dayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unchecking night first makes the mode chain below resolve to "day" rather than
                // keeping a stale night choice.
                SettingsActivity.this.nightRadio.setChecked(false);

                if (SettingsActivity.this.verySmallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verysmall";
                } else if (SettingsActivity.this.smallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "small";
                } else if (SettingsActivity.this.mediumRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "medium";
                } else if (SettingsActivity.this.largeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "large";
                } else if (SettingsActivity.this.veryLargeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verylarge";
                }

                if (SettingsActivity.this.dayRadio.isChecked()) {
                    SettingsActivity.this.readMode = "day";
                } else if (SettingsActivity.this.nightRadio.isChecked()) {
                    SettingsActivity.this.readMode = "night";
                }
                SettingsActivity.this.settingId = 1L;
                SettingsActivity.this.settingsStore.updateSettings(
                        SettingsActivity.this.settingId,
                        SettingsActivity.this.fontSize,
                        SettingsActivity.this.readMode,
                        SettingsActivity.this.lastRead);
                SettingsActivity.this.setResult(Activity.RESULT_OK);
            }
        });
        // Mirror of the day listener: clearing day lets the mode chain settle on "night", and the
        // current size is saved with it.
        this.nightRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SettingsActivity.this.dayRadio.setChecked(false);

                if (SettingsActivity.this.verySmallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verysmall";
                } else if (SettingsActivity.this.smallRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "small";
                } else if (SettingsActivity.this.mediumRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "medium";
                } else if (SettingsActivity.this.largeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "large";
                } else if (SettingsActivity.this.veryLargeRadio.isChecked()) {
                    SettingsActivity.this.fontSize = "verylarge";
                }

                if (SettingsActivity.this.dayRadio.isChecked()) {
                    SettingsActivity.this.readMode = "day";
                } else if (SettingsActivity.this.nightRadio.isChecked()) {
                    SettingsActivity.this.readMode = "night";
                }
                SettingsActivity.this.settingId = 1L;
                SettingsActivity.this.settingsStore.updateSettings(
                        SettingsActivity.this.settingId,
                        SettingsActivity.this.fontSize,
                        SettingsActivity.this.readMode,
                        SettingsActivity.this.lastRead);
                SettingsActivity.this.setResult(Activity.RESULT_OK);
            }
        });
    }

    /**
     * Pause or Destroy the Ad
     **/

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        // The banner is paused before the activity pauses, so it stops its work while the screen
        // is not in front.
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
        // Resumed only after the activity itself has resumed, the reverse of the order used in
        // onPause.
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
        // The banner is destroyed before the activity goes away, releasing what the ad view holds.
        if (this.adView != null) {
            this.adView.destroy();
        }
        if (this.settingsStore != null) {
            // Closing the helper closes the database that open() obtained from it; the helper
            // field is reached directly because the store has no close method of its own.
            this.settingsStore.helper.close();
        }
        super.onDestroy();
    }

}
