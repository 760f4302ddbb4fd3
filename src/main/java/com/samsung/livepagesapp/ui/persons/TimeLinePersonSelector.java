/*
 * List of persons, limited to those flagged by isbSceneFate and sorted by DataService.sort. A tap
 * toggles a person in or out of a selection capped at two. Every change pushes the list, the
 * selection and the cap to the adapter, and then notifies one listener 150 ms later. The adapter
 * is created on the first attach, and until then changes only update the lists. initUI then pushes
 * whatever was set earlier.
 */
package com.samsung.livepagesapp.ui.persons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.dao.DataService;

import java.util.ArrayList;

public class TimeLinePersonSelector extends FrameLayout {

    private ArrayList<Person> persons = new ArrayList<>();
    private ArrayList<Person> personsSelected = new ArrayList<>();
    /**
     * Once this many are picked, tapping an unselected person does nothing.
     */
    private int maxSelectedPersons = 2;

    private ListView personsList = null;
    private TimeLinePersonsListAdapter personsListAdapter = null;

    public interface TimeLinePersonsListItemListener {
        void onSelectionChanged(ArrayList<Person> selectedPersons);
    }

    private TimeLinePersonsListItemListener timeLinePersonsListItemListener = null;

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
        // With an empty selection, remove(0) throws IndexOutOfBoundsException.
        personsSelected.remove(0);
        notifyDataChanged();
    }

    public void setTimeLinePersonsListItemListener(TimeLinePersonsListItemListener timeLinePersonsListItemListener) {
        this.timeLinePersonsListItemListener = timeLinePersonsListItemListener;
    }


    public ArrayList<Person> getPersonsSelected() {
        // Returns the internal list, so callers that change it change the selection itself.
        return personsSelected;
    }

    /**
     * A null argument leaves an empty list. The selection is reset because earlier picks may be
     * absent from the new data.
     */
    public void setData(ArrayList<Person> persons) {
        this.persons.clear();
        if (persons != null)
        for (Person p: persons)
            if (p.isbSceneFate())
                this.persons.add(p);
        DataService.sort(this.persons);
        this.personsSelected.clear();
        notifyDataChanged();
    }

    public void setSelection(Person p) {
        // Toggles using equals. With [A, B] selected, tapping C leaves it unchanged, and tapping A
        // leaves [B].
        if (this.personsSelected.contains(p)) {
                this.personsSelected.remove(p);
        } else {
            if (this.personsSelected.size() < this.maxSelectedPersons) {
                this.personsSelected.add(p);
            }
        }notifyDataChanged();
    }

    private void notifyDataChanged() {
        // Returns early before initUI has created the adapter, which is why initUI ends by calling
        // this method.
        if (personsListAdapter == null)
            return;
            personsListAdapter.setData(this.persons);
            personsListAdapter.setSelectedValues(this.personsSelected);
            personsListAdapter.setMaxSelectedItems(this.maxSelectedPersons);
            if (timeLinePersonsListItemListener != null) {
                // The listener gets the live selection list, so it sees the state when the
                // callback runs. Several changes within 150 ms post several callbacks, and each
                // sees the latest state.
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timeLinePersonsListItemListener.onSelectionChanged(personsSelected);
                    }
                }, 150);
            }
    }



    public TimeLinePersonSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimeLinePersonSelector(Context context) {
        this(context, null);
    }

    public TimeLinePersonSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null adapter marks the first attach, so attaching again does not inflate the layout a
        // second time.
        if (personsListAdapter == null)
            initUI();
    }

    private void initUI() {
        inflate(getContext(), R.layout.persons_list_layout, this);
        this.personsListAdapter = new TimeLinePersonsListAdapter(getContext());
        this.personsList = findViewById(R.id.personsList);
        this.personsList.setAdapter(this.personsListAdapter);
        this.personsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Person p = (Person) personsListAdapter.getItem(position);
                setSelection(p);
            }
        });
        this.notifyDataChanged();
    }
}
