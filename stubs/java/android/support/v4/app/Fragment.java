// Stand-in for the support library's android.support.v4.app.Fragment under the obfuscated member
// names its callers use; hands on to the platform's android.app.Fragment. The platform lifecycle
// callbacks call the obfuscated hooks and keep the obfuscated fields in step, so subclasses may
// override either name.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    /** Arguments. */
    public Bundle r;
    /** Activity. */
    public Activity D;
    /** View. */
    public View S;
    /** Fragment manager. */
    public v C;
    /** Parent fragment. */
    public Fragment F;
    /** Child fragment manager. */
    v E;
    /** Detached. */
    public boolean K;
    /** Removing. */
    public boolean w_2;

    /** setArguments */
    public void f(Bundle args) {
        setArguments(args);
        r = args;
    }

    /** getResources */
    public final Resources e() {
        return getResources();
    }

    /** getChildFragmentManager */
    public final v f() {
        if (E == null) {
            E = new v(getChildFragmentManager());
        }
        return E;
    }

    /** isAdded */
    public final boolean g() {
        return isAdded();
    }

    /** getLoaderManager */
    public final LoaderManager i() {
        return new LoaderManager(getLoaderManager());
    }

    /** setRetainInstance */
    public final void b(boolean retain) {
        setRetainInstance(retain);
    }

    /** setHasOptionsMenu */
    public final void c(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {}

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onViewCreated */
    public void a(View view, Bundle savedInstanceState) {}

    /** onSaveInstanceState */
    public void e(Bundle outState) {}

    /** onStart */
    public void e_() {}

    /** onResume */
    public void l() {}

    /** onPause */
    public void m() {}

    /** onStop */
    public void c() {}

    /** onDestroyView */
    public void d() {}

    /** onDestroy */
    public void n() {}

    /** onDetach */
    public void j_() {}

    /** Copies the platform state into the obfuscated fields. */
    void sync() {
        r = getArguments();
        D = getActivity();
        S = getView();
        android.app.FragmentManager fm = getFragmentManager();
        if (fm == null) {
            C = null;
        } else if (C == null || C.manager != fm) {
            C = new v(fm);
        }
        F = (Fragment) getParentFragment();
        K = isDetached();
        w_2 = isRemoving();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        r = args;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sync();
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sync();
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sync();
        S = view;
        a(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        sync();
        e_();
    }

    @Override
    public void onResume() {
        super.onResume();
        sync();
        l();
    }

    @Override
    public void onPause() {
        super.onPause();
        sync();
        m();
    }

    @Override
    public void onStop() {
        super.onStop();
        sync();
        c();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sync();
        d();
        S = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sync();
        n();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sync();
        j_();
        D = null;
    }
}
