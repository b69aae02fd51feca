package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.v;

/**
 * Invisible fragment that is retained across configuration changes and holds one value under a
 * tag.
 */
public final class RetainedFragment<T> extends Fragment {

    public T value;

    /**
     * Returns the fragment already stored under tag, or adds a new one whose value starts out
     * null, so callers have to check value.
     */
    public static <T> RetainedFragment<T> getOrCreate(v fragmentManager, String tag) {
        Fragment fragment = fragmentManager.a(tag);
        if (fragment == null) {
            fragment = new RetainedFragment<T>();
            fragmentManager.a().a(fragment, tag).a();
        }
        return (RetainedFragment<T>) fragment;
    }

    public RetainedFragment() {}

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Retains this instance, so value survives activity recreation.
        b(true);
    }

}
