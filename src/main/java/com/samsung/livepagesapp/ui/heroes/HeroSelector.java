/*
 * A list of scene persons from which at most two can be picked, with the choice reported to a
 * listener. setData keeps only the persons flagged by isbScenePerson, sorts them and clears the
 * selection, and each tap toggles one person through setSelection. Every change goes through
 * notifyDataChanged, which pushes the persons, the selection and the limit to the adapter and, 300
 * ms later, passes the selection list to the listener. Before the view is first attached there is
 * no adapter, so changes are only stored until initUI pushes them.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.DataService;

import java.util.ArrayList;

import javax.inject.Inject;

public class HeroSelector extends FrameLayout {


    @Inject
    MetrikaHelper metrikaHelper;

    private final ArrayList<Person> persons = new ArrayList<Person>();
    private final ArrayList<Person> personsSelected = new ArrayList<Person>();
    /**
     * The upper limit on selected persons. It is also passed to the adapter so that each row can
     * show whether another person can be added.
     */
    private final int maxSelectedPersons = 2;
    private HeroesListAdapter personsListAdapter = null;
    public interface TimeLinePersonsListItemListener {
        void onSelectionChanged(final ArrayList<Person> aPersons);
    }

    private TimeLinePersonsListItemListener timeLinePersonsListItemListener = null;


    public HeroSelector(final Context context) {
        this(context, null);
    }

    public HeroSelector(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeroSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injects this view's fields from the HERO_LIST scope during construction.
        ScopeHelper.getScope(ScopeEnum.HERO_LIST).inject(this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void clear() {
        personsSelected.clear();
        notifyDataChanged();
    }

    public void removeFirstItem() {
        // Needs at least one selected person, because remove(0) on an empty list throws
        // IndexOutOfBoundsException.
        personsSelected.remove(0);
        notifyDataChanged();
    }

    public void setTimeLinePersonsListItemListener(final TimeLinePersonsListItemListener aTimeLinePersonsListItemListener) {
        timeLinePersonsListItemListener = aTimeLinePersonsListItemListener;
    }

    /**
     * returns the list of selected persons, empty if none is selected
     */
    public ArrayList<Person> getPersonsSelected() {
        // Returns the live list, so later selection changes show up in it.
        return personsSelected;
    }

    public void setData(final ArrayList<Person> aPersons) {
        persons.clear();
        if (aPersons != null) {
            for (final Person person : aPersons) {
                if (person.isbScenePerson()) {
                    persons.add(person);
                }
            }
        }
        DataService.sort(persons);
        personsSelected.clear();
        notifyDataChanged();
    }

    /**
     * remove from selection if already selected, otherwise add it while fewer than the maximum are selected
     *
     */
    public void setSelection(final Person aPerson) {
        // Matching uses Person.equals through contains and remove. With two persons already
        // selected, tapping a third changes nothing but still refreshes the list.
        if (personsSelected.contains(aPerson)) {
            personsSelected.remove(aPerson);
        }
        else {
            if (personsSelected.size() < maxSelectedPersons) {
                personsSelected.add(aPerson);
            }
        }
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        // Without an adapter there are no rows and no listener call; initUI calls this method
        // again once the adapter exists.
        if (personsListAdapter == null) {
            return;
        }

        personsListAdapter.setData(persons);
        personsListAdapter.setSelectedValues(personsSelected);
        personsListAdapter.setMaxSelectedItems(maxSelectedPersons);

        if (timeLinePersonsListItemListener != null) {
            // The listener gets the same list object, so it sees the selection as it stands when
            // the post runs, not when it was posted.
            postDelayed(() -> timeLinePersonsListItemListener.onSelectionChanged(personsSelected), 300);
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout is inflated on the first attach only, so a view attached again keeps it.
        if (personsListAdapter == null)
            initUI();
    }

    private void initUI() {
        inflate(getContext(), R.layout.heroes_list_layout, this);

        personsListAdapter = new HeroesListAdapter(getContext());

        final ListView personsList = findViewById(R.id.personsList);
        personsList.setAdapter(personsListAdapter);

        // The clicked row's Person is toggled in or out of the selection.
        personsList.setOnItemClickListener((parent, view, position, id) -> {
            setSelection((Person) personsListAdapter.getItem(position));
        });

        notifyDataChanged();
    }
}
