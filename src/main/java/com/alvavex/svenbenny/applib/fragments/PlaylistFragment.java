/*
 * Shows the audio playlist in a PlaylistView and hands it the player that the caller stores in the
 * public player field before the view is created. While the view exists the action bar shows the
 * playlist title with the home icon hidden; onDestroyView shows the icon again.
 */
package com.alvavex.svenbenny.applib.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavex.svenbenny.applib.R;
import com.alvavex.svenbenny.applib.views.PlaylistView;
import com.alvavex.svenbenny.mibkit.utils.PlaylistPlayer;

public class PlaylistFragment extends BaseFragment {

    private static String TAG = PlaylistFragment.class.getSimpleName();

    public PlaylistPlayer player;
    public PlaylistView playlistView;

    public PlaylistFragment() {
    }

    public static PlaylistFragment newInstance() {
        PlaylistFragment fragment = new PlaylistFragment();
        // Retained, so this fragment, and with it the player reference, survives activity
        // recreation instead of being rebuilt.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // title, showHome
        setActionBarTitle(R.string.playlistActionBarTitle);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.playlist_fragment, container, false);
        playlistView = (PlaylistView) rootView.findViewById(R.id.playlistView);
        playlistView.setPlayer(player);

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        getActivity().getActionBar().setDisplayShowHomeEnabled(true);
        super.onDestroyView();
    }

}
