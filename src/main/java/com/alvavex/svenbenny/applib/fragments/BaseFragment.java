package com.alvavex.svenbenny.applib.fragments;

import android.app.Fragment;

/**
 * Base of the app's screens.
 */
public class BaseFragment extends Fragment {

    /**
     * Shows the given string as the title of the action bar.
     */
    public final void setActionBarTitle(int titleId) {
        if (getActivity() != null && getActivity().getActionBar() != null) {
            getActivity().getActionBar().setTitle(titleId);
        }
    }

    public final void setTitle(int titleId) {
        setActionBarTitle(titleId);
    }
}
