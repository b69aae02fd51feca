/*
 * Holds one value of any type in a fragment without a view that is kept across activity
 * recreation. Callers find it, or add it, by tag through getOrCreate.
 */
package com.alvavex.svenbenny.applib.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public final class RetainedFragment<T> extends Fragment {

    public T value;

    public static <T> RetainedFragment<T> getOrCreate(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RetainedFragment<T>();
            fragmentManager.beginTransaction().add(fragment, tag).commit();
        }
        // The unchecked cast assumes the tag is used only for a RetainedFragment that holds T.
        return (RetainedFragment<T>) fragment;
    }

    public RetainedFragment() {}

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

}
