package com.alvavex.svenbenny.applib.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Shows the rows of the bookmarks table in the favorites grid.
 */
public class FavoritesAdapter extends SimpleCursorAdapter {

    public FavoritesAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to,
                            int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}
