package com.alvavex.svenbenny.whitelabelapplication.fragments.content;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baseballprospectus.eightygrademedia.R;
import com.alvavex.svenbenny.applib.events.SwitchFragmentEvent;
import com.alvavex.svenbenny.mibkit.services.download.DownloadBinder;
import com.alvavex.svenbenny.mibkit.services.download.DownloadListener;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;
import com.alvavex.svenbenny.serviceplus.FulfillmentService;
import com.alvavex.svenbenny.serviceplus.pojos.Banner;
import com.alvavex.svenbenny.serviceplus.pojos.Library;
import com.alvavex.svenbenny.whitelabelapplication.LibraryManager;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.WhiteLabelActivity;
import com.alvavex.svenbenny.whitelabelapplication.adapters.BannerPagerAdapter;
import com.alvavex.svenbenny.whitelabelapplication.events.PurchaseProductEvent;
import com.alvavex.svenbenny.whitelabelapplication.events.SearchEvent;
import com.alvavex.svenbenny.whitelabelapplication.fragments.ContentHost;
import com.alvavex.svenbenny.whitelabelapplication.views.BannerListener;
import com.alvavex.svenbenny.whitelabelapplication.views.BannerViewPager;
import com.alvavex.svenbenny.whitelabelapplication.views.FeaturedContentView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileFilter;
import java.util.List;

@SuppressLint("ValidFragment")
public class IssuesFragment extends ContentFragment implements BannerListener
{
	/**
	 * A reference to the tag used to represent this fragment when adding it to a FragmentManager
	 */
	private static final String TAG = IssuesFragment.class.getSimpleName();

	/**
	 * Watches the my_issues folder for deleted files
	 */
	private FileObserver fileObserver;

    /**
     * The view pager used to display banners
     */
	BannerViewPager bannerPager;
    /**
     * A indicator used to indicate which banner in the banner view pager is currently being displayed.
     */
	private CirclePageIndicator bannerIndicator;
	
	/**
	 * A view that displays the Expire date of active subscription product.
	 */
	private TextView expireDateView;
	

	/**
	 * A reference to the View to be used as the List Header, which will contain banners, a date label, and a the featured content view
	 */
	private View headerView;
	
	/**
	 * The frame containing the banners.
	 */
	private View bannerFrame;
	
	/**
	 * The featured content view
	 */
	FeaturedContentView featuredContentView;
	
	/**
	 * The button that switches to the archive view.
	 */
	View archiveButton;
	
	/**
	 * A layout containing the archive button, as well as the archive label.
	 */
	View archiveButtonsLayout;
	
	/**
	 * A reference to the current product associated with the featured view
	 */
	ProductInfo currentProduct;
	
	/**
	 * A reference to the Library used to determine the appropriate featured product
	 */
	Library library;
	
	/**
	 * A reference to a view displayed when there is a pending connection delay
	 */
	View connectionPendingFrame;
	
	/**
	 * The amount of time to delay before changing the displayed banner automatically.
	 */
	int bannerIntervalMs;
	
	/**
	 * Shows the next banner, wrapping around to the first one
	 */
	final Runnable bannerRotator = new Runnable() {
		@Override
		public void run() {
			// Nothing rotates until loadBanners has given the pager its banners
			if (bannerPager == null || bannerPager.getAdapter() == null) return;
			int curIndex = bannerPager.getCurrentItem();
			// When on the last page, or with an empty adapter, rotation wraps to page 0; for 3
			// banners the order is 0, 1, 2, 0.
			if (curIndex >= (bannerPager.getAdapter().getCount() - 1)) curIndex = 0;
			else curIndex++;
			bannerPager.setCurrentItem(curIndex);
			// Schedule the next rotation
			handler.postDelayed(bannerRotator, bannerIntervalMs);
		}
	};
	
	/**
	 * Posts a purchase request for the featured product
	 */
	private final View.OnClickListener archiveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentProduct == null) {
				return;
			}
			EventBus.getDefault().post(new PurchaseProductEvent(currentProduct));
		}
	};
	
    	
    /**
     * A handler bound to a Looper for the main thread so all messages sent to it will be sent on the main thread
     */
    final Handler handler;

	/**
	 * The DownloadBinder which allows communication between the activity and the service.
	 */
	DownloadBinder downloadBinder;
	
	/**
	 * Whether the download listener was registered with the service.
	 */
	boolean bound;
	
	/**
	 * For tracking whether or not banners have been successfully loaded
	 */
	boolean bannersLoaded;
	
	/**
	 * Download callbacks are posted to the main-thread handler because they touch views; the null
	 * check covers calls made before the header view exists.
	 */
	final DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadFinished(String tag) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (archiveButtonsLayout != null && archiveButton != null) {
						archiveButtonsLayout.setVisibility(View.VISIBLE);
						archiveButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onVerticalDownloaded(String url) {
		}

		@Override
		public void onDownloadFinished(String url, int status) {
		}

		@Override
		public void onDownloadProgress(String url, long progress, long total) {
		}
	};
	
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downloadBinder = (DownloadBinder) service;
			// bound is set only after the listener is added, so c() removes it only when it was
			// actually registered.
			downloadBinder.service.listeners.add(downloadListener);
			bound = true;
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			downloadBinder = null;
			bound = false;
		}
	};
	
	@Override
	public final void onHide() {
		// Stop rotating banners
		handler.removeCallbacks(bannerRotator);
	}
	@Override
	public final void onShow() {
		// Start rotating banners again after a longer delay, in place of any rotation scheduled
		handler.removeCallbacks(bannerRotator);
		handler.postDelayed(bannerRotator, (bannerIntervalMs*5));
	}
    
    public IssuesFragment() {
		super();
		// The handler is tied to the main looper so posts from the file observer and the download
		// service run on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
	}
    
    public IssuesFragment(String title) {
    	this();
    	this.title = title;
    }

    /*
     * Create the fragment
     */
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        
		int configuredValue = getResources().getInteger(R.integer.banner_change_interval);
		// The configured interval is clamped to at least 500 ms; for example, 200 becomes 500.
		this.bannerIntervalMs = (configuredValue >= 500) ? configuredValue : 500;
		// The observer is registered in create and unregistered in n(), so every change to the
		// adapter runs the onChanged logic.
		adapter.registerDataSetObserver(dataObserver);
		fileObserver = new FileObserver(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "my_issues" + File.separator, FileObserver.DELETE) {
			
			@Override
			public void onEvent(int event, String path) {
				// This event is meaningful if something in this folder has been deleted
				switch (event & FileObserver.DELETE) {
				case FileObserver.DELETE:
					// Check whether the issues folder is now empty
					FulfillmentService service = FulfillmentService.getInstance();
					String directoryPath = service != null ? service.issuesDirectory : null;
					if (directoryPath != null) {
						File issuesFolder = new File(directoryPath);
						File[] files = issuesFolder.listFiles();
						// The archive button is hidden only when the issues directory is readable
						// and completely empty; a null listing does nothing.
						if (files != null && files.length == 0) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									updateArchiveButtons();
								}
							});
							
						}
					}
					break;
				}
			}
		};
    }
    
    @Override
    public final void onStart() {
        super.onStart();
		// Flag 0 binds without creating the service, so the listener is attached only if the
		// service is already running.
		getActivity().bindService(new Intent(getActivity(), MIBDownloadService.class), serviceConnection, 0);
    }
    
    @Override
    public final void onStop() {
    	super.onStop();
    	if (bound) {
    		this.downloadBinder.service.listeners.remove(downloadListener);
    	}
    	// Unbind is called even when onServiceConnected never ran, because the bind in e_() was
    	// always made.
    	getActivity().unbindService(serviceConnection);
    }
    
    @SuppressLint("InflateParams")
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		// Display our Banners in the header
		headerView = inflater.inflate(R.layout.issues_list_header, null);
		
		listView.addHeaderView(headerView);
		// The header must be added before setAdapter, or the list will not show it.
		listView.setAdapter(adapter);
		
		connectionPendingFrame = headerView.findViewById(R.id.issue_connection_pending_frame);
		bannerFrame = headerView.findViewById(R.id.bannerFrame);
		if (library != null && connectionPendingFrame != null) {
			connectionPendingFrame.setVisibility(View.GONE);
		}
		this.currentProduct = LibraryManager.getInstance().getFeaturedProduct();
		featuredContentView = (FeaturedContentView) view.findViewById(R.id.featured_content_view);
		if (featuredContentView != null && currentProduct!=null)
		{
			featuredContentView.setProduct(this.currentProduct);
			featuredContentView.refresh();
			if (this.library != null && this.library.hasFeaturedContent()) {
				// Featured content of type "subscription" is hidden once any subscription is
				// active.
				if (this.library.getFeaturedContentType().equals("subscription") && !this.library.getActiveSubscriptionProducts().isEmpty()) {
					featuredContentView.setVisibility(View.GONE);
				}
				else {
					featuredContentView.setVisibility(View.VISIBLE);
				}
			} else {
				featuredContentView.setVisibility(View.GONE);
			}
		}
		
		
		archiveButtonsLayout = headerView.findViewById(R.id.archiveButtonsLayout);
		
		expireDateView = (TextView)headerView.findViewById(R.id.featured_content_expire_date);
		
		archiveButton = headerView.findViewById(R.id.featured_content_archive_button);

		archiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventBus.getDefault().post(new SwitchFragmentEvent(WhiteLabelActivity.FRAGMENT_ARCHIVE));
			}
		});
		
		// Now check if we have any downloaded issues in the my_issues folder.
		String myIssuesFolder = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "my_issues" + File.separator; 
		File folder = new File(myIssuesFolder);
		File[] files = folder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
                return MIBDownloadService.isDownloaded(pathname.getAbsolutePath());
			}
		});
		// Any downloaded issue keeps the archive button visible; otherwise updateArchiveButtons
		// may hide it and its layout.
		if (files != null && files.length > 0) {
			archiveButtonsLayout.setVisibility(View.VISIBLE);
			archiveButton.setVisibility(View.VISIBLE);
		}
		else {
			updateArchiveButtons();
		}
	    
		// Now add any banners to the header
		loadBanners();
		
		// It is possible that we missed our call to setContentVisibility, because it occurred before the views were created, so make sure the visibility is
		//     appropriate.
		ContentHost contentHost = (ContentHost) getParentFragment();
		// Search may have opened before these views existed, so the content is hidden here to
		// match.
		if (contentHost != null && contentHost.isSearchOpen()) {
			setContentVisibility(View.GONE);
		}
	    
		return view;
	}

	@Override
    public final void onResume() {
		super.onResume();
		
		// Watching runs only between l() and m(), so deletions made while the fragment is stopped
		// go unseen.
		fileObserver.startWatching();
		
	}
    
    @Override
    public final int getPageType() {
    	return 4;
    }
    
	@Override
	public final void onPause() {
		super.onPause();

		fileObserver.stopWatching();
	}
	
    @Override
    public final void onDestroy() {
    	adapter.unregisterDataSetObserver(dataObserver);
    	handler.removeCallbacks(bannerRotator);
    	EventBus.getDefault().unregister(this);
    	super.onDestroy();
    }
    
    /**
     * Returns the title of this fragment.
     */
    @Override
    public final String getTitle() {
    	return this.title;
    }

    private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();
			
			// Make sure our "connection pending" frame is not visible if there is any data in this adapter
			if (connectionPendingFrame != null && !adapter.isEmpty()) {
				connectionPendingFrame.setVisibility(View.GONE);
			}
			
			if (!bannersLoaded) {
				loadBanners();
			}
			
			if (IssuesFragment.this.featuredContentView != null) {
				ProductInfo product = LibraryManager.getInstance().getFeaturedProduct();
				
				// Only set the product if it is different from what is already being displayed
				if (IssuesFragment.this.featuredContentView.getProduct() != product) {
					IssuesFragment.this.featuredContentView.setProduct(product);
					IssuesFragment.this.featuredContentView.refresh();
				}
				
				// The library is read lazily from the service; when it is still null, content is
				// shown and the featured-view update is skipped.
				if (library == null) {
					FulfillmentService fs = FulfillmentService.getInstance();
					if (fs != null) {
						library = fs.library;
					}
					if (library == null) {
						// There is no library, and hence no featured content.
						setContentVisibility(View.VISIBLE);
						return;
					}
				}
				
            	IssuesFragment.this.currentProduct = LibraryManager.getInstance().getFeaturedProduct();
            	if (IssuesFragment.this.currentProduct != null && featuredContentView != null) {
            		// contains is called with the product id, so this depends on the list holding
            		// ids of the same type.
            		if (library.getActiveSubscriptionProducts().contains(IssuesFragment.this.currentProduct.id)) {
            			// The featured product is among the active subscription products.
            			if (IssuesFragment.this.currentProduct.productType == 1) {
            				// Only hide the featured product if it too is a subscription product
            				featuredContentView.setVisibility(View.GONE);
            			}
            		} else {
            			// The featured product is not actively subscribed, so display it
            			featuredContentView.setVisibility(View.VISIBLE);
            		}
            	}
        	}
			IssuesFragment.this.setContentVisibility(View.VISIBLE);
		}
	};
    
    /**
     * Hides the archive button, and the layout holding it when nothing else in it is displayed.
     */
    final void updateArchiveButtons() {
    	// The layout is hidden only when both the featured view and the expiry date are not shown;
    	// the button itself is always hidden.
    	if (featuredContentView != null && featuredContentView.getVisibility() != View.VISIBLE) {
    		if (expireDateView.getVisibility() == View.GONE) {
    			// Hide the whole layout that holds these buttons
	    		archiveButtonsLayout.setVisibility(View.GONE);
    		}
	    }
		archiveButton.setVisibility(View.GONE);
    }

    /**
     * Loads banner information from the library and displays any active banners, if there are no active banners, then nothing is displayed.
     */
    final void loadBanners()
    {
    	if (headerView == null) {
    		return;
    	}
    	this.bannerPager = (BannerViewPager)headerView.findViewById(R.id.bannerView);
	    this.bannerIndicator = (CirclePageIndicator)headerView.findViewById(R.id.bannerPagerIndicator);
    	if (this.bannerPager == null) {
    		return;
    	}
    	
    	bannerPager.setListener(this);
    	if (this.library == null) {
    		// We do not have a library, so we can't load banner data.
    		return;
    	}
    	
    	// Update bannersLoaded so we don't reload banners
    	bannersLoaded = true;
    	
    	int displayTimeInMilli = this.library.getBannerDisplayTime();
    	// A positive display time from the library overrides the configured interval and is not
    	// clamped to 500 ms.
    	if (displayTimeInMilli > 0) {
    		this.bannerIntervalMs = displayTimeInMilli;
    	}
    	
    	List<Banner> banners = this.library.getBanners();
    	
    	if (banners != null && !banners.isEmpty() || this.library.hasFeaturedContent()) {
    		// There are banners or featured content to display in the header
    		headerView.setVisibility(View.VISIBLE);
    	}
    	
    	if (banners == null || banners.isEmpty()) {
    		bannerPager.setVisibility(View.GONE);
    		this.bannerIndicator.setVisibility(View.GONE);
    		return;
    	}
    	
    	// Set adapter
    	BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(banners);
	    bannerPager.setAdapter(pagerAdapter);
	    
	    // Get rid of any old handler calls
	    handler.removeCallbacks(bannerRotator);
	    
	    // Now start the rotator
	    handler.postDelayed(bannerRotator, bannerIntervalMs);
	    
	    // Make sure our pager is visible
	    bannerPager.setVisibility(View.VISIBLE);
	    // The indicator is shown only when there is more than one banner.
	    if (banners.size() > 1) {
	    	bannerIndicator.setVisibility(View.VISIBLE);
	    }

	    if (this.bannerIndicator != null && this.bannerIndicator.getVisibility() == View.VISIBLE) {
	    	this.bannerIndicator.setViewPager(bannerPager);
	    }
    	
    }
    
    public void setContentVisibility(int visibility) {
    	List<Banner> banners = null;
    	if (this.library != null) {
    		banners = this.library.getBanners();
    	}
    	if (bannerFrame != null && banners != null && !banners.isEmpty()) {
    		bannerFrame.setVisibility(visibility);
    	}
    	if (featuredContentView != null) {
    		if (visibility == View.VISIBLE) {
    			// An id of -1 counts as no product, so showing keeps the featured view and archive
    			// layout hidden until a real product exists.
    			if (currentProduct != null && currentProduct.id != -1) {
    				// Only show the featured content view once there is a product for it
    				featuredContentView.setVisibility(visibility);
    				archiveButtonsLayout.setVisibility(visibility);
    			}
    		} else {
    			featuredContentView.setVisibility(visibility);
    		}
    	}
    	// A layout already GONE stays GONE unless its archive button is shown, so showing content
    	// brings back the archive area that search hid but not one that updateArchiveButtons hid.
    	if (archiveButtonsLayout != null && (archiveButtonsLayout.getVisibility() != View.GONE || archiveButton.getVisibility() == View.VISIBLE)) {
    		archiveButtonsLayout.setVisibility(visibility);
    	}
    }
    
    @Override
    public void onEventMainThread(SearchEvent event)
    {
    	super.onEventMainThread(event);
    	if (event.searchIsOpen) {
    		setContentVisibility(View.GONE);
    	}
    	else {
    		setContentVisibility(View.VISIBLE);
    	}
    }
}
