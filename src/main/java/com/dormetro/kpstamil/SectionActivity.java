/*
 * Lists the rows of one part, chosen by the partnumber extra, filters them as the user types, and
 * opens the tapped row in ViewActivity. onCreate reads the partname and partnumber extras, titles
 * the screen, opens a ChapterStore and binds the part's rows. The search listener then replaces
 * the single cursor field with a LIKE query limited to the same part, closing the old cursor
 * first. Ads load at start, and an interstitial is offered before each row opens and reloaded
 * after it closes.
 */
package com.dormetro.kpstamil;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SectionActivity extends AppCompatActivity {
    private ChapterStore database;
    private ListView listView;
    private String partName;
    /**
     * The int extra as a string, for example 3 becomes "3"; it feeds both getChaptersByNumber and
     * the search clause.
     */
    private String partNumber;
    private SearchView searchView;
    private Cursor cursor;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    
    /**
     * Binds every row of the current part from getChaptersByNumber using section_row. It
     * overwrites cursor without closing it, so the search listener closes any earlier cursor
     * before calling it.
     */
    private void loadSections() {
        cursor = database.getChaptersByNumber(partNumber);
        startManagingCursor(cursor);
        final String[] from = { "sectionno",
                "sectionname" };
        final int[] to = { R.id.section_no, R.id.section_name };
        
        final StripedCursorAdapter chapterAdapter = new StripedCursorAdapter(
                this, R.layout.section_row, cursor, from, to);
        listView.setAdapter(chapterAdapter);
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section);
        final Bundle extras = getIntent().getExtras();
        // Without extras, partName and partNumber both stay null.
        if (extras != null) {
            partName = extras.getString("partname");
            // getInt returns 0 when partnumber is absent, so partNumber then becomes "0".
            partNumber = String.valueOf(extras.getInt("partnumber"));
        }
        // The screen title is the part label sent by the home screen's button.
        setTitle(partName);
        
        // Admob code
        adView = findViewById(R.id.adViewSection);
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
        
        listView = findViewById(R.id.section_list);
        searchView = findViewById(R.id.search_section);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getResources().getString(R.string.search_name));
        database = new ChapterStore(this);
        // The store must be open before loadSections queries it on the next line.
        database.open();
        loadSections();
        
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            
            @Override
            public final boolean onQueryTextChange(final String newQueryText) {
                // The list's current cursor is released before a new one replaces it.
                if (cursor != null) {
                    stopManagingCursor(cursor);
                    cursor.close();
                }
                // An empty query restores the full list for the part instead of running the LIKE
                // query.
                if (newQueryText.length() == 0) {
                    loadSections();
                } else {
                    // Wrapping gives a substring match, so "ab" becomes "%ab%".
                    final String pattern = "%" + newQueryText + "%";
                    // The part number is joined into the clause text while the typed text goes in
                    // as three bound arguments. For part 2 and text "ab" the clause reads
                    // chapterno=2 AND (sectionno LIKE ? OR sectionname LIKE ? OR sectiondesc LIKE
                    // ?), with "%ab%" bound three times, sorted by chapterid with chapterid
                    // aliased to _id.
                    cursor = database.database.query(
                            "chapters",
                            new String[] { "chapterid as _id", "chapterno",
                                    "chaptername", "sectionno", "sectionname",
                                    "sectiondesc", "bookmark" },
                        "chapterno="
                                    + partNumber
                                    + " AND ("
                                    + "sectionno"
                                    + " LIKE ? OR "
                                    + "sectionname"
                                    + " LIKE ? OR "
                                    + "sectiondesc"
                                    + " LIKE ?)",
                            new String[] { pattern, pattern, pattern },
                            null, null, "chapterid COLLATE NOCASE ASC");
                    // The new cursor is managed in place of the one released above.
                    startManagingCursor(cursor);
                    final String[] from = {
                            "sectionno",
                            "sectionname" };
                    // Positions pair up: sectionno fills section_no and sectionname fills
                    // section_name, matching loadSections.
                    final int[] to = { R.id.section_no, R.id.section_name };
                    
                    final StripedCursorAdapter chapterAdapter = new StripedCursorAdapter(
                            SectionActivity.this, R.layout.section_row, cursor,
                            from, to);
                    listView.setAdapter(chapterAdapter);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
            
            @Override
            public final boolean onQueryTextSubmit(final String query) {
                // Typing has already filtered the list.
                return false;
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                // The interstitial is shown only if one has loaded, and the row opens either way.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                final Intent intent = new Intent(SectionActivity.this,
                        ViewActivity.class);
                // id is the adapter's row id from the cursor's _id column.
                intent.putExtra("viewid", id);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        if (database != null) {
            // Closing the store's helper ends the database session opened in onCreate.
            database.helper.close();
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
    
    @Override
    public void onResume() {
        super.onResume();
        // The banner is resumed after super.onResume and paused before super.onPause, following
        // the lifecycle order.
        if (adView != null) {
            adView.resume();
        }
    }
}
