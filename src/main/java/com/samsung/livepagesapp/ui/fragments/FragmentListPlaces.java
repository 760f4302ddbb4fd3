/*
 * Shows every location from DataService in a vertical list and reports a tapped location to an
 * optional listener. The list is built once, when the view is created: the adapter takes the list
 * returned by getLocations(), and each row holder binds a name by position and alternates its
 * background. The listener may be set before or after the view exists, because a row reads it only
 * at click time.
 */
package com.samsung.livepagesapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Location;
import com.samsung.livepagesapp.dao.DataService;

import java.util.ArrayList;

public class FragmentListPlaces extends Fragment {
    private IItemClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_places, container, false);
        initView(view);
        return view;
    }


    private void initView(View rootView) {
        RecyclerView rvList = rootView.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        // getLocations() is called once per view creation. A null result shows an empty list,
        // because getItemCount counts null as zero rows.
        AdapterPlaces adapterAppointments = new AdapterPlaces(DataService.getLocations());
        rvList.setAdapter(adapterAppointments);
    }


    /**
     * It is an inner, non-static class so that its row holders can read the fragment's listener
     * field.
     */
    private class AdapterPlaces extends RecyclerView.Adapter<AdapterPlaces.ViewHolder> {

        private final ArrayList<Location> data;

        public AdapterPlaces(ArrayList<Location> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public AdapterPlaces.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull AdapterPlaces.ViewHolder holder, int position) {
            holder.setData(position);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView tvTitle;

            public ViewHolder(View parent) {
                // The row layout is inflated against the parent without being attached, because
                // RecyclerView attaches holder views itself.
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_place_list_item, (ViewGroup) parent, false));
                itemView.setOnClickListener(this);

                tvTitle = itemView.findViewById(R.id.tvTitle);
            }

            public void setData(int position) {
                tvTitle.setText(data.get(position).getName());

                // Even positions take one colour and odd positions the other, so rows 0, 1 and 2
                // get color0, color1 and color0.
                itemView.setBackgroundResource(position % 2 == 0 ? R.color.heroes_selector_color0 : R.color.heroes_selector_color1);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAbsoluteAdapterPosition gives the row's current position in this adapter,
                    // so the tapped Location is looked up in data at click time.
                    listener.onItemClick(data.get(getAbsoluteAdapterPosition()));
                }
            }
        }
    }

    public void setOnItemClickListener(IItemClickListener l) {
        listener = l;
    }

    public interface IItemClickListener {
        void onItemClick(Location location);
    }
}
