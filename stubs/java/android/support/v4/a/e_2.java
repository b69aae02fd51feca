// Stand-in for the support library's Loader (android.support.v4.content.Loader) under its
// obfuscated name android.support.v4.a.e_2; hands on to the platform's loaders (AsyncTaskLoader,
// the base its one subclass, the cursor loader com.c.a.a.a.b_2, needs).
package android.support.v4.a;

import android.content.AsyncTaskLoader;
import android.content.Context;

public abstract class e_2<D> extends AsyncTaskLoader<D> {
    public e_2(Context context) {
        super(context);
    }

    /** onContentChanged: loads again when started. */
    public final void g() {
        onContentChanged();
    }
}
