package com.alvavex.svenbenny.whitelabelapplication.views;

import android.util.SparseArray;
import android.view.View;

/**
 * Utility class to provide a value added version of findViewById().
 */
public final class ViewCache {

    /**
     * Caches and returns inflated view.
     *
     * @param parent view to call findViewById() on
     * @param id     view id
     * @return inflated view instance
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parent, int id) {
        // The cache lives in the parent's tag, so the tag must hold nothing else. Another tag
        // value would fail the cast.
        SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            parent.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        // A missing id is looked up again on each call, because a null lookup result is stored and
        // never counts as a cache hit.
        if (childView == null) {
            childView = parent.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
