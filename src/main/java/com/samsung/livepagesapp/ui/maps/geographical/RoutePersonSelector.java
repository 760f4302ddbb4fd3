/*
 * Shows a list of persons that can have a route and lets the user pick at most maxSelectedPersons
 * of them, reporting each change to a listener. setData filters and sorts the input and clears the
 * selection, list taps go through setSelection, and every change ends in notifyDataChanged. That
 * method pushes the list, the selection and the limit into the adapter and then calls the
 * listener. The adapter exists only after onCreateView, so earlier calls update the fields
 * silently and initialization pushes them once.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.dao.DataService;

import java.util.ArrayList;
import java.util.List;

public class RoutePersonSelector  extends Fragment {

    public interface TimeLinePersonsListItemListener {
        void onSelectionChanged(ArrayList<Person> selectedPersons);
    }

    /**
     * Returns a new fragment on each call; no instance is kept.
     */
    public static RoutePersonSelector sharedInstance() {
        return new RoutePersonSelector();
    }

    private LayoutInflater mInflater;

    private ArrayList<Person> persons = new ArrayList<Person>();
    private ArrayList<Person> personsSelected = new ArrayList<Person>();
    private int maxSelectedPersons = 1;

    private ListView personsList = null;

    private RoutePersonListAdapter personsListAdapter = null;

    private TimeLinePersonsListItemListener timeLinePersonsListItemListener = null;

    public void clear() {
        personsSelected.clear();
        notifyDataChanged();
    }

    public void setTimeLinePersonsListItemListener(TimeLinePersonsListItemListener listener) {
        timeLinePersonsListItemListener = listener;
    }

    /**
     * Keeps only persons whose isbSceneRoute() is true; null input leaves the list empty. The old
     * selection is dropped because it may name persons no longer listed.
     */
    public void setData(List<Person> persons) {
        this.persons.clear();
        if (persons != null) {
            for (Person p : persons) {
                if (p.isbSceneRoute())
                    this.persons.add(p);
            }
        }
        DataService.sort(this.persons);
        this.personsSelected.clear();
        notifyDataChanged();
    }

    /**
     * Toggles p. A selected person is removed, and an unselected one is added only while below the
     * limit, so with the limit of 1 and one person chosen, tapping another does nothing until the
     * first is deselected.
     */
    public void setSelection(Person p) {
        if (personsSelected.contains(p)) {
            personsSelected.remove(p);
        } else {
            if (personsSelected.size() < maxSelectedPersons)
                personsSelected.add(p);
        }
        notifyDataChanged();
    }

    /**
     * Until the view is built the listener is not called either. The listener gets the selection
     * list itself, not a copy.
     */
    private void notifyDataChanged() {
        if (personsListAdapter == null)
            return;
        personsListAdapter.setData(persons);
        personsListAdapter.setSelectedValues(personsSelected);
        personsListAdapter.setMaxSelectedItems(maxSelectedPersons);
        if (timeLinePersonsListItemListener != null) {
            timeLinePersonsListItemListener.onSelectionChanged(personsSelected);
        }
    }

    private void initialization(ViewGroup v) {
        personsListAdapter = new RoutePersonListAdapter(this.mInflater.getContext());

        personsList = v.findViewById(R.id.personsList);

        personsList.setAdapter(personsListAdapter);

        // Maps the tapped row to its Person through the adapter and toggles it.
        personsList.setOnItemClickListener((parent, view, position, id) -> setSelection((Person) personsListAdapter.getItem(position)));
        notifyDataChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.route_person_layout, container, false);
        // Kept so initialization can build the adapter from the inflater's context.
        this.mInflater = inflater;

        initialization(view);

        return view;
    }
}
