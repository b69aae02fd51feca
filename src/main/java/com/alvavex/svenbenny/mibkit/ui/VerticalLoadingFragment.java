/*
 * Placeholder shown while a vertical downloads. It shows the vertical's name from the arguments
 * and a progress bar that starts out indeterminate. As a DownloadListener it acts only on progress
 * callbacks, switching the bar to a determinate value with percentage text once a total is known.
 * The other callbacks do nothing.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvavex.svenbenny.mibkit.LayoutIds;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.services.download.DownloadListener;

/**
 * Fragment which shows that a vertical is currently downloading.
 * It displays a progress bar and includes support for a download listener
 */
public final class VerticalLoadingFragment extends Fragment implements DownloadListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.vertical_loading, container, false);

        // The cast expects FrameLayout params from the container. They are changed only when the
        // layout is not compact.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        // Compact mode, read from is_compact with false as the default, keeps the layout's own
        // margins.
        boolean compact = getArguments().getBoolean("is_compact", false);
        if(!compact) {
            int screenWidthDp = getResources().getConfiguration().screenWidthDp;
            // Example: a 1000x600 dp screen gives a margin of 50 + 200 = 250 dp on each side, a
            // portrait screen 50 dp; in pixels.
            int margin = (int) ((50 + Math.max(0, screenWidthDp - getResources().getConfiguration().screenHeightDp) / 2)
                    * getResources().getDisplayMetrics().density);
            params.setMargins(margin, 0, margin, 0);
            // Start and end margins exist only from API 17. Older versions rely on the left and
            // right margins set just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginEnd(margin);
                params.setMarginStart(margin);
            }
            root.setLayoutParams(params);
        }

        ((TextView) root.findViewById(ViewIds.vertical_name)).setText(getArguments().getString("vertical_name"));

        ((ProgressBar) root.findViewById(ViewIds.progress_bar)).setIndeterminate(true);

        return root;
    }

    @Override
    public void onVerticalDownloaded(String url) {
        // do nothing
    }

    @Override
    public void onDownloadFinished(String url, int status) {
        // do nothing
    }

    @Override
    public void onDownloadFinished(String url) {
        // do nothing
    }

    @Override
    public void onDownloadProgress(String url, final long progress, final long total) {
        // Views may be touched only on the UI thread, so the update is posted there. It is skipped
        // when the fragment is detached, being removed, or has no activity.
        final Activity a = getActivity();
        if(!isDetached() && !isRemoving() && a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view is checked again inside the runnable, because it can be gone by the
                    // time the posted work runs.
                    View root = getView();
                    if (root != null) {
                        ProgressBar progressBar = (ProgressBar) root.findViewById(ViewIds.progress_bar);
                        // A total of -1 stands for an unknown size and keeps the bar
                        // indeterminate.
                        if(total == -1) {
                            progressBar.setIndeterminate(true);
                        } else {
                            progressBar.setIndeterminate(false);
                            // Both values are truncated to int. Example: progress 512 of 2048 sets
                            // max 2048, progress 512 and the text 25.00%, formatted in the default
                            // locale.
                            progressBar.setMax((int) total);
                            progressBar.setProgress((int) progress);
                            ((TextView) root.findViewById(ViewIds.progress_text)).setText(String.format("%.2f%%", (float) progress / (float) total * 100));
                        }
                    }
                }
            });
        }
    }
}
