// Stand-in for the support library's LoaderManager.LoaderCallbacks under its obfuscated name
// android.support.v4.app.ai.
package android.support.v4.app;

import android.support.v4.a.e_2;

public interface ai<D> {
    /** onCreateLoader */
    e_2<D> a();

    /** onLoadFinished */
    void a(e_2<D> loader, D data);

    /** onLoaderReset */
    void i_();
}
