/*
 * Lists the bookmarked rows of the chapters table in a striped list, narrows them as the user
 * types, and opens the tapped row in ViewActivity. One ChapterStore stays open for the activity's
 * life. One current cursor lives in the field cursor. loadFavorites and the search listener each
 * replace that cursor and bind a fresh adapter to listView, and the listener closes the old cursor
 * first. A banner ad appears only once it loads, and an interstitial is reloaded after each close
 * so one can be ready for the next item tap.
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

public class FavoritesActivity extends AppCompatActivity {
    /**
     * Opened in onCreate before loadFavorites needs it; its helper is closed in onDestroy.
     */
    private ChapterStore database;
    private ListView listView;
    private SearchView searchView;
    /**
     * The cursor now bound to the list; each search change swaps it, so only the latest one stays
     * managed.
     */
    private Cursor cursor;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.favorites);
        // Admob code
        adView = findViewById(R.id.adViewFavorites);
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
        // Each close triggers a new request, so one interstitial stays pending for the next tap;
        // the first request above is sent before this listener is attached.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                // Request a new interstitial
                interstitialAd
                        .loadAd(new AdRequest.Builder()
                                .build());
            }
        });
        
        listView = findViewById(R.id.favorites_list);
        searchView = findViewById(R.id.search_favorites);
        // Keeping the field expanded shows the query box at once instead of a collapsed search
        // icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getResources().getString(R.string.search_name));
        database = new ChapterStore(this);
        // The store must be open before loadFavorites queries it on the next line.
        database.open();
        loadFavorites();
        
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            
            @Override
            public final boolean onQueryTextChange(final String newQueryText) {
                // The list's current cursor is released before a new one replaces it.
                if (cursor != null) {
                    stopManagingCursor(cursor);
                    cursor.close();
                }
                // An empty query restores the full bookmark list from getBookmarks rather than
                // running the LIKE query with "%%".
                if (newQueryText.length() == 0) {
                    loadFavorites();
                } else {
                    // The typed text is wrapped for a substring match and passed as a bound
                    // argument; typing "ab" gives "%ab%", checked against each of the five text
                    // columns.
                    final String pattern = "%" + newQueryText + "%";
                    // Only rows with bookmark=1 are searched, sorted by chapterid; chapterid is
                    // aliased to _id, which the cursor adapter needs and which becomes the id
                    // passed to the item click listener.
                    cursor = database.database
                            .query("chapters", new String[] { "chapterid as _id",
                                            "chapterno", "chaptername", "sectionno",
                                            "sectionname", "sectiondesc", "bookmark" },
                                    "bookmark=1 AND (chapterno LIKE ?"
                                            + " OR chaptername LIKE ?"
                                            + " OR sectionno LIKE ?"
                                            + " OR sectionname LIKE ?"
                                            + " OR sectiondesc LIKE ?)",
                                    new String[] { pattern, pattern, pattern,
                                            pattern, pattern }, null,
                                    null, "chapterid COLLATE NOCASE ASC");
                    // The new cursor is managed in place of the one released above.
                    startManagingCursor(cursor);
                    // from and to pair by position: chaptername fills fchapter_name, sectionno
                    // fills fsection_no and sectionname fills fsection_name, matching
                    // loadFavorites.
                    final String[] from = {
                            "chaptername",
                            "sectionno",
                            "sectionname" };
                    final int[] to = { R.id.fchapter_name, R.id.fsection_no,
                            R.id.fsection_name };
                    final StripedCursorAdapter chapterAdapter = new StripedCursorAdapter(
                            FavoritesActivity.this, R.layout.favorites_row,
                            cursor, from, to);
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The interstitial is shown only if one has loaded, and the detail screen opens
                // either way.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                Intent intent = new Intent(FavoritesActivity.this, ViewActivity.class);
                // id is the adapter's row id, taken from the cursor's _id column.
                intent.putExtra("viewid", id);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Fetches all bookmarks through ChapterStore.getBookmarks and binds them with the same row
     * layout and column mapping as the search path. It overwrites cursor without closing it, so a
     * caller holding an older cursor closes it first, as the search listener does.
     */
    private void loadFavorites() {
        cursor = database.getBookmarks();
        startManagingCursor(cursor);
        final String[] from = { "chaptername",
                "sectionno",
                "sectionname" };
        final int[] to = { R.id.fchapter_name, R.id.fsection_no,
                R.id.fsection_name };
        
        final StripedCursorAdapter chapterAdapter = new StripedCursorAdapter(
                this, R.layout.favorites_row, cursor, from, to);
        listView.setAdapter(chapterAdapter);
    }
    
    @Override
    public void onDestroy() {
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
}
