/*
 * Drives the app through user tasks under Robolectric. A test starts at the launcher activity or
 * opens the reader directly, clicks views or passes menu items to onOptionsItemSelected, then
 * builds the next screen from the intent that was started. Started intents are consumed in order,
 * so each follow or sharedText reads the one just produced. Screens share state only through the
 * database, which stored queries directly, and counts such as two favourites assume no bookmark is
 * left from another test.
 */
package com.dormetro.kpstamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** One test a job, driving the activities as the app joins them, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Joins the single settings row's font size, reading mode and last-read id with '|', so one
     * string such as large|day|10 checks all three.
     */
    static final String SETTINGS =
            "select fsize||'|'||rmode||'|'||lread from settings where settingid=1";

    /**
     * Checks that the launch intent names MainActivity, then runs that activity from create to
     * resume so its views and listeners exist.
     */
    static MainActivity home() {
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dormetro.kpstamil");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Takes the intent that {@code from} started last and builds the activity it names. */
    static <T extends Activity> T follow(final Activity from, final Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call gets
        // the following one; if nothing was started it is null and the test fails.
        final Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T click(final Activity from, final int button, final Class<T> type) {
        from.findViewById(button).performClick();
        return follow(from, type);
    }

    static ViewActivity reader(final long viewId) {
        // Chapter ids run across parts: part 1 holds 57 chapters, so 58 is part 2 chapter 1 and
        // 100 is part 2 chapter 43.
        return Robolectric.buildActivity(ViewActivity.class,
                new Intent().putExtra("viewid", viewId)).setup().get();
    }

    static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String stored(final String sql) {
        // A fresh SettingsStore on the application context reads what the activities committed,
        // not any screen state.
        final SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication()).open();
        final Cursor cursor = store.helper.getReadableDatabase().rawQuery(sql, null);
        // Only the first column of the first row is returned; with no row, getString throws.
        cursor.moveToFirst();
        final String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    /**
     * Submit false fires only the text-change listener, as typing would.
     */
    static void search(final Activity activity, final int searchView, final String text) {
        ((SearchView) activity.findViewById(searchView)).setQuery(text, false);
    }

    static int rows(final Activity activity, final int list) {
        // Counts adapter items, not laid-out children, so rows off screen still count.
        return ((ListView) activity.findViewById(list)).getAdapter().getCount();
    }

    /** The extra of the intent inside the chooser that {@code from} started last. */
    static String sharedText(final Activity from) {
        // The app wraps its ACTION_SEND intent in a chooser, which carries it as EXTRA_INTENT.
        final Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void startOpensHomeScreenWithoutBanner() {
        final MainActivity home = home();
        assertEquals("Part 1", text(home, R.id.part1_button));
        // GONE, since the AdView in use reports every load as failed.
        assertEquals(View.GONE, home.findViewById(R.id.adViewMain).getVisibility());
    }

    @Test
    public void partButtonListsThatPart() {
        final SectionActivity section = click(home(), R.id.part2_button, SectionActivity.class);
        assertEquals("Part 2", section.getTitle().toString());
        // Part 2 has 53 chapters; part 1 has 57, as the next test shows.
        assertEquals(53, rows(section, R.id.section_list));
    }

    @Test
    public void searchFiltersThePartAndClearingRestoresIt() {
        final SectionActivity section = click(home(), R.id.part1_button, SectionActivity.class);
        search(section, R.id.search_section, "Chapter 5");
        assertEquals(9, rows(section, R.id.section_list)); // 5 and 50 to 57
        search(section, R.id.search_section, "Part 2");
        // Part 2 titles find nothing, because the filter searches only the part on screen.
        assertEquals(0, rows(section, R.id.section_list));
        search(section, R.id.search_section, "");
        assertEquals(57, rows(section, R.id.section_list));
    }

    @Test
    public void tappedRowOpensTheChapterAndStoresItAsLastRead() {
        final SectionActivity section = click(home(), R.id.part2_button, SectionActivity.class);
        final ListView list = section.findViewById(R.id.section_list);
        // Position 2 is the third row, chapter 3, and the adapter's own id is passed as a real tap
        // would pass it.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        final ViewActivity view = follow(section, ViewActivity.class);
        assertEquals("2 : Part 2", view.getTitle().toString());
        assertEquals("3 : Part 2 Chapter 3", text(view, R.id.view_head));
        assertEquals("Placeholder text of part 2, chapter 3.", text(view, R.id.view_section));
        // Last read is the id across parts, 57 plus 3, not the number shown in the head.
        assertEquals("60", stored("select lread from settings where settingid=1"));
    }

    @Test
    public void nextAndPreviousStepTheChapter() {
        final ViewActivity view = reader(57);
        // Copied before stepping, so the cursors for chapter 57 can still be checked once the
        // shadow's list has changed.
        final List<Cursor> firstCursors = new ArrayList<>(shadowOf(view).getManagedCursors());
        view.findViewById(R.id.next_section).performClick();
        // Next crosses into part 2: after part 1 chapter 57 comes id 58, shown as chapter 1.
        assertEquals("1 : Part 2 Chapter 1", text(view, R.id.view_head));
        view.findViewById(R.id.previous_section).performClick();
        assertEquals("57 : Part 1 Chapter 57", text(view, R.id.view_head));
        assertEquals("57", stored("select lread from settings where settingid=1"));
        // Each step releases the cursors of the step before it.
        assertEquals(firstCursors.size(), shadowOf(view).getManagedCursors().size());
        for (final Cursor cursor : firstCursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void favouriteButtonBookmarksTheChapter() {
        final ViewActivity view = reader(5);
        view.findViewById(R.id.favorite_section).performClick();
        // The chapters row's bookmark column becomes 1.
        assertEquals("1", stored("select bookmark from chapters where chapterid=5"));
        assertEquals("Part 1 Chapter 5\nAdded to favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListSearchesAndOpensBookmarks() {
        reader(5).findViewById(R.id.favorite_section).performClick();
        // Id 80 is part 2 chapter 23, 80 minus 57; only the readers' database writes matter here.
        reader(80).findViewById(R.id.favorite_section).performClick();
        final FavoritesActivity favorites =
                click(home(), R.id.favorites_button, FavoritesActivity.class);
        assertEquals(2, rows(favorites, R.id.favorites_list));
        search(favorites, R.id.search_favorites, "Part 2");
        final ListView list = favorites.findViewById(R.id.favorites_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals("23 : Part 2 Chapter 23",
                text(follow(favorites, ViewActivity.class), R.id.view_head));
    }

    @Test
    public void lastReadButtonReopensTheStoredChapter() {
        // Opening the reader stores 100 as last read; the home button reopens it as part 2 chapter
        // 43, 100 minus 57.
        reader(100);
        final ViewActivity view = click(home(), R.id.lread_button, ViewActivity.class);
        assertEquals("43 : Part 2 Chapter 43", text(view, R.id.view_head));
    }

    @Test
    public void epilogueShowsRow294AndSharesIt() {
        final MudivuraiActivity epilogue =
                click(home(), R.id.mudivurai_button, MudivuraiActivity.class);
        assertEquals("Placeholder text of the epilogue.", text(epilogue, R.id.mudivurai_desc));
        // The size is 16 under the default font; the large font gives the reader 18 below.
        assertEquals(16f, ((TextView) epilogue.findViewById(R.id.mudivurai_desc)).getTextSize(), 0f);
        epilogue.onOptionsItemSelected(new RoboMenuItem(R.id.sectionsharemenu));
        assertTrue(sharedText(epilogue).contains("Placeholder text of the epilogue."));
    }

    @Test
    public void settingsTapIsSavedAndReappliedByTheReader() {
        final ViewActivity view = reader(10);
        view.onOptionsItemSelected(new RoboMenuItem(R.id.settingsmenu));
        final ShadowActivity.IntentForResult request =
                shadowOf(view).getNextStartedActivityForResult();
        // The reader asks for settings with code 0; the epilogue uses 1.
        assertEquals(0, request.requestCode);
        final SettingsActivity settings =
                Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.dfont_radio)).isChecked());
        // The tap is written at once: font becomes large, while mode day and last read 10, stored
        // on opening the reader, stay.
        settings.findViewById(R.id.bfont_radio).performClick();
        assertEquals("large|day|10", stored(SETTINGS));
        // receiveResult hands the settings' result code, OK after a tap, to the matching
        // onActivityResult, and the reader reapplies the font as 18.
        shadowOf(view).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        assertEquals(18f, ((TextView) view.findViewById(R.id.view_section)).getTextSize(), 0f);
    }

    @Test
    public void chapterShareSendsItsText() {
        final ViewActivity view = reader(3);
        view.onOptionsItemSelected(new RoboMenuItem(R.id.sectionsharemenu));
        final String shared = sharedText(view);
        // A fixed first line, then part and title, a blank line and the body; later text may
        // follow.
        assertTrue(shared.startsWith("KPS Tamil\nPart 1 : Part 1 Chapter 3\n\n"
                + "Placeholder text of part 1, chapter 3."));
    }

    @Test
    public void homeMenuOpensEachScreenLinkAndShare() {
        final MainActivity home = home();
        // Each item starts one activity, popped in order, so each check sees the item just chosen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.setmenu));
        follow(home, SettingsActivity.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.favmenu));
        follow(home, FavoritesActivity.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.sparklemenu));
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.ratemenu));
        assertEquals("market://details?id=com.dormetro.kpstamil",
                shadowOf(home).getNextStartedActivity().getDataString());
        for (final int share : new int[] { R.id.sharemenu, R.id.msharemenu }) {
            home.onOptionsItemSelected(new RoboMenuItem(share));
            assertEquals(home.getString(R.string.sharedetails_name), sharedText(home));
        }
    }

    @Test
    public void aboutMenuOpensTheAboutScreen() {
        final MainActivity home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.aboutmenu));
        final AboutActivity about = follow(home, AboutActivity.class);
        // The about layout's root is the content frame's first child, and its second child must be
        // the TextView holding about_text.
        final ViewGroup screen =
                (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text),
                ((TextView) screen.getChildAt(1)).getText().toString());
    }
}
