/*
 * Shows a bundled help MIB. On first use, CopyMibTask copies the chosen asset under demo into the
 * files directory, and the fragment's MibDecompressor unpacks it into a directory named after the
 * asset minus its last four characters. Once issue.xml exists there, it is parsed with IssueLoader
 * and rendered with IssueViewBuilder. Decompression progress arrives as MibDecompressEvent on the
 * main thread and drives the progress bar and percentage text until the MIB shows or an error
 * replaces it. onDestroy unregisters from the bus and cancels a decompression that is still
 * running.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.comparators.VersionComparator;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.mibkit.IssueViewBuilder;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.parse.IssueLoader;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.mibkit.utils.MibDecompressor;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

/**
 * Displays embedded help in the form of a MIB. Performs its own MIB parse
 */

public final class HelpFragment extends BaseFragment {
    /**
     * Created in onCreate and also read on CopyMibTask's background thread, which decompresses
     * only while the executor is not shut down. onCreateView treats a shut-down executor as a
     * failed decompression.
     */
    MibDecompressor decompressor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in n().
        EventBus.getDefault().register(this);
        decompressor = new MibDecompressor(getActivity().getApplicationContext());
        // Decompression progress is posted as MibDecompressEvent, which this fragment subscribes to
        decompressor.eventClass = MibDecompressEvent.class;

        // Copy the MIB
        File mibDir = new File(getMibPath(getActivity()));
        // The copy runs only when the unpacked directory is missing, so an already unpacked MIB is
        // reused on later visits.
        if (!mibDir.exists()) {
            CopyMibTask task = new CopyMibTask(this);
            task.execute();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.help_title);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.help_fragment, container, false);

        File mibDirectory = new File(getMibPath(getActivity()));
        // There are three states. With no directory yet, the copy or decompression is pending and
        // an indeterminate bar waits for events. A shut-down executor shows the error text.
        // Otherwise the MIB is shown, unless decompression is still running, in which case the
        // done event shows it.
        if (!mibDirectory.exists()) {
            // Present loading message
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
            progressBar.setIndeterminate(true);
            TextView progressText = (TextView) rootView.findViewById(R.id.progress_text);
            progressText.setText(R.string.loading_help_mib);
        } else {
            if (decompressor.executor.isShutdown()) {
                // Present error message
                TextView progressText = (TextView) rootView.findViewById(R.id.progress_text);
                progressText.setText(R.string.decompress_error_notification_message);
            } else if (!decompressor.isRunning() && !isDetached() && !isRemoving()) {
                // Load the mib
                showMib(rootView);
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only a decompression still in progress is cancelled, since the fragment that would
        // display its result is going away.
        if (decompressor != null && decompressor.isRunning()) {
            decompressor.cancel();
        }
    }

    /**
     * Gets path to mib based on assets dir
     *
     * @param context Application context
     * @return Absolute path to mib
     */
    final String getMibPath(Context context) {
        String mibName = findLatestAssetName(context);
        String mibNameNoZip = context.getFilesDir() + File.separator + mibName;
        // Drops the last four characters of the asset name, so an asset demo/help.zip maps to
        // <filesDir>/demo/help.
        mibNameNoZip = mibNameNoZip.substring(0, mibNameNoZip.length() - 4);
        File mibDir = new File(mibNameNoZip);
        return mibDir.getAbsolutePath();
    }

    /**
     * Gets asset path of mib
     *
     * @param context Application context
     * @return Path to asset
     */
    final String findLatestAssetName(Context context) {
        String[] assetList = {};
        try {
            // An IOException leaves the list empty.
            assetList = context.getAssets().list("demo");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> assets = Arrays.asList(assetList);
        String asset = null;

        // Returns null unless the fragment is added, neither detached nor being removed.
        if (isAdded() && !isDetached() && !isRemoving()) {
            VersionComparator versionComparator =
                    new VersionComparator(getResources());
            // Sorts with VersionComparator and takes the first entry, so whichever asset that
            // comparator orders first is used. The returned name keeps its demo/ prefix, so it
            // works both as an asset path and as a path under the files directory.
            Collections.sort(assets, versionComparator);

            asset = "demo/" + assets.get(0);
        }

        return asset;
    }

    static void copyAsset(Context appContext, String fileName) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = appContext.getAssets().open(fileName);

            // The destination mirrors the asset path under the files directory, so demo/x.zip
            // lands in <filesDir>/demo/x.zip; forceMkdir creates the demo directory first.
            File destinationFile = new File(appContext.getFilesDir(), fileName);
            FileUtils.forceMkdir(destinationFile.getParentFile());

            out = new FileOutputStream(destinationFile);
            IOUtils.copy(in, out);
        } finally {
            // From KitKat on, closeQuietly swallows close failures. On older releases close is
            // called directly, so an IOException from it reaches the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            } else {
                in.close();
                out.close();
            }
        }
    }

    /**
     * Shows MIB
     */
    private void showMib(ViewGroup rootView) {
        String mibPath = getMibPath(getActivity());
        File issueFile = new File(mibPath + File.separator + "issue.xml");
        // Nothing is rendered unless the unpacked directory holds issue.xml.
        if (issueFile.exists()) {
            MIBIssue issue = null;
            try {
                issue = IssueLoader.load(mibPath, getResources());
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                AppLogger.error("HelpFragment", "Unable to display help mib", e);
            }

            // Hide loading indicators
            rootView.findViewById(R.id.progress_container).setVisibility(View.GONE);

            // Present mib to user
            IssueViewBuilder viewBuilder = new IssueViewBuilder();
            // The built view is appended after the progress container is hidden, so it takes the
            // space the loading indicators used.
            View modulesView = viewBuilder.build(HelpFragment.this, null, 0, issue, null, null);
            rootView.addView(modulesView);
        }
    }

    /**
     * Handles decompression progress events on the UI thread. Must be public so the event bus
     * can find this method.
     *
     * @param event Event representing decompression progress
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MibDecompressEvent event) {
        // Events are ignored while there is no view.
        if (getView() != null) {
            ViewGroup rootView = (ViewGroup) getView();
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
            TextView progressText =
                    (TextView) rootView.findViewById(R.id.progress_text);

            // A failed finish replaces the progress text with the error and returns before the
            // progress update below. A successful finish shows the MIB and still falls through to
            // that update when isStarted is false.
            if (event.isDone) {
                if (!event.result) {
                    progressText.setText(R.string.decompress_error_notification_message);
                    return;
                } else {
                    showMib(rootView);
                }
            }

            if (!event.isStarted) {
                progressBar.setProgress(event.mProgress);
                progressBar.setMax(event.mNumOfEntries);
                progressBar.setIndeterminate(false);
                // The percentage is progress over entries as a float, truncated to int: 3 of 12
                // entries gives 300 / 12.0 = 25, shown after the title as " 25 %".
                progressText.setText(getResources().getString(
                        R.string.decompressProgressBarTitle) + String.format(" %d",
                        (int) ((event.mProgress * 100) / (event.mNumOfEntries * 1.0f))) + " %");
            }
        }
    }
}
