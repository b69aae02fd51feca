/*
 * Starts the backend on its default port, launches WhiteLabelActivity, waits until the store shows
 * products, then draws the decor view into an ARGB_8888 bitmap and saves it as a PNG. The native
 * graphics mode gives real pixels, and the qualifiers fix a 400 by 800 dp screen.
 */
package com.alvavex.svenbenny.whitelabelapplication;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvavex.svenbenny.backend.FulfillmentBackend;
import com.alvavex.svenbenny.serviceplus.BackendStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the backend stand-in on the port that service_plus_url names, the launcher
 * activity under Robolectric, and its screen written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppStartTest {

    @Test
    public void launcherOpensOnTheStoreWithTheBackendsIssues() throws Exception {
        // The backend is started directly here, and the finally block stops it so the port is free
        // again.
        FulfillmentBackend backend = FulfillmentBackend.start(new File("stubs/backend/resources"), FulfillmentBackend.DEFAULT_PORT);
        try {
            WhiteLabelActivity activity = Robolectric.setupActivity(WhiteLabelActivity.class);
            BackendStandIn.await(() -> !LibraryManager.getInstance().products.visibleProducts.isEmpty());
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's size, which setupActivity has already laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png);
            // The only check is that the file is not empty.
            assertTrue(png.length() > 0);
        } finally {
            backend.stop();
        }
    }
}
