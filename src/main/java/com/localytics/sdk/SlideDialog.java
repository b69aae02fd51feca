/*
 * Shows the bar-chart icon as a small floating dialog near the top-left of the screen that slides
 * in from the left. Tapping the icon, or pressing Back, starts a slide-out animation. When that
 * animation ends, the host is told the dialog is no longer shown. A tap also invokes the callback
 * stored under key 9 in the host's callbacks, if there is one. The window is made transparent and
 * undimmed, and is not touch-modal, so touches outside the icon still reach the windows behind it.
 */
package com.localytics.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class SlideDialog extends Dialog
{
  final MessagingContext host;
  private DisplayMetrics metrics;
  RelativeLayout layout;
  private TranslateAnimation slideIn;
  TranslateAnimation slideOut;

  public SlideDialog(final MessagingContext targetMessagingContext, final Context context, final int callToAction)
  {
    super(context, android.R.style.Theme_Dialog);

    host = targetMessagingContext;
    layout = new RelativeLayout(getContext());

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    layout.setLayoutParams(params);

    BarChartView thumb = new BarChartView(this, getContext(), null);
    thumb.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(final View view)
      {
        // `slideOut` is assigned later in this constructor, but a click can only arrive after
        // construction, so the field is already set when this runs.
        layout.startAnimation(slideOut);

        // Both the callback collection and the entry under key 9 may be absent, and each is
        // checked before the call.
        if (host.callbacks != null)
        {
          MessagingCallback callback = (MessagingCallback) host.callbacks.get(9);

          if (callback != null)
          {
            callback.call(null);
          }
        }

      }
    });

    layout.addView(thumb);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(layout);

    // Starts one full parent width to the left (-1) and ends at its normal place (0), with no
    // vertical movement, over 250 ms.
    slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
    slideIn.setDuration(250);

    slideOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
    slideOut.setDuration(250);

    slideOut.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(final Animation animation)
      {
      }

      @Override
      public void onAnimationEnd(final Animation animation)
      {
        // Clears the host's shown flag only when the slide-out finishes; nothing here dismisses
        // the dialog.
        host.setDialogShown(false);
      }

      @Override
      public void onAnimationRepeat(final Animation animation)
      {
      }
    });

    int gravity = Gravity.TOP;
    int xCoordinate = 0;
    int yCoordinate = 85;

    metrics = new DisplayMetrics();
    ((WindowManager) host.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

    Window window = getWindow();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.setGravity(gravity | Gravity.LEFT);

    WindowManager.LayoutParams windowParams = window.getAttributes();
    // Converts the offsets from dp to pixels; with density 2, y = 85dp becomes 170px below the
    // top.
    windowParams.x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xCoordinate, metrics);
    windowParams.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, yCoordinate, metrics);
    windowParams.dimAmount = 0;
    window.setAttributes(windowParams);
    // Combined with `dimAmount = 0`, this leaves the content behind the dialog undimmed.
    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

    // `getAndSet(false)` both reads and clears the pending flag, so one request plays the slide-in
    // at most once.
    if (host.pendingSlideIn.getAndSet(false))
    {
      layout.startAnimation(slideIn);
    }

    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  @Override
  public final boolean onKeyDown(final int keyCode, final KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Starts the slide-out and marks the SDK inactive, then still passes the key to the default
      // `Dialog` handling.
      layout.startAnimation(slideOut);
      SdkSettings.setActive(false);
    }

    return super.onKeyDown(keyCode, event);
  }
}
