/*
 * Supplies a one-row list whose only item is the fixed text "Cancel". `getView` builds a padded
 * vertical `LinearLayout` holding a `TextView` with id 1 the first time. It reuses a recycled row
 * when one is passed in, and rebinds the text and bold style on every call. The row background is
 * a white drawable with rounded corners on Jelly Bean and later, and a plain white color on older
 * platforms.
 */
package com.localytics.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CancelListAdapter extends BaseAdapter
{
  final ListHost host;
  /**
   * Fixed at length 1, so `getCount` returns 1, and any position other than 0 makes `getItem` and
   * `getView` throw `ArrayIndexOutOfBoundsException`.
   */
  private final String[] items = new String[1];
  private final Context context;

  @Override
  public final Object getItem(final int position)
  {
    return items[position];
  }

  CancelListAdapter(final ListHost listHost, final Context targetContext)
  {
    super();
    host = listHost;
    context = targetContext;
    items[0] = "Cancel";
  }

  @Override
  public final int getCount()
  {
    return items.length;
  }

  @Override
  public final long getItemId(final int position)
  {
    return position;
  }

  @Override
  public final View getView(final int position, View view, final ViewGroup viewGroup)
  {
    TextView text;

    // Rows are built only when no recycled view is passed in; otherwise the lookup by id 1 below
    // finds the existing `TextView`.
    if (view == null)
    {
      final LinearLayout linearLayout = new LinearLayout(context);
      view = linearLayout;

      linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      linearLayout.setOrientation(LinearLayout.VERTICAL);

      // The padding is 6dp, rounded to the nearest pixel; with density 2 it is 12px above and
      // below.
      int spacing = (int) (context.getResources().getDisplayMetrics().density * 6 + 0.5f);
      linearLayout.setPadding(0, spacing, 0, spacing);

      text = new TextView(context);
      // This id is what the `findViewById` below relies on to find the label in a reused row.
      text.setId(1);
      text.setTextSize(26);
      text.setTextColor(Color.argb(255, 0, 91, 255));
      text.setGravity(Gravity.CENTER);
      linearLayout.addView(text);

      final float px = host.resources().getDisplayMetrics().density * 8f;
      // Three white stops make the gradient a single flat white; only the corner rounding sets it
      // apart from the fallback color.
      final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.WHITE, Color.WHITE, Color.WHITE});
      gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
      // Eight values set the x and y radius for each of the four corners, all 8dp.
      gradientDrawable.setCornerRadii(new float[]{px, px, px, px, px, px, px, px});
      if (Platform.apiLevel() >= Build.VERSION_CODES.JELLY_BEAN)
      {
        view.setBackground(gradientDrawable);
      }
      else
      {
        view.setBackgroundColor(Color.WHITE);
      }
    }
    
    // Runs for both new and recycled rows, so the text and bold typeface are always rebound.
    text = view.findViewById(1);
    text.setText(items[position]);
    text.setTypeface(null, Typeface.BOLD);
    return view;
  }
}
