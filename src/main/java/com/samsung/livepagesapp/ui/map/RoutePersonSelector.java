/*
 * A fragment that lists persons whose scene-route flag is set and lets the user toggle their
 * selection, up to maxSelectedPersons. setData filters and sorts the list and drops the old
 * selection. setSelection, clear and removeFirstItem change the selection. All of them go through
 * notifyDataChanged, which pushes the list, the selection and the cap into RoutePersonListAdapter
 * and tells the listener. Changes made before onCreateView, or after onDestroyView, are kept in
 * the lists but reach neither the adapter nor the listener until initialization pushes them.
 * sharedInstance lazily creates one fragment and keeps it in a static field.
 */
package com.samsung.livepagesapp.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.dao.DataService;

import java.util.ArrayList;

public class RoutePersonSelector extends Fragment {
    private ArrayList<Person> persons = new ArrayList<Person>();
    private ArrayList<Person> personsSelected = new ArrayList<Person>();
    private LayoutInflater mInflater;
    /**
     * Cap on simultaneous selections; at one, a second person can only be picked after the first
     * is tapped again or removed.
     */
    private int maxSelectedPersons = 1;
    private ListView personsList = null;
    private RoutePersonListAdapter personsListAdapter = null;

    private static RoutePersonSelector instance;

    public static RoutePersonSelector sharedInstance() {
        if (instance == null)
            instance = new RoutePersonSelector();
        return instance;
    }

    public interface TimeLinePersonsListItemListener{
        public void onSelectionChanged(ArrayList<Person> persons);
    }

    private TimeLinePersonsListItemListener timeLinePersonsListItemListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.route_person_layout, container, false);
        mInflater = inflater;

        initialization(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter reference gone, notifyDataChanged does nothing until the view is
        // created again; the person and selection lists survive.
        mInflater = null;
        personsList = null;
        personsListAdapter = null;
    }

    public void clear() {
        personsSelected.clear();
        notifyDataChanged();
    }

    public void removeFirstItem() {
        // The selection must not be empty, because ArrayList.remove(0) throws
        // IndexOutOfBoundsException on an empty list.
        personsSelected.remove(0);
        notifyDataChanged();
    }

    public void setTimeLinePersonsListItemListener(TimeLinePersonsListItemListener timeLinePersonsListItemListener) {
        this.timeLinePersonsListItemListener = timeLinePersonsListItemListener;
    }

    public ArrayList<Person> getPersonsSelected() {
        // Returns the live list, the same one passed to the listener, so changes made by a caller
        // alter this selector's state.
        return personsSelected;
    }

    public void setData(ArrayList<Person> data) {
        persons.clear();

        if (data != null) {
            for (Person p : data) {
                // Only route persons are kept; null data leaves the list empty. The selection is
                // cleared after sorting because old picks may not be in the new list.
                if (p.isbSceneRoute()) {
                    persons.add(p);
                }
            }
        }

        DataService.sort(persons);
        personsSelected.clear();
        notifyDataChanged();
    }

    public void setSelection(Person selectedItem) {
        // Membership uses Person.equals. Tapping a selected person removes it; tapping another
        // when the cap is reached does nothing, though listeners are still notified.
        if (personsSelected.contains(selectedItem)) {
            personsSelected.remove(selectedItem);
        } else if (personsSelected.size() < maxSelectedPersons) {
            personsSelected.add(selectedItem);
        }
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        if (personsListAdapter != null) {
            personsListAdapter.setData(persons);
            personsListAdapter.setSelectedValues(personsSelected);
            personsListAdapter.setMaxSelectedItems(maxSelectedPersons);
            if (timeLinePersonsListItemListener != null)
                timeLinePersonsListItemListener.onSelectionChanged(personsSelected);
        }
    }

    private void initialization(ViewGroup container) {
        // mInflater must already be set, which onCreateView does just before calling this method.
        personsListAdapter = new RoutePersonListAdapter(mInflater.getContext());
        personsList = container.findViewById(R.id.personsList);
        personsList.setAdapter(personsListAdapter);
        personsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setSelection((Person) personsListAdapter.getItem(i));
            }
        });

        // Pushes any data or selection set before the view existed.
        notifyDataChanged();
    }
}
