/*
 * Fragment that shows a map marker's title and description, plus a person selector and a quote
 * pager filled from the marker's location. When the view is created with a marker already set, it
 * shows progress and starts a background thread. That thread collects quotes from the places and
 * routes scenarios, caps them, builds one person item per person id, then posts onLoadData to the
 * UI thread after 300 ms. The selector and pager report back through onDataLoaded, which hides the
 * progress once both have finished. The persons list doubles as the lock guarding both lists.
 */
package com.samsung.livepagesapp.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.livepagesapp.PlaceActivity;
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

public class InfoView extends Fragment implements PersonInfoSelector.PeronSelectorListener, DataLoaderInterface {

    /**
     * Quote cap on phones; getMaxQuoteCount picks the tablet cap instead when UIHelper reports a
     * tablet.
     */
    private static final int MAX_QUOTE_COUNT = 10;
    private static final int MAX_QUOTE_COUNT_FOR_TABLET = 20;
    /**
     * Besides holding the selector items, this list is the monitor that keeps the background fill
     * and the UI-thread clears from interleaving.
     */
    private List<PersonInfoItem> persons = new ArrayList<PersonInfoItem>();
    private TextView title;
    private TextView description;
    private List<Quote> quotes = new ArrayList<Quote>();
    /**
     * Loading only starts when a marker is set before onCreateView. The methods reached from
     * loading read it without a null check.
     */
    @Nullable
    private MapMarker marker;
    private MapQuotePager pager;
    private PersonInfoSelector personSelector;

    private MapcustomViewCallBack callBack;

    private static InfoView instance;

    public void setMarker(MapMarker marker) {
        this.marker = marker;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is only notified if setCallBack ran before the fragment was attached.
        if (callBack != null) {
            callBack.show(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears both lists under the shared lock so a fill still running on the background thread
        // cannot interleave with the clear.
        synchronized (persons) {
            persons.clear();
            quotes.clear();
        }
    }

    private void addQuotes(Quote quote) {
        Log.e("Debug", "MapInfoView addQuotes = " + quote);
        // Duplicates are detected through Quote.equals, so the same quote seen twice is kept once.
        if (!quotes.contains(quote)) {
            quotes.add(quote);
        }

    }

    private int getMaxQuoteCount() {
        return UIHelper.isTablet(getActivity()) ? MAX_QUOTE_COUNT_FOR_TABLET : MAX_QUOTE_COUNT;
    }

    private void findQuotes() {
        for (Quote quote : DataService.getQuotes()) {
            if (quote.getScenarios() != null) {
                if (quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.PLACES.getValue()) || quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.ROUTES.getValue())) {
                    // Of the places and routes quotes, only those whose location matches the
                    // marker's are collected.
                    if (quote.getLocation() == marker.getLocation()) {
                        addQuotes(quote);
                    }
                }
            }

        }
        // With 25 matching quotes on a phone, the list is shuffled with a time-based seed and its
        // first 10 are kept. A different subset can appear each time the view loads.
        if (quotes.size() > getMaxQuoteCount()) {
            Collections.shuffle(quotes, new Random(System.currentTimeMillis()));
            quotes = quotes.subList(0, getMaxQuoteCount());
        }

    }

    /**
     * Linear scan by person id, used to keep one item per person even when several quotes name the
     * same person.
     */
    private boolean personAdded(PersonInfoItem arg) {
        boolean res = false;
        for (PersonInfoItem per : persons) {
            if (per.getPersonId() == arg.getPersonId()) {
                res = true;
                break;
            }
        }
        return res;

    }

    private void fillQuotesAndPersons(Context context) {
        synchronized (persons) {
            findQuotes();
            if (quotes.size() > 0) {
                for (Quote quote : quotes) {
                    for (int personId : quote.getPersons()) {
                        Person person = DataService.getPerson(personId);
                        PersonInfoItem item = new PersonInfoItem(context, person);
                        if (!personAdded(item)) {
                            // With marker person id 5, person 5 is selected and every other person
                            // is disabled. With -1, nobody is preselected and all are enabled.
                            if (marker.getPersonId() == person.getId()) {
                                item.setSelected(true);
                            } else {
                                item.setSelected(false);
                                if (marker.getPersonId() != -1) {
                                    item.setEnable(false);
                                } else {
                                    item.setEnable(true);
                                }
                            }
                            persons.add(item);
                        }
                    }
                }
            }
        }
        // Hand the collected data back to the UI thread
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached during the 300 ms delay, so the UI update only runs
                // while an activity is present.
                if (getActivity() != null) {
                    onLoadData();
                }
            }
        }, 300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.place_info_view, container, false);
        initialization(rootView);
        return rootView;
    }

    /**
     * Line width passed to StringUtil when formatting the upper-cased marker title.
     */
    private static final int MAX_SYMBOL_IN_LINE = 12;

    private void initialization(ViewGroup container) {
        // The static instance is what the callback receives on close; it always points at
        // the most recently created view.
        instance = this;
        View btnClose = container.findViewById(R.id.removeView);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the lists before asking the callback to close the latest created
                // instance.
                synchronized (persons) {
                    persons.clear();
                    quotes.clear();
                }
                if (callBack != null) {
                    callBack.close(instance);
                }
            }
        });

        title = container.findViewById(R.id.placeInfoTitle);
        description = container.findViewById(R.id.placeInfoDescription);
        if (marker != null) {
            String calc = marker.getTitle().toUpperCase();
            calc = StringUtil.prepareNameForHeroesExt(calc, MAX_SYMBOL_IN_LINE);
            title.setText(calc);
            description.setText(marker.getDescription());

            // An empty description is removed from the layout rather than left as a blank gap.
            if (description.getText().toString().equals("")) {
                description.setVisibility(View.GONE);
            }

            personSelector = container.findViewById(R.id.personSelector);
            personSelector.setSelectorCallBack(this);
            // A marker tied to a person (id above -1) disables the selector.
            personSelector.setDisable(marker.getPersonId() > -1);
            pager = container.findViewById(R.id.quotePager);

            ((PlaceActivity) getActivity()).showProgress();

            // Quotes and persons are collected off the UI thread
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    fillQuotesAndPersons(getActivity());
                }
            });
            // The fill runs off the UI thread, and the activity is fetched from that thread when
            // the thread starts.
            myThread.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registers this fragment as loader so the selector and pager report through onDataLoaded. The
     * pager starts filtered by the marker's own person id.
     */
    private void onLoadData() {
        personSelector.setLoader(this);
        pager.setLoader(this);
        personSelector.setData(persons);
        personSelector.setVisibility(View.VISIBLE);
        pager.setData(quotes, marker.getPersonId(), marker);

    }

    @Override
    public void onPersonSelected(PersonInfoItem arg) {
        // Taps on disabled items are ignored. Otherwise the pager stays hidden behind the progress
        // until onDataLoaded sees both children finished.
        if (arg.isEnable()) {
            pager.setVisibility(View.INVISIBLE);
            ((PlaceActivity) getActivity()).showProgress();
            pager.setData(quotes, arg.getPersonId(), marker);
        }
    }

    @Override
    public void onPersonUnSelected(PersonInfoItem arg) {
        pager.setVisibility(View.INVISIBLE);
        ((PlaceActivity) getActivity()).showProgress();
        // A person id of -1 reloads the pager unfiltered. For a person-bound marker, the callback
        // is also told to hide the person route view.
        pager.setData(quotes, -1, marker);
        if (marker.getPersonId() != -1) {
            if (callBack != null) {
                callBack.hidePersonRouteView();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
     * which is where the delayed onLoadData runs.
     */
    final Handler uiHandler = new Handler();

    public void setCallBack(MapcustomViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onDataLoaded() {
        // Each child calls this when done, so an early call returns without effect until both
        // pager and selector report finished.
        if (getActivity() != null && pager.isLoadFinish() && personSelector.isLoadFinish()) {
            pager.setVisibility(View.VISIBLE);
            ((PlaceActivity) getActivity()).hideProgress();
        }
    }
}
