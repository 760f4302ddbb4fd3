/*
 * A frame view that lists persons whose scene-route flag is set and lets the user toggle their
 * selection, up to maxSelectedPersons. Its layout and HeroesListAdapter are built on the first
 * attach to a window. Until then, setData and the selection methods only update the held lists.
 * After that, each change goes through notifyDataChanged, which pushes the list, the selection and
 * the cap into the adapter and then calls the listener. show and hide switch between VISIBLE and
 * GONE, so a hidden selector takes no layout space.
 */
package com.samsung.livepagesapp.ui.map;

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

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public interface TimeLinePersonsListItemListener{
        public void onSelectionChanged(ArrayList<Person> persons);
    }

    private ArrayList<Person> persons = new ArrayList<Person>();
    private ArrayList<Person> personsSelected = new ArrayList<Person>();

    /**
     * Cap on simultaneous selections; at one, another person is ignored until the current one is
     * tapped off.
     */
    private int maxSelectedPersons = 1;
    private ListView personsList = null;
    private HeroesListAdapter personsListAdapter = null;

    private TimeLinePersonsListItemListener timeLinePersonsListItemListener = null;

    public RouteSelector(Context context) {
        this(context, null);
    }

    public RouteSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        // Both shorter constructors end here; nothing is inflated until onAttachedToWindow.
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Initializes the layout and adapter only on the first attach.
        if (personsListAdapter == null) {
            initUI();
        }
    }

    public void clear() {
        personsSelected.clear();
        notifyDataChanged();
    }

    public void removeFirstItem() {
        // Requires at least one selected person; ArrayList.remove(0) throws on an empty list.
        personsSelected.remove(0);
        notifyDataChanged();
    }

    public void setTimeLinePersonsListItemListener(TimeLinePersonsListItemListener timeLinePersonsListItemListener) {
        this.timeLinePersonsListItemListener = timeLinePersonsListItemListener;
    }

    public ArrayList<Person> getPersonsSelected() {
        // The live selection list, not a copy.
        return personsSelected;
    }

    public void setData(ArrayList<Person> data) {
        persons.clear();

        if (data != null) {
            for(Person person: data) {
                if (person.isSceneRoute()) {
                    persons.add(person);
                }
            }
        }

        // The selection is cleared after filtering and sorting, since earlier picks may no longer
        // be in the list.
        DataService.sort(persons);
        personsSelected.clear();
        notifyDataChanged();
    }

    public void setSelection(Person selectedItem) {
        // Membership uses Person.equals. A selected person is removed; a new one is added only
        // while fewer than maxSelectedPersons are chosen.
        if (personsSelected.contains(selectedItem)) {
            personsSelected.remove(selectedItem);
        } else if (personsSelected.size() < maxSelectedPersons) {
            personsSelected.add(selectedItem);
        }
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        // Before the first attach there is no adapter, so neither the adapter nor the listener is
        // told; initUI pushes the held state later.
        if (personsListAdapter != null) {
            personsListAdapter.setData(persons);
            personsListAdapter.setSelectedValues(personsSelected);
            personsListAdapter.setMaxSelectedItems(maxSelectedPersons);
            if (timeLinePersonsListItemListener != null)
                timeLinePersonsListItemListener.onSelectionChanged(personsSelected);
        }
    }

    private void initUI() {
        // The layout is inflated as children of this frame, which is what lets the findViewById
        // below find the list.
        inflate(getContext(), R.layout.heroes_list_layout, this);
        personsListAdapter = new HeroesListAdapter(getContext());
        personsList = findViewById(R.id.personsList);
        personsList.setAdapter(personsListAdapter);
        personsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setSelection((Person) personsListAdapter.getItem(i));
            }
        });

        // Pushes data and selection that were set before the view was attached.
        notifyDataChanged();
    }
}
