package com.alvavex.svenbenny.whitelabelapplication;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * A task that deletes the download markers in the verticals of the issues
 * found in a downloads directory.
 */
public final class DownloadMarkerRemover extends AsyncTask<Void, Void, Void> {


/**
 * The path is not checked here; a missing or non-directory path makes the task do nothing.
 */
public DownloadMarkerRemover(String downloads) {
    rootPath = downloads;
}

@Override
protected Void doInBackground(Void... params) {
    // Look into the downloads directory for issue directories, i.e.
    // directories with an issue.xml within.
    final File downloadsDir = new File(rootPath);
    File[] possibleDownloadDirs = null;


    if (downloadsDir.exists() && downloadsDir.isDirectory()) {
        possibleDownloadDirs = downloadsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.exists() && pathname.isDirectory()) {
                    // Only directories holding an issue.xml count as issues.
                    return new File(pathname.getPath() + File.separator
                        + "issue.xml").exists();
                }
                return false;
            }
        });
    }
    // listFiles returns null when listing fails, so the loop is skipped.
    if (possibleDownloadDirs != null) {
        for (File aDir : possibleDownloadDirs) {
            deleteDownloadMarkers(aDir);
        }
    }

    return null;
}

/**
 * Looks into the subdirectories of the verticals directory and
 * removes their download markers.
 */
private void deleteDownloadMarkers(File dir) {
    // Look into verticals directory
    File[] subdirs = (new File(dir, "verticals")).listFiles(new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    });

    if (subdirs != null) {
        for (File aDir : subdirs) {
            try {
                // A failure on one vertical is swallowed so the other verticals are still
                // processed.
                FileUtils.forceDelete(new File(aDir, ".downloaded"));
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
private String rootPath;

}
