/*
 * Fragment showing a map marker's title, description and optional person name bar, plus, unless
 * disabled, a person selector and a quote pager. When the view is created it shows the parent
 * fragment's blocking progress and starts a thread. That thread collects `DataService` quotes from
 * the places or routes scenarios that match the marker's location or point, trims them to a
 * device-dependent cap, and builds one selector item per distinct person. It then posts
 * `onLoadData` to the handler, and the pager and selector report back through `onDataLoaded` until
 * both are finished. The marker, the callback and the flags must be set before the view is
 * created, and the parent fragment must implement `IBlockingProgressIndicator`.
 */
package com.samsung.livepagesapp.ui.maps.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FragmentInfoView extends Fragment implements PersonInfoSelector.PeronSelectorListener, DataLoaderInterface {

	private IMapFragmentCallback callBack;

	/**
	 * Created with no `Looper` argument, so it posts to the thread that constructs the fragment;
	 * the loader thread uses it to hand results back.
	 */
	private final Handler uiHandler = new Handler();

	/**
	 * Also serves as the lock guarding both `persons` and `quotes` against the loader thread.
	 */
	private List<PersonInfoItem> persons = new ArrayList<>();

	private List<Quote> quotes = new ArrayList<>();

	private static final int MAX_QUOTE_COUNT_FOR_TABLET = 20;

	private static final int MAX_QUOTE_COUNT = 10;

	private IMapMarker marker;

	private PersonInfoSelector personSelector;

	private MapQuotePager pager;

	private static final int MAX_SYMBOLS_IN_LINE = 12;

	private boolean showNoQuotes = false;

	private boolean reduceQuotesToButtons = false;

	private boolean showRoute = false;

	public void setMarker(IMapMarker marker) {
		this.marker = marker;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Notifies only if `setCallBack` was called before the fragment was attached.
		if (callBack != null) {
			callBack.onFragmentShown(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// While the loader thread holds the lock, this clear waits until that thread finishes
		// building the lists.
		synchronized (persons) {
			persons.clear();
			quotes.clear();
		}
	}

	private void addQuotes(Quote quote) {
		if (!quotes.contains(quote)) {
			quotes.add(quote);
		}
	}

	private int getMaxQuoteCount() {
		return UIHelper.isTablet(getActivity()) ? MAX_QUOTE_COUNT_FOR_TABLET : MAX_QUOTE_COUNT;
	}

	private void findQuotes() {
		for (Quote quote: DataService.getQuotes()) {
			String scenarios = quote.getScenarios();
			if (scenarios == null) continue;
			if (scenarios.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES.getValue()) ||
					scenarios.equals(LeftMenuDrawerLayout.MENU_SCENARIOS.ROUTES.getValue())) {
				// A marker value of -1 means that criterion is unused; a quote is kept if either
				// its location or its point matches.
				boolean isFlagOrObject = marker.getLocation() != -1 && quote.getLocation() == marker.getLocation();
				boolean isIncident = marker.getPoint() != -1 && quote.getPoint() == marker.getPoint();
				if (isFlagOrObject || isIncident) {
					addQuotes(quote);
				}
			}
		}

		// For example, 35 matches on a tablet are shuffled and the first 20 kept; `quotes` then
		// becomes a `subList` view of the shuffled list.
		if(quotes.size() > getMaxQuoteCount()) {
			Collections.shuffle(quotes, new Random(System.currentTimeMillis()));
			quotes = quotes.subList(0, getMaxQuoteCount());
		}
	}

	private boolean personAdded(PersonInfoItem personItem) {
		for(PersonInfoItem item : persons) {
			if(item.getPersonId() == personItem.getPersonId()) {
				return true;
			}
		}
		return false;
	}

	private void fillQuotesAndPersons(Context context) {

		synchronized (persons) {
			findQuotes();

			if (quotes.size() > 0) {
				for (Quote quote: quotes) {
					// Each quote may name several people; `personAdded` compares ids, so a person
					// shared by quotes appears once.
					for (Integer personId: quote.getPersons()) {
						Person person = DataService.getPerson(personId);
						PersonInfoItem itemInfo = new PersonInfoItem(context, person);
						if (!personAdded(itemInfo)) {
							// The marker's own person is preselected; when the marker is tied to a
							// person every other one is disabled, otherwise all stay enabled.
							if (marker.getPersonId() == person.getId()) {
								itemInfo.setSelected(true);
							} else {
								itemInfo.setSelected(false);
								if (marker.getPersonId() != -1) {
									itemInfo.setEnable(false);
								} else {
									itemInfo.setEnable(true);
								}
							}
							persons.add(itemInfo);
						}
					}
				}
			}
		}

		// Runs on the loader thread, so the views are filled by posting back to the handler rather
		// than touched here.
		uiHandler.postDelayed(this::onLoadData, 300);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.place_info_view, container, false);
		initialization(view);
		return view;
	}

	private void initialization(ViewGroup view) {
		this.findMemberViews(view);
		// The close button drops the loaded data and asks the callback to remove this fragment.
		view.findViewById(R.id.removeView).setOnClickListener((final View viewClicked) -> {
			synchronized (persons) {
				persons.clear();
				quotes.clear();
			}

			if (callBack != null) {
				callBack.onFragmentCloseRequest(this);
			}
		});

		TextView placeInfoTitle = view.findViewById(R.id.placeInfoTitle);
		TextView placeInfoDescription = view.findViewById(R.id.placeInfoDescription);
		// Without a marker the layout keeps its defaults and no loading starts.
		if(marker == null) {
			return;
		}
		placeInfoTitle.setText(StringUtil.prepareNameForHeroesExt(marker.getTitle().toUpperCase(), MAX_SYMBOLS_IN_LINE));
		placeInfoDescription.setText(marker.getDescription());
		// An empty description is hidden instead of leaving a blank line.
		if(placeInfoDescription.getText().toString().equals("")) {
			placeInfoDescription.setVisibility(View.GONE);
		}

		// The name bar appears only when the marker is tied to a person and carries a name
		// override.
		if(marker.getPersonId() != -1 && marker.getPersonNameOverride() != null) {
			view.findViewById(R.id.nameBar).setVisibility(View.VISIBLE);
			TextView personName = view.findViewById(R.id.nameBarPersonName);
			personName.setText(marker.getPersonNameOverride());
		}

		if (showNoQuotes) {
			personSelector.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
		} else {
			personSelector.setSelectorCallBack(this);
			// When the marker belongs to a specific person, the selector is disabled.
			personSelector.setDisable(marker.getPersonId() > -1 ? true : false);
			getProgress().showBlockingProgressIndicator();
			// `getActivity()` is read on the loader thread at start and becomes the context for
			// every `PersonInfoItem`.
			Thread loadData = new Thread(() -> fillQuotesAndPersons(getActivity()));
			loadData.start();
		}
	}

	private void findMemberViews(ViewGroup view) {
		personSelector = view.findViewById(R.id.personSelector);
		pager = view.findViewById(R.id.quotePager);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Both the selector and the pager receive this fragment as loader, and each calls
	 * `onDataLoaded` when ready.
	 */
	private void onLoadData() {
		personSelector.setLoader(this);
		personSelector.setData(persons);
		personSelector.setVisibility(View.VISIBLE);

		pager.setReduceQuotesToButtons(reduceQuotesToButtons);
		pager.setShowRoute(showRoute);
		pager.setLoader(this);
		pager.setData(quotes, marker.getPersonId(), marker.getTitle());
	}

	@Override
	public void onPersonSelected(PersonInfoItem item) {
		// Taps on disabled people are ignored, leaving the current quotes in place.
		if (!item.isEnable()) {
			return;
		}
		// The pager stays hidden behind the progress indicator until `onDataLoaded` sees both
		// loaders finished.
		pager.setVisibility(View.INVISIBLE);
		getProgress().showBlockingProgressIndicator();
		pager.setData(quotes, item.getPersonId(), marker.getTitle());
	}

	@Override
	public void onPersonUnSelected(PersonInfoItem item) {
		pager.setVisibility(View.INVISIBLE);
		getProgress().showBlockingProgressIndicator();
		// A person id of -1 asks the pager for quotes without filtering to one person.
		pager.setData(quotes, -1, marker.getTitle());
		if(marker.getPersonId() != -1) {
			if(callBack != null) {
				callBack.hidePersonRouteView();
			}
		}
	}

	public void setCallBack(IMapFragmentCallback callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onDataLoaded() {
		// Whichever of the two finishes second triggers this; the first call returns without
		// changes.
		if (pager.isLoadFinish() && personSelector.isLoadFinish()) {
			if (getProgress() != null) {
				getProgress().hideBlockingProgressIndicator();
			}
			pager.setVisibility(View.VISIBLE);
		}
	}

	private IBlockingProgressIndicator getProgress() {
		return (IBlockingProgressIndicator) getParentFragment();
	}

	public void setShowNoQuotes(boolean show) {
		showNoQuotes = show;
	}

	public void setReduceQuotesToButtons(boolean reduceQuotesToButtons) {
		this.reduceQuotesToButtons = reduceQuotesToButtons;
	}

	public void setShowRouteButton(boolean showRouteButton) {
		this.showRoute = showRouteButton;
	}
}
