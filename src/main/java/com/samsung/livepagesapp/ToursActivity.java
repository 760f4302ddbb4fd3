/*
 * Hosts the tours screen: a tour selector sits at the base of the fragment container, and tour
 * info and map fragments are stacked above it on the back stack. Content arrives through
 * getContent, which uses the cached reference object, loads the list asynchronously by the current
 * book's museum code, or falls back to saved tours when offline. onTourResponse marks saved and
 * changed tours, computes distances, sorts the list and feeds the selector. getTourInfo opens a
 * tour or loads its children first, ending in onInfoResponse. Download-complete broadcasts are
 * matched to their tour and re-posted on the event bus.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.samsung.livepagesapp.api.AsyncGetTravelChildInfo;
import com.samsung.livepagesapp.api.AsyncGetTravelList;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.bus.DownloadCompleteEvent;
import com.samsung.livepagesapp.bus.ReloadStatusEvent;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.location.LocationManager;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.tours.CustomFragmentInterface;
import com.samsung.livepagesapp.ui.tours.DistanceComparator;
import com.samsung.livepagesapp.ui.tours.FragmentCallInterface;
import com.samsung.livepagesapp.ui.tours.TourChildMsgObject;
import com.samsung.livepagesapp.ui.tours.TourDownLoader;
import com.samsung.livepagesapp.ui.tours.TourInfoView;
import com.samsung.livepagesapp.ui.tours.TourMapView;
import com.samsung.livepagesapp.ui.tours.TourMsgObject;
import com.samsung.livepagesapp.ui.tours.TourReferenceObject;
import com.samsung.livepagesapp.ui.tours.ToursSelector;
import com.samsung.livepagesapp.ui.tours.ToursToolBar;
import com.samsung.livepagesapp.util.Flurry;
import com.samsung.livepagesapp.util.UIHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the fragments' navigation callback and as the listener for both async loaders, so all
 * fragment changes and load results pass through this activity.
 */
public class ToursActivity extends BaseActionBarActivityWithDrawable implements
		FragmentCallInterface, AsyncGetTravelList.AsyncTaskLoadInterface,
		AsyncGetTravelChildInfo.AsyncTaskLoadInterface {

	@Override
	protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
		return LeftMenuDrawerLayout.MENU_ITEMS.MI_EXC;
	}
	
	private String downloadCompleteIntentName = DownloadManager.ACTION_DOWNLOAD_COMPLETE;
	private IntentFilter downloadCompleteIntentFilter = new IntentFilter(downloadCompleteIntentName);
	/**
	 * Receives every DownloadManager completion, not only this app's tour files; the id defaults
	 * to 0 when the extra is absent.
	 */
	private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			// The toast appears only when the whole tour has finished, but the bus event is posted
			// for every id.
			if (isComplete(id)) {
				Toast.makeText(getBaseContext(), getBaseContext().getResources().getString(R.string.tour_download_end), Toast.LENGTH_LONG).show();
			}
			EventBus.getDefault().post(new DownloadCompleteEvent(id));
		}
	};
	
	/**
	 * Linear search over saved tours that matches either a child's content download id or its
	 * image download id; returns the first owning tour, or null if the id belongs to no saved
	 * child.
	 */
	private TourMsgObject findTour(long id) {
		ArrayList<TourMsgObject> tours = DataService.getTours();
		for (TourMsgObject tour : tours) {
			ArrayList<TourChildMsgObject> childs = tour.getChilds();
			for (TourChildMsgObject child : childs) {
				if ((child.getDownloadId() == id) || (child.getDownloadImageId() == id)) {
					return tour;
				}
			}
		}
		return null;
	}
	
	/**
	 * True only when the owning tour is found and none of its children still has a content or
	 * image download in progress. For example, a tour with two children whose second image is
	 * still downloading gives false, and an unknown id also gives false.
	 */
	private boolean isComplete(long id) {
		TourMsgObject tour = findTour(id);
		if (tour != null) {
			ArrayList<TourChildMsgObject> childs = tour.getChilds();
			for (TourChildMsgObject child : childs) {
				if (TourDownLoader.isDownloading(this, child.getDownloadId()) || 
						TourDownLoader.isDownloading(this, child.getDownloadImageId())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	private ToursToolBar toolBar;
 	private ToursSelector selectTour;
 	private LocationManager locationManager;
 	/**
 	 * Intent extra key written by showExcursion and read in onCreate.
 	 */
 	private static final String EXTRA_EXCURSION_ID = "EXTRA_EXCURSION_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawer_book_reader_tour);
		locationManager = LocationManager.getInstance(this);
		
		toolBar = (ToursToolBar) findViewById(R.id.tourToolBar);
		toolBar.setToolBarListener(new ToursToolBar.ToolBarListener() {

			@Override
			public void onNavigation() {
				showLeftMenuDrawer();
			}

			@Override
			public void onRightFire() {
				Fragment fragment = getCurrentFragment();
				if (fragment instanceof CustomFragmentInterface) {
					((CustomFragmentInterface) fragment).onTourStart();
				}
			}
		});
		
		// The selector is added as the base fragment outside the back stack, so the back stack
		// listener and popBack can always fall back to it.
		selectTour = ToursSelector.sharedInstance(this);
		selectTour.setCallBackInterface(this);
		FragmentManager manager = getSupportFragmentManager();
		manager.addOnBackStackChangedListener(backStackListener);
		manager.beginTransaction()
				.add(R.id.container, selectTour, selectTour.getFragmentTag())
				.commit();
		// The requested excursion UID is stored here and acted on only after the tour list arrives
		// in onTourResponse.
		if (getIntent().hasExtra(EXTRA_EXCURSION_ID)) {
			interestedUID = getIntent().getStringExtra(EXTRA_EXCURSION_ID);
		}
		// Posting to the main looper with a 100 ms delay runs the load after onCreate returns, so
		// the selector's add transaction is queued before any data is pushed into it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getContent();
			}
		}, 100);
	}

	private void getContent() {
		// Three paths: the cached reference object is reused without a network call; online, a
		// fresh list is requested; offline, only saved tours are shown.
		if (DataService.getGlobalCashObj() != null) {
			onTourResponse(DataService.getGlobalCashObj());
		} else if (UIHelper.isConnectedEthernet(this)) {
			// The current book must be found, since its museum code is dereferenced without a null
			// check.
			Book book = DataService
					.getBook(BookStateModel.getInstance(getApplicationContext())
							.getActualBookId());
			AsyncGetTravelList loadTask = new AsyncGetTravelList(this, this,
					book.getMuseumCode());
			selectTour.showProgress();
			loadTask.execute();
		} else {
			selectTour.setData(DataService.getTours());
			Toast.makeText(getApplicationContext(), R.string.tour_no_ethernet, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStop() {
		// Exceptions from unregistering are swallowed; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		if (downloadCompleteReceiver != null) {
			try {
				unregisterReceiver(downloadCompleteReceiver);
			} catch (RuntimeException ex) {
				// игнорируем
			}
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (downloadCompleteReceiver != null) {
			try {
				// The receiver is registered on each resume and removed in onStop; registration
				// failures are ignored.
				registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);
			} catch (RuntimeException e) {
				// игнорируем
			}
		}
	}
	
	/**
	 * Event-bus callback delivered on the main thread; it refreshes whichever fragment is
	 * currently in the container, and does nothing for the map view.
	 */
	public void onEventMainThread(ReloadStatusEvent event) { 
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof ToursSelector) {
			ToursSelector selectTour = (ToursSelector) fragment;
			selectTour.reload();
		} else if (fragment instanceof TourInfoView) {
			TourInfoView infoView = (TourInfoView) fragment;
			infoView.reloadTourStatus();
		}
	}
	
	private Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private String interestedUID = null;
	/**
	 * The toolbar's right action, which calls onTourStart, is visible only while an info or map
	 * view is on top.
	 */
	FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		public void onBackStackChanged() {
			Fragment fragment = getCurrentFragment();
			if ((fragment instanceof TourInfoView)
					|| (fragment instanceof TourMapView)) {
				toolBar.showHideRight(true);
			} else {
				toolBar.showHideRight(false);
			}
		}
	};

	public static void show(final Activity parentActivity) {
		Intent intent = new Intent(parentActivity, ToursActivity.class);
		Application.getInstance().getStack().push(parentActivity, intent);
	}

	/**
	 * If a fragment with this tag already exists it is re-attached without a new back-stack entry;
	 * otherwise the new fragment is added on top with a back-stack entry named by the tag.
	 * IllegalStateException, thrown for example when committing after state is saved, is
	 * swallowed, so that navigation is silently dropped.
	 */
	private void navigate(Fragment newFragment, String tag) {
		try {
			FragmentManager manager = getSupportFragmentManager();
			Fragment tmp = manager.findFragmentByTag(tag);

			if (tmp != null) {
				manager.beginTransaction().attach(tmp)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
			} else {
				manager.beginTransaction().add(R.id.container, newFragment, tag)
						.addToBackStack(tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).commit();
			}
		} catch (IllegalStateException e) {
		}
	}

	private ProgressDialog dialog;

	/**
	 * Creates one indeterminate dialog lazily and reuses it afterwards; returns null if creating
	 * it throws.
	 */
	public ProgressDialog showProgress() {
		try {
			if (dialog == null) {
				dialog = ProgressDialog
						.show(ToursActivity.this, "", "Подождите, идет загрузка данных...", true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return dialog;
	}

	private int IMG_WIDTH = 0;

	public int getIMG_WIDTH() {
		return IMG_WIDTH;
	}

	public void setIMG_WIDTH(int img_width) {
		// Write-once: the first positive width wins. Calls with 480 then 720 keep 480, and zero or
		// negative values are ignored.
		if ((img_width > 0) && (IMG_WIDTH == 0)) {
			IMG_WIDTH = img_width;
		}
	}

	@Override
	public void getTourInfo(TourMsgObject tour) {
		// Saved tours open directly. Unsaved tours need a connection, and they open only when the
		// selector is on top; if their children are not loaded yet, a progress dialog shows and
		// AsyncGetTravelChildInfo continues in onInfoResponse.
		if (tour.isSaved()) {
			Flurry.getInstance().lodViewEvent("TOURS_ONE_TOUR", tour.getTitle());
			TourInfoView tourInfoView = TourInfoView.sharedInstance(tour);
			tourInfoView.setCallBackInterface(this);
			addFragment(tourInfoView, tourInfoView.getFragmentTag());
		} else if (!UIHelper.isConnectedEthernet(getBaseContext())) {
			Toast.makeText(getApplicationContext(), R.string.tour_no_ethernet, Toast.LENGTH_SHORT).show();
		} else if (getCurrentFragment() instanceof ToursSelector) {
			if (tour.getChilds().isEmpty()) {
				dialog = showProgress();
				if (dialog != null) {
					dialog.show();
				}
				Flurry.getInstance().lodViewEvent("TOURS_ONE_TOUR", tour.getTitle());
				AsyncGetTravelChildInfo loadTask = new AsyncGetTravelChildInfo(
						this, this, tour);
				loadTask.execute();
			} else {
				TourInfoView tourInfoView = TourInfoView.sharedInstance(tour);
				tourInfoView.setCallBackInterface(this);
				addFragment(tourInfoView, tourInfoView.getFragmentTag());
			}
		}
	}
	
	/**
	 * Looks up the UID in the tour's parallel UID and hash lists and returns whether the first
	 * match has an equal hash. It returns false if the UID is absent. For example, a saved child A
	 * with hash h1 against fresh entry A with h2 gives false.
	 */
	private boolean compareChilds(TourMsgObject tour, String UID, String Hash) {
		for (int i=0; i<tour.getChilds_UID().size(); i++ ) {
			String UIDc = tour.getChilds_UID().get(i);
			String HashC = tour.getChilds_Hash().get(i);
			if (UIDc.equals(UID)) return HashC.equals(Hash);			
		}
		
		return false;
	}
	
	/**
	 * Reports an update when the saved copy's image hash differs or any saved child is missing or
	 * changed in the fresh tour. Only saved children are checked against the fresh lists.
	 */
	private boolean tourInSavedAndChange(TourMsgObject tour) {
		ArrayList<TourMsgObject> savedTour = DataService.getTours();
		for (TourMsgObject obj : savedTour) {
			if (obj.getUid().equals(tour.getUid())) {
				if (!obj.getImage_hash().equals(tour.getImage_hash())) {
					return true;
				}
				
				for (int i=0; i<obj.getChilds_UID().size(); i++ ) {
					String UID = obj.getChilds_UID().get(i);
					String Hash = obj.getChilds_Hash().get(i);
					boolean res = compareChilds(tour, UID, Hash); 
					if (!res) {
						return true;
					}
				}
			} 
		}	
		return false;
	}

	/**
	 * Besides answering, this copies the saved children into the fresh tour object and marks it
	 * saved, so info views can open it without a child load.
	 */
	private boolean tourInSaved(TourMsgObject tour) {
		ArrayList<TourMsgObject> savedTour = DataService.getTours();
		for (TourMsgObject obj : savedTour) {
			if (obj.getUid().equals(tour.getUid())) {
				tour.setChilds(obj.getChilds());
				tour.setSaved(true);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onTourResponse(TourReferenceObject result) {
		for (TourMsgObject obj : result.getAvailableTours()) {
			boolean isSaved = tourInSaved(obj);
			obj.setSaved(isSaved);
							
			// The title is used only as the Location provider name; the distance comes from
			// LocationManager's current position.
			Location tourAnchor = new Location(obj.getTitle());
			tourAnchor.setLatitude(obj.getLatitude());
			tourAnchor.setLongitude(obj.getLongitude());
			float dist = LocationManager.getDistanceToMe(tourAnchor);
			obj.setDist(dist);
							
			// The change check needs the saved copy, so it runs only for tours found in storage.
			if (isSaved) {
				boolean isUpdate = tourInSavedAndChange(obj);
				obj.setUpdate(isUpdate);
			}
		}
		
		ArrayList<TourMsgObject> data = result.getAvailableTours();
		// Sorts in place the same list held by the result, so the cached object stays sorted too.
		Collections.sort(data,new DistanceComparator());  
		selectTour.setData(data);
		
		// Every tour whose UID matches the requested excursion is opened; runOnUiThread runs
		// immediately when already on the UI thread.
		if ((interestedUID != null) && (!interestedUID.equals(""))) {
			for (final TourMsgObject obj : data) {
				if (obj.getUid().equals(interestedUID)) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getTourInfo(obj);								
						}
					});
				}
			}
		}
	}

	@Override
	public void onInfoResponse(TourMsgObject tour,
			ArrayList<TourChildMsgObject> result) {
		// The dialog field is kept after dismissal, so showProgress later returns this same dialog
		// and getTourInfo shows it again.
		if (dialog != null) {
			dialog.dismiss();
		}

		// Appending the children makes the list non-empty, so a later getTourInfo for this tour
		// opens the info view without reloading.
		tour.getChilds().addAll(result);
		TourInfoView tourInfoView = TourInfoView.sharedInstance(tour);
		tourInfoView.setCallBackInterface(this);
		addFragment(tourInfoView, tourInfoView.getFragmentTag());
	}

	private void onBack() {
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack();
	}
	
	private void clearBackStack() {
		FragmentManager fm = getSupportFragmentManager();

		// The count is re-read each iteration while popBackStack is asynchronous, so all entries
		// above the selector are queued for removal.
		for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
		    fm.popBackStack();
		}
	}

	@Override
	public void addFragment(Fragment fragment, String tag) {
		navigate(fragment, tag);
	}

	@Override
	public void popUp() {
		// Returns to the selector by popping every stacked entry.
		clearBackStack();
	}
	
	@Override
	public void popBack() {
		// popBackStack is asynchronous, so the check below sees the container as it is before the
		// pop runs; the selector reloads only when it is that fragment.
		onBack();
		if (getCurrentFragment() instanceof ToursSelector) {
			ToursSelector selectTour = (ToursSelector) getCurrentFragment();
			selectTour.reload();
		} 
	}

	@Override
	public void addMapFragment(TourMsgObject tour) {
		// The map fragment is looked up by the literal tag and reused with a new tour object;
		// navigation then uses its getFragmentTag value.
		TourMapView tourMapView = (TourMapView) getSupportFragmentManager()
				.findFragmentByTag("TourMapView");
		if (tourMapView == null) {
			tourMapView = TourMapView.sharedInstance(getFragmentManager(),
					getBaseContext());
			tourMapView.setCallBackInterface(this);
		}
		tourMapView.setObject(tour);
		navigate(tourMapView, tourMapView.getFragmentTag());
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Like show, but passes an excursion UID so that tour opens once the list loads.
	 */
	public static void showExcursion(Activity parentActivity, String excursionUID) {
		Intent intent = new Intent(parentActivity, ToursActivity.class);
		intent.putExtra(EXTRA_EXCURSION_ID, excursionUID);
		Application.getInstance().getStack().push(parentActivity, intent);
	}
	
}
