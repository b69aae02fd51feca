/*
 * Error screen for a vertical that could not be downloaded or loaded, with a button to try again.
 * newInstance stores the failure reason and the download parameters in the arguments, and onCreate
 * copies them into fields. onCreateView picks the message from the reason. It also makes the retry
 * button post a DownloadVerticalEvent built from those fields on the default EventBus.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvavex.svenbenny.mibkit.LayoutIds;
import com.alvavex.svenbenny.mibkit.StringIds;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.events.DownloadVerticalEvent;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import de.greenrobot.event.EventBus;

/**
 * This fragment informs the user that there was an error downloading or loading a vertical.
 * It offers the chance to retry.
 */
public final class VerticalLoadingFailedFragment extends Fragment {
    /**
     * Copied from the arguments in onCreate and reused unchanged for every retry. They stay null,
     * or 0 for the priority, when no arguments were given.
     */
    String issueUrl;
    String userAgent;
    String downloadDir;
    String verticalLink;
    int retryPriority;

    /**
     * Reason code: 1 selects vertical_download_no_connection, 2 selects vertical_download_failed,
     * and any other value selects vertical_loading_failed.
     */
    private int reason;

    public static VerticalLoadingFailedFragment newInstance(int reason, String issueUrl, String
            userAgent, String downloadDir, String verticalLink, int retryPriority) {
        VerticalLoadingFailedFragment f = new VerticalLoadingFailedFragment();
        Bundle args = new Bundle();
        args.putInt("reason", reason);
        args.putString("issue_url", issueUrl);
        args.putString("user_agent", userAgent);
        args.putString("download_dir", downloadDir);
        args.putString("vertical_link", verticalLink);
        args.putInt("retry_priority", retryPriority);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments only an error is logged. reason then stays 0, which shows the
        // loading-failed text, and a retry posts an event with null strings and priority 0.
        if (args == null) {
            AppLogger.error("VerticalLoadingFailedFragment", "args is null");
        } else {
            reason = args.getInt("reason");
            issueUrl = args.getString("issue_url");
            userAgent = args.getString("user_agent");
            downloadDir = args.getString("download_dir");
            verticalLink = args.getString("vertical_link");
            retryPriority = args.getInt("retry_priority");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.vertical_loading_failed_fragment, container, false);

        TextView errorReason = (TextView) root.findViewById(ViewIds.error_reason);

        // Case 3 and the default set the same text, so an unknown code reads as a loading failure.
        switch(reason) {
            case 1:
                errorReason.setText(StringIds.vertical_download_no_connection);
                break;
            case 2:
                errorReason.setText(StringIds.vertical_download_failed);
                break;
            case 3:
                errorReason.setText(StringIds.vertical_loading_failed);
                break;
            default:
                errorReason.setText(StringIds.vertical_loading_failed);
                break;
        }

        Button retryButton = (Button) root.findViewById(ViewIds.retry_button);
        // The button is optional in the layout. Without it, the fragment only shows the message.
        if(retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click posts a fresh event with the stored parameters and null as the
                    // fifth argument. The fragment neither disables the button nor waits for a
                    // result.
                    EventBus.getDefault().post(new DownloadVerticalEvent(issueUrl, userAgent, downloadDir,
                            verticalLink, null, retryPriority));
                }
            });
        }

        return root;
    }
}
