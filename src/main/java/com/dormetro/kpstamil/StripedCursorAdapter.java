package com.dormetro.kpstamil;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

/*
 * The Striped Cursor Adapter Class
 *
 * This class uses the Simple Cursor Adapter
 * to alternate the background colors for list items
 *
 */
public final class StripedCursorAdapter extends SimpleCursorAdapter {
    /**
     * Opaque white and light grey, so alternate rows stand apart. The array length sets how often
     * the colors repeat.
     */
    private int[] rowColors = new int[]{0xFFFFFFFF, 0xFFEEEEEE};

    /**
     * Constructor for Striped Curser Adapter
     */
    public StripedCursorAdapter(final Context context, final int layout,
                                final Cursor c, final String[] from, final int[] to) {
        super(context, layout, c, from, to);
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);

        // Rows cycle through rowColors; with two entries, position 5 gets index 5 % 2 = 1.
        final int colorPos = position % this.rowColors.length;
        view.setBackgroundColor(this.rowColors[colorPos]);
        return view;
    }

}
