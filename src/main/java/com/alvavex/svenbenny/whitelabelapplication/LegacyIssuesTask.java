package com.alvavex.svenbenny.whitelabelapplication;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

/**
 * Moves the issues that old versions kept in folders named "id-mib" (e.g. "1234-2") to the
 * folders named by product id ("1234") where this version looks for them.
 */
final class LegacyIssuesTask extends AsyncTask<Void, Void, Void> {
    private final String issuesPath;

    LegacyIssuesTask(String issuesPath) {
        this.issuesPath = issuesPath;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File[] folders = new File(issuesPath).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                int dash = folder.getName().lastIndexOf('-');
                if (dash > 0 && new File(folder, "issue.xml").exists()) {
                    String id = folder.getName().substring(0, dash);
                    File target = new File(folder.getParentFile(), id);
                    // An issue already kept under its id stays as it is.
                    if (TextUtils.isDigitsOnly(id) && !target.exists()) {
                        folder.renameTo(target);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The moved issues keep no vertical download markers of the old version.
     */
    @Override
    protected void onPostExecute(Void result) {
        new DownloadMarkerRemover(issuesPath).execute();
    }
}
