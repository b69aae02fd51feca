/*
 * Lets the user pick an archive from external storage and unpack it, reporting progress as it
 * goes. onCreate registers the fragment on the default EventBus and builds the decompressor.
 * onCreateView lists the matching files and binds their names to the list, and a tap starts
 * decompression of that file. The decompressor's progress events then arrive in onEventMainThread,
 * which updates the bar and the text. Registration made in onCreate is undone only in onDestroy,
 * so events can arrive while no view exists.
 */
package com.alvavex.svenbenny.whitelabelapplication.wizard;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.mibkit.utils.MibDecompressor;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.whitelabelapplication.events.ImportWizardDecompressEvent;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileFilter;

/**
 * Lists the MIB files in the storage directory; the one tapped is unpacked into the issues
 * folder, named after the file, with its progress shown. LibraryManager lists it once done.
 */
public final class ImportWizardFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Created in onCreate, so onItemClick depends on onCreate having run first.
     */
    MibDecompressor decompressor;
    /**
     * Filled by onCreateView; list positions index straight into it.
     */
    File[] mibFiles;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        decompressor = new MibDecompressor(getActivity().getApplicationContext());
        // Set so the decompressor's events have the type that onEventMainThread receives.
        decompressor.eventClass = ImportWizardDecompressEvent.class;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_fragment, container, false);
        File storage = Environment.getExternalStorageDirectory();
        mibFiles = storage.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Lowercased first, so "Issue.MIB" and "a.Zip" also match; isFile skips
                // directories.
                String name = file.getName().toLowerCase();
                return file.isFile() && (name.endsWith(".mib") || name.endsWith(".zip"));
            }
        });
        // File.listFiles returns null when the directory can't be listed; an empty array keeps the
        // loop and the adapter working.
        if (mibFiles == null) {
            mibFiles = new File[0];
        }
        String[] names = new String[mibFiles.length];
        for (int i = 0; i < mibFiles.length; i++) {
            names[i] = mibFiles[i].getName();
        }
        ((TextView) view.findViewById(R.id.progress_text)).setText(
                getResources().getString(R.string.import_wizard_hint, storage.getAbsolutePath()));
        ListView list = view.findViewById(R.id.wizard_list);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File mib = mibFiles[position];
        // Both accepted extensions are four characters, so dropping the last four also turns
        // "1234.zip" into "1234"; the result is appended to issuesDirectory with no separator
        // added.
        String name = mib.getName();
        // "1234.mib" goes to <issues>/1234
        decompressor.decompress(mib.getAbsolutePath(),
                FulfillmentService.getInstance().issuesDirectory
                        + name.substring(0, name.length() - 4), false, true);
    }

    /**
     * Shows the unpacking progress, then its result.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ImportWizardDecompressEvent event) {
        // Events can still arrive after the view is destroyed, because unregistering waits for
        // onDestroy.
        if (getView() == null) {
            return;
        }
        ProgressBar progressBar = getView().findViewById(R.id.progress_bar);
        TextView progressText = getView().findViewById(R.id.progress_text);
        if (event.isDone) {
            progressBar.setVisibility(View.GONE);
            progressText.setText(event.result ? R.string.import_done
                    : R.string.decompress_error_notification_message);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // Max is set before progress because ProgressBar clamps progress to the current max;
            // for example, 30 of 120 entries shows a quarter full.
            progressBar.setMax(event.mNumOfEntries);
            progressBar.setProgress(event.mProgress);
            progressText.setText(R.string.decompressProgressBarTitle);
        }
    }
}
