/*
 * Provides the same person picker as a FrameLayout. It builds its list on the first attach to a
 * window, shows persons whose isSceneRoute() is true, and lets the user toggle up to
 * maxSelectedPersons of them. setData, setSelection, clear and removeFirstItem each change the
 * selection and then call notifyDataChanged, which refreshes the HeroesListAdapter and informs the
 * listener. Until the view is attached the adapter is null, so those calls update state silently
 * and the first initUI pushes it all at once. show and hide switch between VISIBLE and GONE, so a
 * hidden selector also gives up its layout space.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.heroes.HeroesListAdapter;

import java.util.ArrayList;

public class RouteSelector extends FrameLayout {

    public interface TimeLinePersonsListItemListener {
        void onSelectionChanged(ArrayList<Person> selectedPersons);
    }

    private ArrayList<Person> persons = new ArrayList<Person>();
    private ArrayList<Person> personsSelected = new ArrayList<Person>();
    private int maxSelectedPersons = 1;

    private ListView personsList = null;

    private HeroesListAdapter personsListAdapter = null;

    private TimeLinePersonsListItemListener timeLinePersonsListItemListener = null;

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void clear() {
        personsSelected.clear();
        notifyDataChanged();
    }

    /**
     * Requires a non-empty selection: on an empty list ArrayList.remove(0) throws
     * IndexOutOfBoundsException. With the limit of 1 this simply deselects the one person.
     */
    public void removeFirstItem() {
        personsSelected.remove(0);
        notifyDataChanged();
    }

    public void setTimeLinePersonsListItemListener(TimeLinePersonsListItemListener listener) {
        timeLinePersonsListItemListener = listener;
    }

    /**
     * Returns the internal list itself, so a caller that modifies it changes the selection without
     * refreshing the adapter or calling the listener.
     */
    public ArrayList<Person> getPersonsSelected() {
        return personsSelected;
    }

    /**
     * Null input yields an empty list. The selection is reset because earlier picks may not be in
     * the new list.
     */
    public void setData(ArrayList<Person> persons) {
        this.persons.clear();
        if (persons != null) {
            for (Person p : persons) {
                if (p.isSceneRoute())
                    this.persons.add(p);
            }
        }
        DataService.sort(this.persons);
        this.personsSelected.clear();
        notifyDataChanged();
    }

    /**
     * Toggles p; an add beyond maxSelectedPersons is ignored, so with the limit of 1 a second
     * tapped person stays unselected.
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

    /**
     * Both shorter constructors delegate to the three-argument one with null attributes and
     * default style 0; no UI is built during construction.
     */
    public RouteSelector(Context context) {
        this(context, null);
    }

    public RouteSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initUI() runs on the first attach only, so a view detached and attached again keeps its
     * layout.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (personsListAdapter == null)
            initUI();
    }

    /**
     * Inflates heroes_list_layout into this FrameLayout, so personsList is found among its own
     * children. The adapter's non-null value afterwards is what onAttachedToWindow checks to skip
     * a second setup.
     */
    private void initUI() {
        inflate(getContext(), R.layout.heroes_list_layout, this);

        personsListAdapter = new HeroesListAdapter(getContext());

        personsList = findViewById(R.id.personsList);

        personsList.setAdapter(personsListAdapter);

        personsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection((Person) personsListAdapter.getItem(position));
            }
        });
        notifyDataChanged();
    }

}
