/*
 * Drives the contextual delete mode of the favorites grid. Checked positions are tracked in the
 * fragment's selectedPositions list. The delete action reads each selected row from the adapter's
 * cursor, sends FavoritesService a delete request through the fragment's serviceMessenger, and
 * posts a FavoriteEvent for the same row. The list is cleared whenever a mode is created, so each
 * mode starts with no selection.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;


import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.adapters.FavoritesAdapter;
import com.alvavex.svenbenny.mibkit.events.FavoriteEvent;
import de.greenrobot.event.EventBus;

final class FavoritesActionModeCallback implements AbsListView.MultiChoiceModeListener {
    final FavoritesFragment fragment;

    FavoritesActionModeCallback(FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.delete:
                // Rows are read from the adapter's current cursor at each stored position, so the
                // positions must still match the cursor the user selected from.
                AbsListView view = (AbsListView) fragment.getView().findViewById(R.id.favoritesGridView);
                Cursor c = ((FavoritesAdapter) view.getAdapter()).getCursor();
                for (Integer pos : fragment.selectedPositions) {
                    c.moveToPosition(pos);

                    String issueID = c.getString(c.getColumnIndex("issue_id"));
                    String verticalID = c.getString(c.getColumnIndex("vertical_id"));
                    int vertNum = c.getInt(c.getColumnIndex("vertical_num"));

                    // Delete the row
                    Message msg = Message.obtain(null, 4);
                    Bundle issueBundle = new Bundle();
                    issueBundle.putString("issueID", issueID);
                    issueBundle.putString("verticalID", verticalID);
                    msg.setData(issueBundle);

                    try {
                        fragment.serviceMessenger.send(msg);
                    } catch (RemoteException e) {
                        // In this case the service has crashed before we could even do anything with it
                    }

                    // The event carries the same issue and vertical, plus the row's vertical_num,
                    // so listeners outside the service hear of each deleted favorite.
                    FavoriteEvent event = new FavoriteEvent();
                    event.mIssueID = issueID;
                    event.mVerticalID = verticalID;
                    event.mVerticalPosition = vertNum;
                    EventBus.getDefault().post(event);
                }
                // Finishing the mode closes the contextual bar once every selected row is handled;
                // returning true marks the click as consumed.
                mode.finish();
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate the menu for the CAB
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.delete_contextual_menu, menu);
        fragment.selectedPositions.clear();
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode mode, int position,
                                                long id, boolean checked) {
        if (checked) {
            // Keep track of what positions are currently selected
            fragment.selectedPositions.add(position);
        } else {
            // Integer.valueOf makes this remove(Object), which removes the position by value. With
            // [5, 2] selected, unchecking 2 leaves [5]; remove(2) would instead treat 2 as an
            // index past the end and throw.
            fragment.selectedPositions.remove(Integer.valueOf(position));
        }
    }
}
