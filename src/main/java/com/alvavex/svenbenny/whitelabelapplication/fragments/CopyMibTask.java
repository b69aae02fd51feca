package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.alvavex.svenbenny.mibkit.utils.AppLogger;

import java.io.File;
import java.io.IOException;

/**
 * Asynchronously copies the help MIB asset and decompresses it
 */
final class CopyMibTask extends AsyncTask<Void, Void, Void> {
    final HelpFragment owner;

    CopyMibTask(HelpFragment owner) {
        this.owner = owner;
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        return copyMibFromAssets();
    }

    /**
     * Copies the newest help asset into the files directory, then decompresses it into getMibPath.
     * Skipped when there is no context or when the fragment is detached or being removed.
     */
    private Void copyMibFromAssets() {
        if (owner.getActivity() != null) {
            Context appContext = owner.getActivity().getApplicationContext();
            if (appContext != null) {
                if (!owner.isDetached() && !owner.isRemoving()) {
                    try {
                        String mibName = owner.findLatestAssetName(appContext);

                        // Copy mib asset to files directory
                        HelpFragment.copyAsset(appContext.getApplicationContext(), mibName);

                        // Decompress the mib after copying it
                        if (!isCancelled() && owner.decompressor != null &&
                                !owner.decompressor.executor.isShutdown()) {
                            // Skipped if the task was cancelled or the decompressor's executor is
                            // shut down.
                            owner.decompressor.decompress(appContext.getFilesDir() +
                                    File.separator + owner.findLatestAssetName(appContext), owner
                                    .getMibPath(appContext), false, true);
                        }
                    } catch (IOException ioe) {
                        // Copy failures are logged and the decompress step is skipped.
                        AppLogger.error("HelpFragment", "Unable to copy mib from assets", ioe);
                    }
                }
            }
        }
        return null;
    }
}
