/*
 * Shows the titles of the products that LibraryManager.loadLocalProducts returns in the wizard
 * layout. Tapping a title zips that product's folder into a file on external storage in an
 * AsyncTask, then reports the path or a failure in the progress text. products and the list's
 * titles share indexes, so the tapped position selects the product. The static export and addFiles
 * write each regular file as a zip entry, recursing into subfolders with a growing path prefix.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Lists the downloaded issues; the one tapped is written to the storage directory as a MIB file
 * named after its folder ("1234" gives "1234.mib"), which the import wizard reads back.
 */
public final class ExportWizardFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    final ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_fragment, container, false);
        // onCreateView can run again for the same instance; without clearing, products would hold
        // duplicates and no longer line up with the titles.
        products.clear();
        Collection<ProductInfo> local = LibraryManager.getInstance().loadLocalProducts();
        if (local != null) {
            products.addAll(local);
        }
        // Built in the same order as products, so row i shows products.get(i).
        String[] titles = new String[products.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = products.get(i).title;
        }
        ((TextView) view.findViewById(R.id.progress_text)).setText(R.string.export_wizard_hint);
        ListView list = view.findViewById(R.id.wizard_list);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final File folder = new File(products.get(position).path);
        // Named after the folder's last path element, for example folder ".../1234" gives
        // "1234.mib" at the root of external storage; an existing file of that name is
        // overwritten.
        final File mib = new File(Environment.getExternalStorageDirectory(), folder.getName() + ".mib");
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Only an IOException is caught: it is logged and reported as false.
                    export(folder, mib);
                    return true;
                } catch (IOException e) {
                    AppLogger.error("ExportWizardFragment", "Unable to export " + folder, e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The user may have left before the task finished; with no view, no message is
                // shown.
                if (getView() != null) {
                    ((TextView) getView().findViewById(R.id.progress_text)).setText(result
                            ? getResources().getString(R.string.export_done, mib.getAbsolutePath())
                            : getResources().getString(R.string.export_failed));
                }
            }
        }.execute();
    }

    /**
     * Zips the issue folder's files (export.xml among them) under their paths relative to it.
     */
    static void export(File folder, File mib) throws IOException {
        // The finally block closes the stream even when adding a file fails.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(mib));
        try {
            // The empty prefix stores top-level files by name alone, for example "export.xml".
            addFiles(out, folder, "");
        } finally {
            out.close();
        }
    }

    private static void addFiles(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory; then nothing is added
        // and the zip stays empty.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Folders get no entry of their own, only their files under the prefix; for
                // example "1.jpg" in "pages" becomes "pages/1.jpg", so empty folders are left out.
                addFiles(out, file, prefix + file.getName() + "/");
            } else {
                // An entry's data goes between putNextEntry and closeEntry; the input stream is
                // closed in finally even when the copy fails.
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    IOUtils.copy(in, out);
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        }
    }
}
