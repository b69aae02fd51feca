// Stand-in for Universal Image Loader's FadeInBitmapDisplayer under its obfuscated name
// com.f.a.b.c.b_2; the served displayer.
package com.f.a.b.c;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public final class b_2 extends FadeInBitmapDisplayer {
    public b_2(int durationMillis) {
        super(durationMillis);
    }
}
