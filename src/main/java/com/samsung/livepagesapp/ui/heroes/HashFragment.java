/*
 * Lists the current person's tags as selectable rows. A tap asks the listener to show a pop-up for
 * that tag and then highlights the row. The adapter is created lazily in getAdapter and kept for
 * the fragment's life; clearData empties it, and the next getAdapter call reloads the person's
 * tags. Selection is cleared when the pop-up hides or when clearSelection is called.
 */
package com.samsung.livepagesapp.ui.heroes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.PersonFullFilled;
import com.samsung.livepagesapp.api.Entity.Quote;

public class HashFragment extends HeroesBasedFragment {
    /**
     * Created on the first getAdapter call, with the activity as context.
     */
    Adapter adapter = null;

    ListView hashes;

    @Override
    public void setPerson(PersonFullFilled person) {
        super.setPerson(person);
    }

    @Override
    public void clearData() {
        if (adapter != null) {
            adapter.clearSelection();
            adapter.clear();
        }
    }

    private static class Adapter extends SelectableListAdapter<Quote.TagMatch> {
        private Adapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew, and its background shows whether this tag is the selected
            // value.
            View view = getLayoutInflater().inflate(R.layout.heroes_hash_fragment_item_layout, null);

            Quote.TagMatch value = getValue(position);

            String title = value.getTag();

            TextView tvTitle = view.findViewById(R.id.text);
            tvTitle.setText(title);
            tvTitle.setBackgroundResource(isItemSelected(value) ? R.color.hero_hash_selected_item : R.color.hero_hash_not_selected_item);
            return view;
        }
    }

    public Adapter getAdapter() {
        if (adapter == null) {
            adapter = new Adapter(getActivity());
            if (person != null) {
                adapter.setData(person.getTag());
            }
        } else {
            // Reloads only when the row count differs from the person's tag count. After clearData
            // the count is 0, so a person with 3 tags is reloaded, while equal counts keep the
            // current rows.
            if (person != null && adapter.getCount() != person.getTag().size()) {
                adapter.setData(person.getTag());
            }
        }
        return adapter;
    }

    @Override
    protected void findViews(View inflated) {
        hashes = inflated.findViewById(R.id.hashes);
    }

    @Override
    public void onPopUpHidden() {
        getAdapter().clearSelection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.heroes_hash_fragment_layout;
    }

    @Override
    protected void updateUI(View layout) {
        if (person == null) {
            return;
        }

        if (hashes != null) {
            hashes.setAdapter(getAdapter());
        }
        // The pop-up is requested before the row is marked selected. With no listener set, a tap
        // neither shows a pop-up nor selects the row.
        hashes.setOnItemClickListener((parent, view, position, id) -> {
            if (getListener() != null) {
                getListener().onShowPopUp(getAdapter().getValue(position), view);
                getAdapter().setSelectedValue(getAdapter().getValue(position));
            }
        });
    }

    public void clearSelection() {
        getAdapter().clearSelection();
    }
}
