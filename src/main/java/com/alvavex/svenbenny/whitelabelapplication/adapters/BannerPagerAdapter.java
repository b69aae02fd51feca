/*
 * Feeds a ViewPager one ImageView per banner: instantiateItem creates the view, adds it to the
 * container and returns it as the page's key object, and destroyItem removes it again. The image
 * loader fills each view asynchronously. A tap on the view opens the banner's link through an
 * ACTION_VIEW intent. The list is held by reference, so getCount reflects whatever the caller's
 * list holds.
 */
package com.alvavex.svenbenny.whitelabelapplication.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvavex.svenbenny.serviceplus.pojos.Banner;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page per banner: its image, opening its link when tapped.
 */
public final class BannerPagerAdapter extends PagerAdapter {

    final List<Banner> banners;

    public BannerPagerAdapter(List<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Final so the click listener can read this page's banner; the link is read at tap time,
        // not when the page is built.
        final Banner banner = banners.get(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both null and empty links, so a banner without a link
                // ignores taps.
                if (!TextUtils.isEmpty(banner.getLink())) {
                    v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
                }
            }
        });
        ImageLoader.getInstance().displayImage(banner.getImage(), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Cancelling stops a pending image load from writing into a view that has left the pager.
        ImageLoader.getInstance().cancelDisplayTask((ImageView) object);
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return banners.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return view == object;
    }
}
