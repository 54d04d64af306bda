/*
 * Pins the branches beneath JobsTest's tasks, reusing its helpers and SETTINGS query: the ends of
 * the chapter range, a bookmark toggled back off, a search with no match, and the settings result.
 * Settings taps write to the database at once, but the reader and epilogue restyle only when their
 * settings request returns OK.
 */
package com.dormetro.kpstamil;

import static com.dormetro.kpstamil.JobsTest.SETTINGS;
import static com.dormetro.kpstamil.JobsTest.click;
import static com.dormetro.kpstamil.JobsTest.home;
import static com.dormetro.kpstamil.JobsTest.reader;
import static com.dormetro.kpstamil.JobsTest.rows;
import static com.dormetro.kpstamil.JobsTest.search;
import static com.dormetro.kpstamil.JobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.FloatingActionButton;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The branches that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void previousIsDisabledAtTheFirstChapterAndNextAtTheLast() {
        // Chapter 1 is the first id and 293 the last; the reader disables only the step that would
        // leave that range.
        final ViewActivity first = reader(1);
        assertFalse(first.findViewById(R.id.previous_section).isEnabled());
        assertTrue(first.findViewById(R.id.next_section).isEnabled());
        final ViewActivity last = reader(293);
        assertTrue(last.findViewById(R.id.previous_section).isEnabled());
        assertFalse(last.findViewById(R.id.next_section).isEnabled());
    }

    @Test
    public void secondFavouriteTapRemovesTheBookmark() {
        final ViewActivity view = reader(5);
        final FloatingActionButton favorite = view.findViewById(R.id.favorite_section);
        favorite.performClick();
        // Icons are compared as bitmaps from ViewActivity.toBitmap with sameAs, by pixels rather
        // than as objects.
        assertTrue(ViewActivity.toBitmap(favorite.getDrawable()).sameAs(ViewActivity.toBitmap(
                view.getResources().getDrawable(R.drawable.ic_favorite))));
        favorite.performClick();
        // A removed bookmark is stored as an empty string, not 0, and no longer counts as a
        // favourite below.
        assertEquals("", stored("select bookmark from chapters where chapterid=5"));
        assertTrue(ViewActivity.toBitmap(favorite.getDrawable()).sameAs(ViewActivity.toBitmap(
                view.getResources().getDrawable(R.drawable.ic_unfavorite))));
        assertEquals("Part 1 Chapter 5\nRemoved from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(click(home(), R.id.favorites_button, FavoritesActivity.class),
                R.id.favorites_list));
    }

    @Test
    public void favouritesSearchMatchingNothingIsEmptyAndClearingRestoresAll() {
        reader(5).findViewById(R.id.favorite_section).performClick();
        final FavoritesActivity favorites =
                click(home(), R.id.favorites_button, FavoritesActivity.class);
        // Part 3 matches no bookmark, so the list empties; clearing brings back the one favourite.
        search(favorites, R.id.search_favorites, "Part 3");
        assertEquals(0, rows(favorites, R.id.favorites_list));
        search(favorites, R.id.search_favorites, "");
        assertEquals(1, rows(favorites, R.id.favorites_list));
    }

    @Test
    public void settingsTapsKeepTheOtherStoredValuesAndOnlyThenReturnOk() {
        // Stores 42 as last read, so the final check shows the taps left it unchanged.
        reader(42);
        final SettingsActivity settings =
                Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Built without an intent, the screen reports CANCELED until a radio is tapped.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        settings.findViewById(R.id.vbfont_radio).performClick();
        // Each tap unchecks the other radio of its group.
        assertFalse(((RadioButton) settings.findViewById(R.id.dfont_radio)).isChecked());
        settings.findViewById(R.id.night_radio).performClick();
        assertFalse(((RadioButton) settings.findViewById(R.id.day_radio)).isChecked());
        assertEquals("verylarge|night|42", stored(SETTINGS));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void readerAndEpilogueReapplyNightModeOnlyAfterOk() {
        final ViewActivity view = reader(7);
        final MudivuraiActivity epilogue =
                click(home(), R.id.mudivurai_button, MudivuraiActivity.class);
        epilogue.onOptionsItemSelected(new RoboMenuItem(R.id.settingsmenu));
        final ShadowActivity.IntentForResult request =
                shadowOf(epilogue).getNextStartedActivityForResult();
        // The epilogue asks with request code 1, the reader with 0.
        assertEquals(1, request.requestCode);
        // The night tap is written to the database here, before either screen hears of it.
        Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get()
                .findViewById(R.id.night_radio).performClick();

        final TextView epilogueText = epilogue.findViewById(R.id.mudivurai_desc);
        shadowOf(epilogue).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // Night mode is already stored, yet CANCELED leaves the text black; only OK makes it
        // white.
        assertEquals(Color.BLACK, epilogueText.getCurrentTextColor());
        shadowOf(epilogue).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(Color.WHITE, epilogueText.getCurrentTextColor());

        // The reader's result is fed to onActivityResult directly with its own code 0; night mode
        // gives white text on a black background and a white head.
        view.onActivityResult(0, Activity.RESULT_OK, null);
        final TextView section = view.findViewById(R.id.view_section);
        assertEquals(Color.WHITE, section.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) section.getBackground()).getColor());
        assertEquals(Color.WHITE,
                ((TextView) view.findViewById(R.id.view_head)).getCurrentTextColor());
    }
}
