// Stand-in for the support library's android.support.v4.app.LoaderManager under the obfuscated
// member names its callers use; hands on to the platform's android.app.LoaderManager.
package android.support.v4.app;

import android.content.Loader;
import android.os.Bundle;

public class LoaderManager {
    private final android.app.LoaderManager manager;

    LoaderManager(android.app.LoaderManager manager) {
        this.manager = manager;
    }

    /** initLoader */
    public <D> void a(int id, Bundle args, final ai<D> callbacks) {
        manager.initLoader(id, args, new android.app.LoaderManager.LoaderCallbacks<D>() {
            @Override
            public Loader<D> onCreateLoader(int loaderId, Bundle loaderArgs) {
                return callbacks.a();
            }

            @Override
            public void onLoadFinished(Loader<D> loader, D data) {
                callbacks.a((android.support.v4.a.e_2<D>) loader, data);
            }

            @Override
            public void onLoaderReset(Loader<D> loader) {
                callbacks.i_();
            }
        });
    }
}
