/*
 * Draws a fixed vector icon of a rising bar chart on a dark square with a rounded tab on its right
 * edge, sized in dp from the screen density. The view holds the `SlideDialog` that creates it, and
 * that dialog attaches the click handling. The constructor fixes the size and paint, and `onDraw`
 * repaints every shape in back-to-front order with the one shared `Paint`.
 */
package com.localytics.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

final class BarChartView extends View
{
  /**
   * A 10dp-wide strip from x=55 to x=65 that overlaps the square's right edge by 5dp, so with a
   * 5dp corner radius only its outer corners show rounded.
   */
  private final RectF cornerRect;
  private final Paint paint;
  private final int colorDark = Color.argb(0xff, 0x33, 0x33, 0x33);
  private final int colorMid = Color.argb(0xff, 0x8a, 0x8a, 0x8a);
  private final int colorLight = Color.argb(0xff, 0xd9, 0xd9, 0xd9);
  private final int colorPale = Color.argb(0xff, 0xdc, 0xdc, 0xdc);
  private final int colorOutline = Color.argb(0xff, 0x46, 0x46, 0x46);
  final SlideDialog dialog;

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  BarChartView(final SlideDialog targetSlideDialog, final Context context, final AttributeSet attrs)
  {
    super(context, null);

    dialog = targetSlideDialog;

    // Software rendering on KitKat and later, set before any drawing takes place.
    if (Platform.apiLevel() >= Build.VERSION_CODES.KITKAT)
    {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    final float density = getResources().getDisplayMetrics().density;
    // Precomputed once; with density 2 the strip is (110, 0, 130, 120) in pixels.
    cornerRect = new RectF(density * 55, 0, density * 65, density * 60);

    // The extra 0.5 rounds to the nearest pixel: with density 1.5, 65 × 1.5 + 0.5 = 98 wide and 60
    // × 1.5 + 0.5 = 90.5, truncated to 90 tall.
    setLayoutParams(new RelativeLayout.LayoutParams((int) (density * 65 + .5f), (int) (density * 60 + .5f)));

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(colorDark);
    paint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected final void onDraw(final Canvas canvas)
  {
    super.onDraw(canvas);
    float density = getResources().getDisplayMetrics().density;

    paint.setColor(colorDark);
    // The 60dp square is drawn first so that every later shape paints over it.
    canvas.drawRect(0, 0, density * 60, density * 60, paint);

    // Still uses the first color, so the strip joins the square as one shape.
    canvas.drawRoundRect(cornerRect, density * 5, density * 5, paint);

    paint.setColor(colorMid);
    // The four bars are 6dp wide with 3dp gaps and share a bottom at y=48; their tops at 42, 36,
    // 27 and 12 give heights of 6, 12, 21 and 36dp.
    canvas.drawRect(density * 7, density * 42, density * 13, density * 48, paint);

    paint.setColor(colorLight);
    canvas.drawRect(density * 16, density * 36, density * 22, density * 48, paint);

    paint.setColor(colorPale);
    canvas.drawRect(density * 25, density * 27, density * 31, density * 48, paint);

    paint.setColor(Color.WHITE);
    canvas.drawRect(density * 34, density * 12, density * 40, density * 48, paint);

    paint.setColor(Color.WHITE);
    // The white baseline starts inside the last bar (x 37 to 40) and runs to x=55, under the tab.
    canvas.drawRect(density * 37, density * 42, density * 55, density * 48, paint);

    paint.setColor(colorOutline);
    // Seven 4dp dots in two staggered columns: four centred at x=61 (y 42, 32, 22, 12) and three
    // at x=56 (y 37, 27, 17).
    canvas.drawOval(new RectF(density * 59, density * 40, density * 63, density * 44), paint);

    canvas.drawOval(new RectF(density * 59, density * 30, density * 63, density * 34), paint);

    canvas.drawOval(new RectF(density * 59, density * 20, density * 63, density * 24), paint);

    canvas.drawOval(new RectF(density * 59, density * 10, density * 63, density * 14), paint);

    canvas.drawOval(new RectF(density * 54, density * 35, density * 58, density * 39), paint);

    canvas.drawOval(new RectF(density * 54, density * 25, density * 58, density * 29), paint);

    canvas.drawOval(new RectF(density * 54, density * 15, density * 58, density * 19), paint);
  }
}
