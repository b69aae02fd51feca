/*
 * Shows one vertical of an issue by choosing among a loading screen, a failure screen and the
 * slideshow, and drives that vertical's download over the EventBus. onCreate reads the issue and
 * position from the arguments and registers for events, and onCreateView puts one child fragment,
 * tagged with the vertical id, into root_vertical_frame. If the vertical still needs downloading
 * and a network is up, it posts a DownloadVerticalEvent naming itself as listener, then gets
 * progress, success or failure callbacks that swap the child. Each VerticalSelectedEvent re-sends
 * the download request with a priority based on distance from the selected position, until
 * showingFallback becomes true.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.alvavex.svenbenny.mibkit.LayoutIds;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.listener.VerticalListener;
import com.alvavex.svenbenny.mibkit.events.DownloadVerticalEvent;
import com.alvavex.svenbenny.mibkit.events.LongPressEvent;
import com.alvavex.svenbenny.mibkit.events.SingleTapEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalDownloadListenerEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalSelectedEvent;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.model.VerticalListElement;
import com.alvavex.svenbenny.mibkit.services.download.DownloadListener;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import de.greenrobot.event.EventBus;

public final class VerticalFragment extends Fragment implements DownloadListener {
	private String userAgent;
	private String issueUrl;
	/**
	 * Read from the arguments in onCreate; its issuePath, verticals and display settings feed the
	 * download events and the slideshow.
	 */
	private MIBIssue issue;
	/**
	 * The entry of issue.verticals at verticalPosition; its id is both the download key and the
	 * tag of every child fragment placed in root_vertical_frame.
	 */
	private VerticalListElement verticalElement;
	/**
	 * The loading fragment shown while downloading; progress is forwarded to it until
	 * onVerticalDownloaded sets it to null.
	 */
	private VerticalLoadingFragment compactFragment;
	private int verticalPosition;
	/**
	 * The priority sent with the latest DownloadVerticalEvent; onEvent recomputes it from
	 * defaultPriority and highestPriority.
	 */
	private int priority;
	private int defaultPriority;
	private int highestPriority;
	/**
	 * Becomes true once the slideshow is placed or the download succeeds, and from then on onEvent
	 * sends no more download requests.
	 */
	private boolean showingFallback;
	
	/**
	 * Static, so all instances share it: each newInstance call overwrites it, and
	 * createVerticalFragment passes whatever value was set last.
	 */
	public static VerticalListener verticalListener;

	/**
	 * The listener goes into the static field rather than the Bundle; every other argument is read
	 * back in onCreate.
	 */
	public static VerticalFragment newInstance(MIBIssue issue, int verticalPosition, VerticalListener verticalListener, String issueUrl, String userAgent, int priority, int highestPriority) {
		VerticalFragment ret = new VerticalFragment();
		Bundle args = new Bundle();
		args.putParcelable("issue", issue);
		args.putInt("vertical_position", verticalPosition);
		args.putString("issue_url", issueUrl);
		args.putString("user_agent", userAgent);
		args.putInt("priority", priority);
		args.putInt("highest_priority", highestPriority);
		ret.setArguments(args);
		VerticalFragment.verticalListener = verticalListener;
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments the fragment has no issue or vertical to show, so creation fails at
		// once.
		if (args == null){
			throw new IllegalArgumentException("Arguments cannot be null");
		}
		this.issue = (MIBIssue) args.get("issue");
		this.verticalPosition = args.getInt("vertical_position");
		// Throws if vertical_position is outside the range of issue.verticals.
		this.verticalElement = this.issue.verticals.get(this.verticalPosition);
		this.issueUrl = args.getString("issue_url");
		this.userAgent = args.getString("user_agent");
		this.priority = args.getInt("priority");
		this.highestPriority = args.getInt("highest_priority");
		// Kept so onEvent can fall back to the starting priority when this vertical is no longer
		// next to the selected one.
		this.defaultPriority = this.priority;
		this.showingFallback = false;
		// Registering here lets VerticalSelectedEvent reach onEvent; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View view = inflater.inflate(LayoutIds.root_vertical_fragment, container, false);
    	
    	view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new SingleTapEvent());
			}
		});
    	view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				EventBus.getDefault().post(new LongPressEvent());
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		});
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		// A null issueUrl skips the download check and goes straight to the slideshow, as does a
		// vertical that is already downloaded.
		if (this.issueUrl != null && !MIBDownloadService.isVerticalDownloaded(issue.issuePath, this.verticalElement.id)){
			// Offline, a VerticalLoadingFailedFragment with code 1 is shown and no download is
			// requested; code 2 is used after a failed download.
			if(isNetworkConnected()) {
				// if internet connection exists and vertical is not yet downloaded then download it
				EventBus.getDefault().post(new DownloadVerticalEvent(this.issueUrl, this.userAgent, this.issue.issuePath, verticalElement.id, this, this.priority));

				// and add the loading fragment
                String verticalName = verticalElement.name;
                boolean isCompactIssue = issue.compact;
                VerticalLoadingFragment loadingFragment = new VerticalLoadingFragment();
                Bundle loadingArgs = new Bundle();
                loadingArgs.putString("vertical_name", verticalName);
                loadingArgs.putBoolean("is_compact", isCompactIssue);
                loadingFragment.setArguments(loadingArgs);
                // Kept so onDownloadProgress can forward to it; each replace uses the vertical id
                // as tag, which findVerticalFragment depends on.
                this.compactFragment = loadingFragment;
                transaction.replace(ViewIds.root_vertical_frame, this.compactFragment, this.verticalElement.id);
			} else {
				// instantiate error message
				transaction.replace(ViewIds.root_vertical_frame, VerticalLoadingFailedFragment.newInstance(1, issueUrl, userAgent, this.issue.issuePath, this.verticalElement.id, this.highestPriority), this.verticalElement.id);
			}
    	} else {
    		// if vertical is already downloaded (or there is no issue url) instantiate the vertical itself
    		this.showingFallback = true;
    		// showingFallback was set just above, so later VerticalSelectedEvents send no download
    		// request for this vertical.
    		transaction.replace(ViewIds.root_vertical_frame, this.createVerticalFragment(), this.verticalElement.id);
    	}
        // commit is asynchronous, so the child is attached after this method returns and
        // findVerticalFragment can return null until then.
        transaction.commit();
    	return view;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		// Posted after unregistering, with code 1, this fragment, and the same issue URL and
		// vertical id that the DownloadVerticalEvent carried.
		EventBus.getDefault().post(new VerticalDownloadListenerEvent(1, this, this.issueUrl, this.verticalElement.id));
	}

	/**
	 * Checks if the device has an active or connecting network connection
	 * @return <code>TRUE</code> if a connection exists, <code>FALSE</code> otherwise
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connManager;
		NetworkInfo info;
		Activity activity = getActivity();
		// A detached fragment has no activity, which counts as offline.
		if (activity != null) {
			connManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				info = connManager.getActiveNetworkInfo();
				// No active network, or one that is neither connected nor connecting, gives false.
				return info != null && info.isConnectedOrConnecting();
			}
		}
		return false;
	}

	/**
	 * Helper to instantiate a {@link SlideShowFragment}
	 */
	private SlideShowFragment createVerticalFragment() {
		// Example: issuePath "p" and vertical id "v2" give "p/verticals/v2".
		String cachingPath = this.issue.issuePath + "/verticals/" + this.verticalElement.id;
		// IssueSize takes the height first, then the width.
		IssueSize issueSize = new IssueSize(this.issue.height, this.issue.width);
		return SlideShowFragment.newInstance(this.verticalPosition, cachingPath, verticalListener, this.issue.issueId, this.issue.issuePath, this.issue.issueName, this.verticalElement.name, issueSize, this.issue.compact, this.issue.displayMode, this.issue.orientation, this.issue.brandName);
	}

	public SlideShowFragment findVerticalFragment() {
		SlideShowFragment ret = null;
		if (this.verticalElement == null) {
			return null;
		}
		Class<SlideShowFragment> ssfClass = SlideShowFragment.class;
		// Returns null while the child under this tag is a loading or failure fragment, or before
		// the pending transaction has run.
		Fragment sourceFragment = getChildFragmentManager().findFragmentByTag(this.verticalElement.id);
		if (ssfClass.isInstance(sourceFragment)) {
			ret = (SlideShowFragment) sourceFragment;
		}
		return ret;
	}


	@Override
	public void onVerticalDownloaded(String downloadUrl) {
		// Set before the state check, so even if the swap is skipped, onEvent stops re-sending
		// download requests.
		this.showingFallback = true;
		FragmentManager fragmentManager = getChildFragmentManager();
        Activity activity = getActivity();

        // In any of these states the swap is skipped and only a warning is logged, leaving the
        // current child in place.
        if (fragmentManager.isDestroyed() || isRemoving() || activity == null || activity.isFinishing() || activity.isChangingConfigurations()) {
            AppLogger.warn("RootVerticalFragment", "Unable to replace fragment, state is invalid");
        } else {            
            if(this.compactFragment != null){                
                // Clearing it stops onDownloadProgress from forwarding to the loading fragment
                // that is being replaced.
                this.compactFragment = null;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(ViewIds.root_vertical_frame, this.createVerticalFragment(), this.verticalElement.id);
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, where commit would throw.
            transaction.commitAllowingStateLoss();
        }
	}

	@Override
	public void onDownloadFinished(String downloadUrl, int errorCode) {
		if (this.compactFragment != null) {
			VerticalLoadingFragment loadingFragment = this.compactFragment;
		}
        FragmentManager fragmentManager = getChildFragmentManager();
        Activity activity = getActivity();

        // Same guard as in onVerticalDownloaded: in an invalid state only a warning is logged.
        if (fragmentManager.isDestroyed() || isRemoving() || activity == null || activity.isFinishing() || activity.isChangingConfigurations()) {
            AppLogger.warn("RootVerticalFragment", "Unable to replace fragment, state is invalid");
        } else {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Every call shows the failure screen with code 2, whatever errorCode holds.
            transaction.replace(ViewIds.root_vertical_frame, VerticalLoadingFailedFragment.newInstance(2, this.issueUrl, this.userAgent, this.issue.issuePath, this.verticalElement.id, this.highestPriority), this.verticalElement.id);
            transaction.commitAllowingStateLoss();
        }
	}

	@Override
	public void onDownloadFinished(String downloadUrl) {
		// issue downloads are not this fragment's
	}

	@Override
	public void onDownloadProgress(String downloadUrl, long totalBytes, long downloadedBytes) {
		// Progress reaches the loading fragment only while compactFragment is set.
		if (this.compactFragment != null) {
			this.compactFragment.onDownloadProgress(downloadUrl, totalBytes, downloadedBytes);
		}
		
	}
	
	/**
	 * This is for priorizing the downloads around the user position. Is therefore
	 * called every time the user navigated to a new vertical.
	 */
	public void onEvent(final VerticalSelectedEvent event) {
		// Skipped once showingFallback is true, and also when offline.
		if (!this.showingFallback && isNetworkConnected()) {
			// Reset first, so a vertical that drifts away from the selection falls back to its
			// starting priority.
			this.priority = this.defaultPriority;
			if (event.mPosition == this.verticalPosition) {
				this.priority = this.highestPriority;
			} else if ((event.mPosition - 2) < this.verticalPosition && (event.mPosition + 2) > this.verticalPosition) {
				this.priority = this.highestPriority - Math.abs(event.mPosition - this.verticalPosition);
			}
			// Posted on every selection that passes the check above, even when the priority did
			// not change.
			EventBus.getDefault().post(new DownloadVerticalEvent(this.issueUrl, this.userAgent, this.issue.issuePath, verticalElement.id, this, this.priority));
		}
	}
}
