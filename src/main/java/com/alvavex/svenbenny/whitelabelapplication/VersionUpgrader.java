/*
 * Checks once per stored app version whether old issues need moving. If the version saved in
 * private preferences is below 5.4.0, it starts a LegacyIssuesTask on the my_issues folder in the
 * app's external downloads directory. It then saves 5.5.0, so later calls return at once.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public final class VersionUpgrader {

    private static final Version UPDATE_THRESHOLD = new Version(5, 4, 0);

    static void checkForUpgrade(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("svenbenny_update_prefs", Context.MODE_PRIVATE);
        String currentVersion = prefs.getString("svenbenny_version", null);
        // A missing version counts as 0.0.0, so a first run also checks: 0.0.0 against 5.4.0 gives
        // -1 because 0 < 5.
        if (currentVersion == null) {
            currentVersion = "0.0.0";
            prefs.edit().putString("svenbenny_version", "5.5.0").apply();
        } else if (currentVersion.equals("5.5.0")) {
            return;
        }
        if (new Version(currentVersion).compareVersion(UPDATE_THRESHOLD) < 0) {
            File oldDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Without external storage the method returns before saving the version, so a stored
            // older version is checked again on the next call.
            if (oldDir == null) {
                return;
            }
            new LegacyIssuesTask(oldDir.getAbsolutePath() + File.separator + "my_issues").execute(new Void[0]);
        }
        prefs.edit().putString("svenbenny_version", "5.5.0").apply();
    }
}
