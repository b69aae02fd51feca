/*
 * Builds the page from its arguments and vertical.xml, then keeps media in step with what the
 * reader sees. newInstance stores everything but the listener in the arguments; onCreate reads the
 * identity fields; onCreateView parses the vertical, lays out the deck pager and tower, and sets
 * viewState.enabled. The active flag comes from onResume, VerticalSelectedEvent and onPause, and
 * setActive, DeckPageListener and visibility events use it to play or pause slide media through
 * mediaAction. Media handles created for playback are tracked in mediaHandles and released in
 * onDestroy.
 */
package com.alvavex.svenbenny.mibkit.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alvavex.svenbenny.applib.services.FavoritesService;
import com.alvavex.svenbenny.mibkit.LayoutIds;
import com.alvavex.svenbenny.mibkit.ViewIds;
import com.alvavex.svenbenny.mibkit.adapters.SlideAdapter;
import com.alvavex.svenbenny.mibkit.adapters.TowerScrollAdapter;
import com.alvavex.svenbenny.mibkit.events.SlideShowVisibilityEvent;
import com.alvavex.svenbenny.mibkit.events.VerticalSelectedEvent;
import com.alvavex.svenbenny.mibkit.listener.VerticalListener;
import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.BlockItemListener;
import com.alvavex.svenbenny.mibkit.model.MediaBlock;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.model.Vertical;
import com.alvavex.svenbenny.mibkit.parse.SlideParser;
import com.alvavex.svenbenny.mibkit.utils.AppLogger;
import com.alvavex.svenbenny.mibkit.utils.IssueSize;
import com.alvavex.svenbenny.mibkit.utils.MediaControl;
import com.alvavex.svenbenny.mibkit.utils.MediaHandle;
import com.alvavex.svenbenny.mibkit.utils.MediaHandleProvider;
import com.alvavex.svenbenny.mibkit.utils.PageScale;
import com.alvavex.svenbenny.mibkit.utils.ScaleUtils;
import com.alvavex.svenbenny.mibkit.views.DeckViewPager;
import com.alvavex.svenbenny.mibkit.views.IssueViewPager;
import com.alvavex.svenbenny.mibkit.views.TowerContentView;
import com.alvavex.svenbenny.mibkit.views.TowerScrollView;

import de.greenrobot.event.EventBus;
import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one downloaded vertical: its deck of slides on top and its tower below, placed and scaled
 * by the issue size and the screen. Media of a slide plays while the slide is shown.
 */
public final class SlideShowFragment extends Fragment {
	static final String TAG = "SlideShowFragment";

	/**
	 * Static, so every instance shares one manager; while it is null no bookmark state is read
	 * when the view is built.
	 */
	public static FavoritesService bookmarkManager;

	Vertical vertical;
	/**
	 * True while this vertical is the one the reader shows; media only plays while it is set.
	 */
	boolean active;
	/**
	 * Id of the slide last resumed, starting at the deck's first slide; DeckPageListener skips
	 * pausing this id.
	 */
	String slideId;
	GestureDetector gestureDetector;
	String issuePath;
	String issueGuid;
	String issueName;
	String verticalName;
	int verticalPosition;
	int orientation;
	float scaleFactor;
	PageScale pageScale;
	final MediaHandleProvider mediaHandleProvider = new NewMediaHandleProvider(this);
	/**
	 * Filled by newMediaHandle, trimmed by MediaHandleRemover when playback completes, and emptied
	 * in onDestroy.
	 */
	final List<MediaHandle> mediaHandles = new ArrayList<MediaHandle>();
	/**
	 * enabled is true only from a successful onCreateView until onDestroyView; setActive and
	 * visibility events check it before touching the view.
	 */
	final ViewState viewState = new ViewState(this);
	private VerticalListener verticalListener;

	/**
	 * The listener cannot go into the Bundle, so it lives only on this instance; a fragment
	 * recreated from its arguments falls back in onCreate.
	 */
	public static SlideShowFragment newInstance(int verticalPosition, String cachingPath, VerticalListener verticalListener, String issueId, String issuePath, String issueName, String verticalName, IssueSize issueSize, boolean compact, int displayMode, int orientation, String brandName) {
		SlideShowFragment fragment = new SlideShowFragment();
		Bundle args = new Bundle();
		args.putInt("vertical_position", verticalPosition);
		args.putString("caching_path", cachingPath);
		args.putString("issue_id", issueId);
		args.putString("issue_path", issuePath);
		args.putString("issue_name", issueName);
		args.putString("vertical_name", verticalName);
		args.putParcelable("issue_size", issueSize);
		args.putBoolean("compact", compact);
		args.putInt("display_mode", displayMode);
		args.putInt("orientation", orientation);
		args.putString("brand_name", brandName);
		fragment.setArguments(args);
		fragment.verticalListener = verticalListener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		this.verticalPosition = args.getInt("vertical_position");
		this.issueGuid = args.getString("issue_id");
		this.issuePath = args.getString("issue_path");
		this.issueName = args.getString("issue_name");
		this.verticalName = args.getString("vertical_name");
		// Parsing and scaling use the device's current orientation.
		this.orientation = getResources().getConfiguration().orientation;
		if (this.verticalListener == null) {
			// recreated by the fragment manager: the listener is the one all verticals share
			this.verticalListener = VerticalFragment.verticalListener;
		}
		// Stays registered until onDestroy, so events can arrive while no view exists; the
		// handlers guard on vertical and viewState for that reason.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		IssueSize issueSize = (IssueSize) args.getParcelable("issue_size");
		this.scaleFactor = ScaleUtils.getScaleFactor(metrics, issueSize);
		// Each side is scaled and truncated, e.g. 1333 by a factor of 0.75 gives 999.75, stored as
		// 999.
		IssueSize pageSize = new IssueSize((int) (issueSize.height * scaleFactor), (int) (issueSize.width * scaleFactor));
		this.pageScale = new PageScale(metrics, orientation, pageSize.height, pageSize.width);
		try {
			// On a parse failure vertical stays null, so onCreateView returns no view and
			// viewState.enabled stays false.
			this.vertical = SlideParser.parseVertical(args.getString("caching_path") + "/vertical.xml", orientation, true, scaleFactor, issuePath, issueGuid);
		} catch (SAXException e) {
			AppLogger.error(TAG, "Unable to parse vertical " + verticalName, e);
		}
		if (this.vertical == null) {
			return null;
		}

		View root = inflater.inflate(LayoutIds.vertical, container, false);
		this.gestureDetector = new GestureDetector(getActivity(), new GestureHandler(this));
		GestureTouchListener touchListener = new GestureTouchListener(this);
		// The same listener goes to the root, the slide adapter and the tower content, so gestures
		// anywhere reach GestureHandler.
		root.setOnTouchListener(touchListener);

		int deckHeight = 0;
		DeckViewPager deckViewPager = root.findViewById(ViewIds.deckViewPager);
		if (vertical.getDeck() != null && !vertical.getDeck().slides.isEmpty()) {
			for (Slide slide : vertical.getDeck().slides) {
				// The deck is as tall as its tallest slide, e.g. slides of 400, 520 and 480 give
				// 520, and the tower is placed below that.
				deckHeight = Math.max(deckHeight, slide.height);
			}
			SlideAdapter slideAdapter = new SlideAdapter(vertical.getDeck().slides, getActivity(), pageSize, scaleFactor);
			slideAdapter.listener = verticalListener;
			slideAdapter.touchListener = touchListener;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) deckViewPager.getLayoutParams();
			params.width = pageSize.width;
			params.height = deckHeight;
			params.leftMargin = pageScale.sidePadding;
			params.topMargin = pageScale.topPadding;
			deckViewPager.setLayoutParams(params);
			deckViewPager.setAdapter(slideAdapter);
			deckViewPager.setOnPageChangeListener(new DeckPageListener(this));
			// The first slide is the one shown initially, so it counts as current before any page
			// change.
			this.slideId = vertical.getDeck().slides.get(0).id;
		} else {
			deckViewPager.setVisibility(View.GONE);
		}

		TowerScrollView towerView = root.findViewById(ViewIds.TowerView);
		if (vertical.getTower() != null) {
			towerView.setup(pageSize, args.getBoolean("compact"), issueGuid, verticalPosition);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) towerView.getLayoutParams();
			// With no deck, deckHeight stays 0 and the tower starts right at the top padding.
			params.topMargin = pageScale.topPadding + deckHeight;
			towerView.setLayoutParams(params);
			TowerScrollAdapter towerAdapter = new TowerScrollAdapter(getActivity(), scaleFactor, verticalListener, vertical.getTower().blocks, pageScale, "");
			TowerContentView contentView = (TowerContentView) inflater.inflate(LayoutIds.tower, towerView, false);
			contentView.setTowerModel(vertical.getTower());
			// The minimum height comes from the adapter's total content height, so the scroll view
			// can reach the whole tower.
			contentView.setMinimumHeight(towerAdapter.getContentHeight());
			contentView.setOnTouchListener(touchListener);
			towerView.addView(contentView);
			towerView.setAdapter(towerAdapter);
		} else {
			towerView.setVisibility(View.GONE);
		}

		// The icon shows when the vertical has a bookmark; BookmarkToggle toggles it
		if (bookmarkManager != null && bookmarkManager.isBookmarked(issuePath, vertical.id)) {
			root.findViewById(ViewIds.bookmarkIcon).setAlpha(1.0F);
		}
		// The toggle is attached even without a manager; BookmarkToggle checks the manager itself.
		root.findViewById(ViewIds.bookmarkIcon).setOnClickListener(new BookmarkToggle(this));
		// Set last, once the view is fully built.
		this.viewState.enabled = true;
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// active while this vertical is the one the reader shows
		ViewParent parent = getView() == null ? null : getView().getParent();
		// Walks up the view tree to the reader's pager; e.g. pager item 2 and verticalPosition 2
		// make this fragment active.
		while (parent != null && !(parent instanceof IssueViewPager)) {
			parent = parent.getParent();
		}
		// Without a view or an enclosing pager the fragment counts as active.
		setActive(parent == null || ((IssueViewPager) parent).getCurrentItem() == verticalPosition);
	}

	@Override
	public void onPause() {
		// Everything in the tower and every slide is paused, not only the current slide; the null
		// check keeps visitItems from reading a missing vertical.
		if (vertical != null) {
			visitItems(new WebViewPauser(this));
			visitItems(new MediaPauser(this));
		}
		// resumed, the shown slide plays again
		this.active = false;
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Cleared first so late events stop touching the view while it is torn down.
		this.viewState.enabled = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// A copy is iterated so the list can change while handles are released.
		for (MediaHandle handle : new ArrayList<MediaHandle>(mediaHandles)) {
			handle.release();
		}
		mediaHandles.clear();
		super.onDestroy();
	}

	public void onEventMainThread(VerticalSelectedEvent event) {
		// Every fragment gets this event; only the one at the selected position turns active, and
		// the others pause their current slide.
		setActive(event.mPosition == verticalPosition);
	}

	/**
	 * A slide show block scrolled into or out of view: its media plays or pauses with it.
	 */
	public void onEventMainThread(final SlideShowVisibilityEvent event) {
		// One-element array that SlideShowBlockFinder sets when it meets the event's block.
		boolean[] found = new boolean[1];
		if (vertical != null) {
			// Every fragment receives the event; it applies here only when the block is found by
			// identity in this vertical.
			visitItems(new SlideShowBlockFinder(this, event, found));
		}
		if (found[0] && viewState.enabled) {
			for (Block block : event.getSlideShowBlock().blocks) {
				// Plays only when the block is visible and this vertical is active; otherwise it
				// pauses.
				mediaAction(block.items, event.visible && active ? "play" : "pause");
			}
		}
	}

	private void setActive(boolean active) {
		// When nothing changes or there is no usable view, the flag is still recorded but media is
		// left alone.
		if (this.active == active || vertical == null || !viewState.enabled) {
			this.active = active;
			return;
		}
		this.active = active;
		DeckViewPager deckViewPager = getView().findViewById(ViewIds.deckViewPager);
		// With no current slide there is nothing to play or pause.
		Slide current = deckViewPager.getCurrentSlide();
		if (current != null) {
			if (active) {
				resumeSlide(current);
			} else {
				pauseSlide(current);
			}
		}
	}

	void pauseSlide(Slide slide) {
		for (Block block : slide.blocks) {
			mediaAction(block.items, "pause");
		}
	}

	void resumeSlide(Slide slide) {
		// Recorded first, so DeckPageListener knows which slide was last resumed.
		this.slideId = slide.id;
		for (Block block : slide.blocks) {
			mediaAction(block.items, "play");
		}
	}

	/**
	 * Plays the media of the items that play by themselves, or pauses the media of the items that
	 * do not play on in the background.
	 */
	private void mediaAction(List<AbstractBlockItem> items, String action) {
		for (AbstractBlockItem item : items) {
			// play acts only on autoplay blocks, and pause only on blocks not set to play in the
			// background; e.g. an autoplay block with playInBackground starts on play and is never
			// paused here.
			if (MediaBlock.class.isInstance(item) && (action.equals("play") ? ((MediaBlock) item).autoplay : !((MediaBlock) item).playInBackground)) {
				MediaControl.handleAction(getActivity(), getView(), issuePath, (MediaBlock) item, action, vertical.id, mediaHandleProvider);
			}
		}
	}

	private void visitItems(BlockItemListener listener) {
		// Tower first, then every slide of the deck, not just the current one.
		if (vertical.getTower() != null) {
			vertical.getTower().visitItems(listener);
		}
		if (vertical.getDeck() != null) {
			for (Slide slide : vertical.getDeck().slides) {
				slide.visitItems(listener);
			}
		}
	}

	MediaHandle newMediaHandle() {
		MediaHandle handle = new MediaHandle();
		// Finished handles leave the list on their own; the rest are released in onDestroy.
		handle.player.setOnCompletionListener(new MediaHandleRemover(this, handle));
		mediaHandles.add(handle);
		return handle;
	}
}
