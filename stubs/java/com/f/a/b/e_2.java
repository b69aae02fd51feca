// Stand-in for Universal Image Loader's DisplayImageOptions.Builder under its obfuscated name
// com.f.a.b.e_2; builds the served options.
package com.f.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class e_2 {
    /** cacheInMemory */
    public boolean h;
    /** cacheOnDisk */
    public boolean i;
    /** displayer */
    public BitmapDisplayer q;

    /** build */
    public d_2 a() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(h).cacheOnDisk(i);
        if (q != null) {
            builder.displayer(q);
        }
        return new d_2(builder.build());
    }
}
