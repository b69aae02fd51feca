/*
 * Builds the about screen. It sets the title, inflates the layout and hooks the license button to
 * AboutLicenseListener. It then fills two text views: one with a label followed by the package's
 * versionCode, the other with the device UUID from the FulfillmentService singleton.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;

/**
 * Fragment used to display version information about the application along with licensing information
 */
public final class AboutFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.about_title);
        // The container supplies layout parameters only; the fragment manager attaches the
        // returned view.
        View rootView = inflater.inflate(R.layout.about_fragment, container, false);
        rootView.setOnTouchListener(new AboutTouchListener(this));

        ((Button) rootView.findViewById(R.id.license_button)).setOnClickListener(new AboutLicenseListener(this));

        TextView buildView = (TextView) rootView.findViewById(R.id.build_no);
        PackageInfo info = null;
        try {
            // Flags 0 ask for no extra package details, since only versionCode is read; a lookup
            // failure is only printed.
            info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The text is the label, a space and the versionCode, so versionCode 57 gives "<label>
        // 57".
        buildView.setText(getResources().getString(R.string.about_build_no_string) + " " + info.versionCode);

        TextView deviceIdView = (TextView) rootView.findViewById(R.id.device_id);
        deviceIdView.setText(FulfillmentService.getInstance().getDeviceUuid());
        return rootView;
    }
}
