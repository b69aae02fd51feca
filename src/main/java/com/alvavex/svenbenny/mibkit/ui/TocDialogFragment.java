/*
 * Shows an issue's table of contents in a borderless dialog that closes on an outside touch or
 * when a JumpEvent arrives on the bus. newInstance packs the toc vertical, the issue and toc
 * sizes, id, path, version and compact flag into the arguments. onCreateView reads them back,
 * parses the toc vertical's XML and lays out its deck and tower at the scaled toc size. When the
 * issue gives no toc size, one is derived from a first parse of the same vertical and capped at 90
 * percent of the screen.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.mibkit.LayoutIds;
import com.alvavex.svenbenny.mibkit.StyleIds;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.adapters.SlideAdapter;
import com.alvavex.svenbenny.mibkit.adapters.TowerScrollAdapter;
import com.alvavex.svenbenny.mibkit.events.JumpEvent;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.model.Tower;
import com.alvavex.svenbenny.mibkit.model.Vertical;
import com.alvavex.svenbenny.mibkit.model.VerticalListElement;
import com.alvavex.svenbenny.mibkit.parse.SlideParser;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.PageScale;
import com.alvavex.svenbenny.mibkit.utils.ScaleUtils;
import com.alvavex.svenbenny.mibkit.views.DeckViewPager;
import com.alvavex.svenbenny.mibkit.views.TowerContentView;
import com.alvavex.svenbenny.mibkit.views.TowerScrollView;
import com.alvavex.svenbenny.mibkit.views.VerticalView;

import de.greenrobot.event.EventBus;
import org.xml.sax.SAXException;

/**
 * Displays the table of content (toc) as a dialog fragment
 */
public class TocDialogFragment extends DialogFragment {
    private static final String TAG = TocDialogFragment.class.getSimpleName();

    /**
     * @param issue The issue to display the toc of
     * @return A new toc dialog fragment for the provided issue
     */
    public static TocDialogFragment newInstance(MIBIssue issue) {
        TocDialogFragment fragment = new TocDialogFragment();
        fragment.setStyle(STYLE_NO_TITLE, StyleIds.TOCDialogStyle);
        Bundle args = new Bundle();
        args.putParcelable("toc", issue.toc);
        // IssueSize takes height first, then width.
        args.putParcelable("issue_size", new IssueSize(issue.height, issue.width));
        // Negative toc dimensions here make onCreateView derive a size itself.
        args.putParcelable("toc_size", new IssueSize(issue.tocHeight, issue.tocWidth));
        args.putString("guid", issue.issueId);
        args.putString("path", issue.issuePath);
        args.putString("version", issue.version);
        args.putBoolean("compact", issue.compact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Set on the window before the dialog is shown. The transparent background leaves only the
        // inflated layout visible.
        dialog.getWindow().getAttributes().windowAnimations = StyleIds.TOCAnimationStyle;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int orientation = getResources().getConfiguration().orientation;
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        final String unzippedPath = args.getString("path");
        // The toc is itself a vertical, stored as verticals/<id>/vertical.xml under the unzipped
        // issue path.
        String xmlFile =  unzippedPath + "/verticals/" + ((VerticalListElement)
                args.getParcelable("toc")).id + "/vertical.xml";

        // Scale factor worked out from the display metrics and the issue's size. The toc size is
        // multiplied by it below.
        final float scaleFactor = ScaleUtils.getScaleFactor(displayMetrics, (IssueSize) args.getParcelable("issue_size"));
        // If a size has to be derived, its fields are overwritten on this object below.
        IssueSize tocSize = (IssueSize) args.getParcelable("toc_size");

        // Either dimension being negative means the issue carries no toc size, so one is measured
        // from the vertical's content.
        if(tocSize.height < 0 || tocSize.width < 0) {
            Vertical vertical = null;
            try {
                // This first parse passes false as its third argument and is used only for
                // measuring. The parse that builds the views comes later and passes true.
                vertical = SlideParser.parseVertical(xmlFile, orientation, false, scaleFactor, unzippedPath, args.getString("guid"));
            } catch (SAXException e) {
                e.printStackTrace();
            }
            if(vertical == null) {
                // Without a parsed vertical no view is returned, so the dialog gets no content.
                return null;
            }

            // tocHeight sums the tower blocks whose top is -1, tocWidth ends as the widest block
            // in the tower or any slide, and slidesHeight sums the slide heights.
            int tocHeight = 0, tocWidth = 0, slidesHeight = 0;
            if(vertical.getTower() != null) {
                for(Block block : vertical.getTower().blocks) {
                    // Blocks with any other top value add nothing to the height but still count
                    // toward the width.
                    if(block.top == -1) {
                        tocHeight += block.height;
                    }
                    tocWidth = (tocWidth < block.width) ? block.width : tocWidth;
                }
            }
            if(vertical.getDeck() != null) {
                for(Slide slide : vertical.getDeck().slides) {
                    slidesHeight += slide.height;
                    for(Block block : slide.blocks) {
                        tocWidth = (tocWidth < block.width) ? block.width : tocWidth;
                    }
                }
            }
            // without slides, fall back to the tower height
            if(slidesHeight <= 0) {
                slidesHeight = tocHeight;
            }
            // Starts from 90 percent of the screen, then shrinks to the content. Example: an
            // 800-wide, 1000-high screen gives 900 by 720. With tocHeight 600, slidesHeight 500
            // and tocWidth 700, height becomes min(900, min(600, 500)) = 500 and width min(720,
            // 700) = 700. With no blocks at all, both come out 0.
            tocSize.height = (int) (displayMetrics.heightPixels * 0.9f);
            tocSize.width = (int) (displayMetrics.widthPixels * 0.9f);
            tocSize.height = Math.min(tocSize.height, Math.min(tocHeight > 0 ? tocHeight : slidesHeight, slidesHeight));
            tocSize.width = Math.min(tocSize.width, tocWidth);
        }

        // Each dimension is multiplied by the scale factor and truncated, e.g. 500 by 700 at 1.5
        // gives 750 by 1050.
        final IssueSize scaledTocSize = new IssueSize(
                (int) (tocSize.height * scaleFactor),
                (int) (tocSize.width * scaleFactor));


        AppLogger.debug(TAG, "tocSize[" + scaledTocSize.width + "," + scaledTocSize.height +
                "] scaled from [" + tocSize.width + "," + tocSize.height + "] using scaleFactor: " + scaleFactor);

        Vertical vertical = null;
        try {
            // Second parse, with true as the third argument. This model feeds the views, and a
            // SAXException here also ends with no view.
            vertical = SlideParser.parseVertical(xmlFile, orientation, true, scaleFactor, unzippedPath, args.getString("guid"));
        } catch (SAXException e) {
            e.printStackTrace();
            return null;
        }

        FrameLayout root = (FrameLayout) inflater.inflate(LayoutIds.toc_dialog, container, false);
        VerticalView mVerticalView = (VerticalView) root.findViewById(ViewIds.verticalFrame);

        // Page scale for the scaled toc size, with both paddings then forced to zero.
        PageScale pageScale = new PageScale(displayMetrics,
                orientation, scaledTocSize.height, scaledTocSize.width);
        // no padding
        pageScale.topPadding = 0;
        pageScale.sidePadding = 0;

        // TOC
        DeckViewPager deckViewPager = (DeckViewPager) mVerticalView.findViewById(ViewIds.deckViewPager);
        // Marks the pager as showing the toc. The slide adapter is set only when the vertical has
        // a deck, so without one the pager has no adapter.
        deckViewPager.setTOC(true);
        if(vertical.getDeck() != null) {
            deckViewPager.setAdapter(new SlideAdapter(vertical.getDeck().slides, getActivity(), scaledTocSize, scaleFactor));
        }

        Tower mTower = vertical.getTower();
        TowerScrollView mTowerView = (TowerScrollView) mVerticalView.findViewById(ViewIds.TowerView);
        mTowerView.setTOC(true);
        mTowerView.setup(scaledTocSize, args.getBoolean("compact"), args.getString("guid"), 0);

        TowerScrollAdapter mTowerAdapter;
        if(mTower != null) {
            // The tower view's height is capped at the screen height. topMargin adds
            // pageScale.topPadding, which is zero here, so the margin stays unchanged.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mTowerView.getLayoutParams();
            params.topMargin += pageScale.topPadding;
            params.height = Math.min(displayMetrics.heightPixels, scaledTocSize.height);
            mTowerView.setLayoutParams(params);

            // The adapter gets the tower's blocks and the zero-padded page scale. A missing
            // version becomes an empty string.
            mTowerAdapter = new TowerScrollAdapter(getActivity(), scaleFactor, null, mTower.blocks,
                    pageScale, args.getString("version", ""));

            // Inflated without attaching, given the tower model and made at least as tall as the
            // content height the adapter reports.
            TowerContentView contentView = (TowerContentView) inflater.inflate(LayoutIds.tower, mTowerView, false);
            contentView.setTowerModel(mTower);
            contentView.setMinimumHeight(mTowerAdapter.getContentHeight());
            mTowerView.addView(contentView);

            mTowerView.setAdapter(mTowerAdapter);
        } else {
            // A toc without a tower hides the tower view, leaving only the deck.
            mTowerView.setVisibility(View.GONE);
        }

        // The vertical frame gets the full scaled toc size, overriding the layout's own values.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVerticalView.getLayoutParams();
        params.height = scaledTocSize.height;
        params.width = scaledTocSize.width;
        mVerticalView.setLayoutParams(params);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for bus events while the fragment is running; it is unregistered again before
        // super.onStop() below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Mirrors the registration in onStart. After this, JumpEvents no longer dismiss the
        // dialog.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus calls this on the main thread for any JumpEvent posted while registered, and any
     * such jump closes the toc.
     */
    public void onEventMainThread(JumpEvent event) {
        dismiss();
    }
}
