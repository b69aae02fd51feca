/*
 * Checks layout arithmetic: how ScaleUtils and PageScale fit an issue page to a screen and pad it,
 * and how TowerScrollAdapter.place fills caller-given left and top arrays for a list of blocks and
 * returns the content height.
 */
package com.alvavex.svenbenny.mibkit.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.alvavex.svenbenny.mibkit.model.Alignment;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.PageScale;
import com.alvavex.svenbenny.mibkit.utils.ScaleUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlacementTest {

    private static DisplayMetrics screen(int width, int height) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = width;
        metrics.heightPixels = height;
        return metrics;
    }

    private static Block block(int top, int width, int height, Alignment alignment) {
        Block block = new Block();
        block.top = top;
        block.width = width;
        block.height = height;
        block.horizontalAlignment = alignment;
        return block;
    }

    @Test
    public void pageIsScaledToFitAndCentered() {
        DisplayMetrics metrics = screen(1080, 1920);
        float scale = ScaleUtils.getScaleFactor(metrics, new IssueSize(1024, 768));
        // 1.40625 is 1080 / 768, which is smaller than the other ratio, 1920 / 1024 = 1.875.
        assertEquals(1.40625f, scale, 0.0001f);

        PageScale pageScale = new PageScale(metrics, Configuration.ORIENTATION_PORTRAIT, (int) (1024 * scale), (int) (768 * scale));
        // The scaled page is 1440 by 1080, so (1920 - 1440) / 2 = 240 goes above it and nothing
        // goes at the sides.
        assertEquals(240, pageScale.topPadding);
        assertEquals(0, pageScale.sidePadding);
        assertEquals(1.0f, ScaleUtils.getScaleFactor(metrics, new IssueSize(0, 0)), 0f);
    }

    @Test
    public void blocksFlowOrSitAtTheirTopAndAlignSideways() {
        Block hung = block(40, 200, 200, Alignment.RIGHT);
        hung.left = 548;
        int[] lefts = new int[5];
        int[] tops = new int[5];
        int height = TowerScrollAdapter.place(Arrays.asList(
                block(-1, 500, 100, null),
                block(-1, 200, 50, Alignment.RIGHT),
                block(300, 200, 100, Alignment.CENTER),
                block(-1, 1000, 20, Alignment.LEFT),
                hung), 1000, 10, lefts, tops);
        // With width 1000 and offset 10, RIGHT gives 10 + 1000 - 200 = 810 and CENTER gives 10 +
        // 400 = 410. The hung block keeps its own left, 548 + 10. Flowing blocks stack at 0, 100
        // and then 150, because the fixed block at 300 does not move the flow.
        assertArrayEquals(new int[] {10, 810, 410, 10, 558}, lefts);
        assertArrayEquals(new int[] {0, 100, 300, 150, 40}, tops);
        // The height is the lowest bottom, 300 + 100 = 400, not the flow's 170.
        assertEquals(400, height);
    }
}
