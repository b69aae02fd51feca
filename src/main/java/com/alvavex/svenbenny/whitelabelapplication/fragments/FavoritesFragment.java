package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;


import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.AppConstants;
import com.alvavex.svenbenny.applib.adapters.FavoritesAdapter;
import com.alvavex.svenbenny.applib.events.LoadNewMIBEvent;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.applib.fragments.IssueContentFragment;
import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;
import com.commonsware.cwac.loaderex.SQLiteCursorLoader;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.util.ArrayList;

/**
 * Renders favorites that have been marked by the user (bookmarked). Binds to the FavoritesService
 */
public class FavoritesFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    /**
     * Grid positions checked in the current action mode; filled and cleared by
     * FavoritesActionModeCallback.
     */
    final ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Messenger for service to send messages to this fragment
     */
    final Messenger replyMessenger = new Messenger(new FavoritesHandler(this));
    static final String TAG = FavoritesFragment.class.getSimpleName();
    /**
     * Loader for the Favorites database
     */
    SQLiteCursorLoader loader;
    /**
     * Messenger for communicating with the Favorites service
     */
    Messenger serviceMessenger;
    /**
     * Alerts if service is bound
     */
    boolean bound;
    /**
     * Adapter for the GridView
     */
    private FavoritesAdapter adapter;
    /**
     * Responsible for handling connection to FavoritesService
     */
    private ServiceConnection connection = new FavoritesConnection(this);
    private AbsListView.MultiChoiceModeListener choiceListener = new FavoritesActionModeCallback(this);

    /**
     * Returns the cursor loader created in FavoritesConnection. This is null until the service has
     * connected.
     */
    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return loader;
    }

    /**
     * Loader finished: show the new bookmarks cursor in the grid.
     */
    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    /**
     * Loader reset: drop the cursor so the adapter no longer holds it.
     */
    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /**
     * BIND_AUTO_CREATE starts FavoritesService if needed. FavoritesConnection registers for
     * replies once connected.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // Connect to FavoritesService
        Intent intent = new Intent(getActivity(), FavoritesService.class);
        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Unregister only while connected; serviceMessenger is null otherwise. The bind made in
        // e_() is undone either way.
        if (bound) {
            // Unregister this fragment from FavoritesService
            Message unregisterMsg = Message.obtain(null, 2);
            unregisterMsg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(unregisterMsg);
            } catch (RemoteException e) {
                // Service has crashed and there's nothing we can do about it
            }
        }
        // Disconnect from FavoritesService
        getActivity().unbindService(connection);
        bound = false;
    }

    /**
     * On item click view load that issue or download if it hasn't been downloaded yet
     *
     * @param parent       Adapter
     * @param view         View clicked on
     * @param position     Position of item clicked
     * @param id           Row ID of the item clicked on
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLogger.debug(TAG, "Item clicked: " + position);

        View frame = getView().findViewById(R.id.favoritesGridView);
        Cursor c = ((FavoritesAdapter) ((AbsListView) frame).getAdapter()).getCursor();
        // Move cursor to touched position
        c.moveToPosition(position);

        // 1 means the issue is on the device. Any other value takes the download or purchase
        // branch.
        int issueAvailable = c.getInt(c.getColumnIndex("issue_available"));

        // If the issue has been downloaded to the device
        if (issueAvailable == 1) {
            int vertNum = c.getInt(c.getColumnIndex("vertical_num"));
            String issueId = c.getString(c.getColumnIndex("issue_id"));

            IssueContentFragment issueFragment =
                    (IssueContentFragment) getFragmentManager().findFragmentByTag(AppConstants.ISSUE_CONTENT_FRAGMENT_TAG);
            MIBIssue issue = issueFragment != null ? issueFragment.issue : null;

            // A different issue path (or none open) loads that issue at the vertical. The open
            // issue is given the vertical as its starting position, which the reader reads when
            // it shows again, and returns to the issue view.
            if (issue == null || !issueId.equals(issue.issuePath)) {
                LoadNewMIBEvent event = new LoadNewMIBEvent();
                event.mMIBPath = issueId;
                event.mStartVertical = vertNum;
                EventBus.getDefault().post(event);
            } else {
                getActivity().getSharedPreferences("StartingPosition", Context.MODE_PRIVATE).edit()
                        .putInt(issueId, vertNum).apply();
                // Clear the FavoritesFragment from view
                getFragmentManager().beginTransaction().remove(this).commit();
                EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.ISSUE));
            }
        } else {
            // The switch to FAVORITES goes out before the path is parsed, so it happens even when
            // parsing fails.
            EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FAVORITES));
            String path = c.getString(c.getColumnIndex("issue_id"));
            long productId;

            // Get product ID from path
            try {
                // The product ID is the text after the last separator, e.g. "x/y/1234" gives 1234.
                // A path with no separator is used whole. Non-numeric text shows a toast and
                // stops.
                String idString = path.substring(path.lastIndexOf(File.separator) + 1);
                productId = Long.valueOf(idString);
            } catch (NumberFormatException nfe) {
                Toast.makeText(getActivity(), R.string.favorite_download_failure_string,
                        Toast.LENGTH_LONG).show();
                return;
            }

            // With no matching product, the click does nothing more.
            ProductInfo product =
                    LibraryManager.getInstance().products.findByIdAndVariant(productId, 0);
            if (product != null) {
                // Downloadable product: ask before downloading
                if (product.ownershipState == 1) {
                    DownloadConfirmDialog dialog =
                            DownloadConfirmDialog.newInstance(R.string.favorites_download_title,
                                    R.string.favorites_download_message, path);
                    dialog.show(getFragmentManager(), null);
                }
                // Purchasable product: start the purchase
                if (product.ownershipState == 0) {
                    EventBus.getDefault().post(new PurchaseProductEvent(product));
                }
            }
        }
    }

    /**
     * Builds the grid. The adapter starts without a cursor until the loader delivers one.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        setTitle(R.string.favorites_title);
        View view = inflater.inflate(R.layout.favorites_fragment, null);

        AbsListView frame = (AbsListView) view.findViewById(R.id.favoritesGridView);

        // The bookmark_name column fills each item's vertical_name view.
        String[] from = {"bookmark_name"};
        int[] to = {R.id.vertical_name};
        adapter = new FavoritesAdapter(getActivity(), R.layout.favorites_item,
                null, from, to, 1);

        frame.setAdapter(adapter);
        // Multiple-modal choice: a long press enters the action mode in choiceListener, which
        // tracks the checked items.
        frame.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        frame.setMultiChoiceModeListener(choiceListener);
        frame.setOnItemClickListener(this);
        return view;
    }
}
