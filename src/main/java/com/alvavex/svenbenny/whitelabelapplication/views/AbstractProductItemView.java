package com.alvavex.svenbenny.whitelabelapplication.views;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductProgressListener;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * View to draw an item in the store.
 * <p/>
 */
public abstract class AbstractProductItemView
        extends RelativeLayout
        implements
        ProductProgressListener {
    private static final String logTag = AbstractProductItemView.class.getSimpleName();
    /**
     * Issue cover image.
     */
    protected ImageView coverImage;
    /**
     * The text view that displays the download percentage.
     */
    protected TextView downloadTextView;
    /**
     * Buy button.
     */
    protected Button purchaseButton;
    /**
     * Download button.
     */
    protected Button downloadButton;
    /**
     * Read button.
     */
    protected Button readButton;
    /**
     * Download cancel button.
     */
    protected Button cancelDownloadButton;
    /**
     * The favorite button.
     */
    protected FavoriteStarView favoriteStar;
    /**
     * Download progress bar.
     */
    protected ProgressBar downloadProgress;
    /**
     * Product title.
     */
    protected TextView productTitle;
    /**
     * "Tap to read" text view.
     */
    protected View tapToRead;
    /**
     * The product instance.
     */
    protected ProductInfo product;
    /**
     * The favorite button badge circle frame.
     */
    protected View badgeFrame;
    /**
     * Flag telling if this element has downloaded any progress info.
     */
    protected boolean animateDownloadProgress;
    /**
     * If {@code true}, scroll events don't pass through this view to the scroller when {@link
     * #onInterceptTouchEvent(android.view.MotionEvent)} is called.
     */
    protected boolean touchLocked = false;

    public AbstractProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setAnimateDownloadProgress(boolean should) {
        animateDownloadProgress = should;
    }

    public AbstractProductItemView(Context context) {
        this(context, null);
    }

    public AbstractProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Utility method to set a new {@link ProductInfo} instance as part of this view.
     *
     * @param productInfo Product instance to bind to this view.
     */
    public void setProduct(ProductInfo productInfo) {
        // Unregisters from the old product first, so a recycled view never receives callbacks for
        // an item it no longer shows.
        if (product != null) {
            product.removeListener(this);
        }

        product = productInfo;

        if (product != null) {
            product.addListener(this);
        }
    }

    /**
     * Returns the currently bound {@link ProductInfo} instance.
     * @return  The currently bound {@link ProductInfo} instance or {@code null} if none.
     */
    public ProductInfo getProduct() {
        return product;
    }

    /**
     * Helper method that runs the given runnable on the main thread if called from another.
     *
     * @param r Runnable to execute.
     */
    protected final void runOnMainThread(Runnable r) {
        // Callers may report progress from worker threads. Work on the main thread runs at once,
        // anything else is posted to this view's queue.
        final boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isMainThread) {
            r.run();
        } else {
            post(r);
        }
    }

    /**
     * Check if any products are available for subscription, but none are subscribed.
     *
     * @return true if one or more items are available for subscription and the user have no active
     * subscription.
     */
    static boolean hasUnsubscribedProducts() {
        FulfillmentService service = FulfillmentService.getInstance();
        if (service != null) {
            Library library = service.library;
            if (library != null) {
                // A null or empty list of available subscriptions counts as none available, so the
                // result is then false. The result is also false when there is no service or no
                // library.
                boolean noneAvailable = library.getAvailableSubscriptionProducts() == null ||
                                        library.getAvailableSubscriptionProducts().isEmpty();
                return !noneAvailable && library.getActiveSubscriptionProducts().isEmpty();
            }
        }

        return false;
    }


    @Override
    public void refresh() {
        if (product != null) {
            // States 1 and 99 show the error layout, 5 download start, 3 queued, 4 ready, 0 buy
            // and 2 downloading. Any other state changes no buttons.
            switch (product.state) {
                case 1:
                case 99: {
                    runOnMainThread(new ErrorStateUpdate(this));
                    break;
                }

                case 5: {
                    runOnMainThread(new DownloadStartUpdate(this));
                    break;
                }
                case 3:
                    runOnMainThread(new QueuedStateUpdate(this));
                    break;
                case 4: {
                    runOnMainThread(new ReadyStateUpdate(this));
                    break;
                }
                case 0:
                    runOnMainThread(new BuyStateUpdate(this));
                    break;
                case 2:
                    runOnMainThread(new DownloadingStateUpdate(this));
                    break;
            }

            // The favorite star is refreshed in every state, but only when the layout has one.
            if (this.favoriteStar != null) {
                runOnMainThread(new FavoriteUpdate(this));
            }
        }
    }

    @Override
    public void updateProgress(long downloadedBytes, long totalBytes) {
        if (downloadProgress != null) {
            // The byte update, indeterminate flag included, runs on the main thread.
            runOnMainThread(new ByteProgressUpdate(this, totalBytes, downloadedBytes));
        }
    }

    @Override
    public final void onProgressChanged(int downloadedChapters, int totalChapters) {
        // Zero chapters done resets the scale, all chapters done fades the bar out, and anything
        // in between updates the chapter progress. If both counts are zero, the first branch wins.
        if (downloadedChapters == 0) {
            runOnMainThread(new MaxProgressUpdate(this, totalChapters));
        } else if (downloadedChapters == totalChapters) {
            runOnMainThread(new ProgressFadeOutUpdate(this));
        } else {
            runOnMainThread(new ProgressUpdate(this, totalChapters, downloadedChapters));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor skips the view lookups, since a preview needs no bound views.
        if (!isInEditMode()) {
            coverImage      = (ImageView) ViewCache.findCachedView(this, R.id.image);
            purchaseButton       = (Button) ViewCache.findCachedView(this, R.id.purchase_button);
            downloadButton       = (Button) ViewCache.findCachedView(this, R.id.download_button);
            readButton           = (Button) ViewCache.findCachedView(this, R.id.read_button);
            cancelDownloadButton = (Button) ViewCache.findCachedView(this, R.id.download_cancel_button);
            favoriteStar         = (FavoriteStarView) ViewCache.findCachedView(this, R.id.favorite_button);
            badgeFrame           = ViewCache.findCachedView(this, R.id.badge_frame);
            downloadProgress     = (ProgressBar) ViewCache.findCachedView(this, R.id.download_progress);
            downloadTextView     = (TextView) ViewCache.findCachedView(this, R.id.download_textview);
            productTitle         = (TextView) ViewCache.findCachedView(this, R.id.product_title);
            tapToRead            = ViewCache.findCachedView(this, R.id.tap_to_read);

            // The purchase button starts disabled and grey until a product state with purchase
            // text enables it.
            purchaseButton.setEnabled(false);
            purchaseButton.setBackgroundColor(getResources().getColor(R.color.solid_grey_40));
            purchaseButton.setTextColor(getResources().getColor(R.color.brand_text_color_dimmed));
        }
    }

    /**
     * If called, this view no longer passes any scroll events to any of the subviews.
     */
    public final void lockTouch() {
        touchLocked = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, every touch is intercepted, so child buttons and the scroller stop
        // receiving events.
        return touchLocked;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (coverImage != null) {
            // Releases any pending image load for the cover and drops its bitmap. The listener is
            // removed so a detached view gets no product callbacks.
            ImageLoader.getInstance().cancelDisplayTask(coverImage);
            coverImage.setImageDrawable(null);
        }
        if (product != null) {
            product.removeListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again when reattached, pairing with the removal on detach.
        if (product != null) {
            product.addListener(this);
        }
    }

    /**
     * Utility method to change view visibility without calling the visibility manipulation method when the view is
     * {@code null}.
     *
     * @param v          The view to alter.
     * @param visibility Visibility selector
     */
    static void setViewVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }
}
