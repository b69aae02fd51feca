// Stand-in for Universal Image Loader's ImageLoader under its obfuscated name com.f.a.b.f_2;
// hands on to the served com.nostra13.universalimageloader.core.ImageLoader.
package com.f.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    /** getInstance */
    public static f_2 a() {
        return INSTANCE;
    }

    /** displayImage */
    public void a(String uri, ImageView view) {
        a(uri, view, (d_2) null);
    }

    /** displayImage */
    public void a(String uri, ImageView view, d_2 options) {
        ImageLoader loader = ImageLoader.getInstance();
        // Nothing else configures the loader: the first display sets it up with the defaults.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        DisplayImageOptions displayOptions = options != null ? options.options : null;
        loader.displayImage(uri, view, displayOptions);
    }

    /** cancelDisplayTask */
    public void a(ImageView view) {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().cancelDisplayTask(view);
        }
    }
}
