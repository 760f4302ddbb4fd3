/*
 * Backs a list of tours: setData appends TourMsgObject items, and getView binds each item into a
 * recycled row. A row shows the title, the type, an optional distance, a listening status and a
 * preview image. The status is read from a UserStateModel that is loaded once when the adapter is
 * built. Images are loaded with Picasso, either from a local file or from the item's image string.
 * The adapter never replaces its list; callers empty it with clear and must notify the list
 * themselves afterwards.
 */
package com.samsung.livepagesapp.ui.tours;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

    public class ToursListAdapter extends BaseAdapter {
        /**
         * Final list owned by the adapter; an index into it serves as both the row position and
         * the item id.
         */
        private final ArrayList<TourMsgObject> values = new ArrayList<TourMsgObject>();
        private LayoutInflater layoutInflater = null;
        private Activity context;
        UserStateModel model = null;
        public ToursListAdapter(Activity context){
            this.context = context;
            this.layoutInflater = (LayoutInflater) context.
                    getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Loaded once here and then read for every row in getView.
            model = UserStateModel.load(context);
        }
        public  void setData(ArrayList<TourMsgObject> data){
            // Appends rather than replaces, so passing the same items twice shows them twice.
            this.values.addAll(data);
            this.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return values.size();
        }
        @Override
        public Object getItem(int i) {
            return values.get(i);
        }
        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids do not stay the same across clear and
            // setData.
            return i;
        }

        private LayoutInflater getLayoutInflater() {
            // The constructor already sets the inflater, so the later branches run only if it is
            // null.
            if (this.layoutInflater != null)
                return this.layoutInflater;
            else if (this.context != null && !this.context.isFinishing()) {
                this.layoutInflater = (LayoutInflater) this.context.
                        getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                return this.layoutInflater;
            } else {
                // fall back to the application context when the activity is gone
                this.layoutInflater = (LayoutInflater) Application.getInstance().
                        getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                return this.layoutInflater;
            }
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (null == view) {
                // Recycled rows skip this inflate, so every view below must be set for each item;
                // otherwise a row would keep values from an earlier item.
                view = getLayoutInflater().inflate(R.layout.tours_selector_item, null);
            }
            TourMsgObject msg = values.get(i);
            TextView title = view.findViewById(R.id.tour_title);
            title.setText(msg.getTitle());
            TextView tourType = view.findViewById(R.id.tour_type);
            tourType.setText(TourHelper.getNameType(msg.getType()));
            float distance = msg.getDist();
            // A distance of -1 or below marks a tour with no known distance. For example, 350f is
            // shown through TourHelper, while -1f hides both distance views.
            if(distance > -1f){
                TextView dist = view.findViewById(R.id.tour_distance);
                dist.setText(TourHelper.getRoundStringDistance(distance));
                dist.setVisibility(View.VISIBLE);
                view.findViewById(R.id.tour_distance_img).setVisibility(View.VISIBLE);
            } else{
                // These views are made visible again above for later rows with a distance.
                view.findViewById(R.id.tour_distance).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.tour_distance_img).setVisibility(View.INVISIBLE);
            }
            // A tour the user already listens to gets the grey status; every other tour gets the
            // active status icon and colour.
            if (model.getUserTours().isTourListener(msg.getUid())){
                ((ImageView) view.findViewById(R.id.tour_status_img)).setImageResource(R.drawable.tour_st_non);
                ((TextView) view.findViewById(R.id.tour_status)).setText(view.getContext().getString(R.string.tour_status_listen));
                ((TextView) view.findViewById(R.id.tour_status)).setTextColor(view.getResources().getColor(R.color.tours_grey_color));
            } else {
                ((ImageView) view.findViewById(R.id.tour_status_img)).setImageResource(R.drawable.tour_st_act);
                ((TextView) view.findViewById(R.id.tour_status)).setText(context.getString(R.string.tour_status_nonlisten));
                ((TextView) view.findViewById(R.id.tour_status)).setTextColor(view.getResources().getColor(R.color.interactive_tours_background));
            }
            // Rows without an image skip loading and show the placeholder instead.
            if(msg.getImage() != null && !msg.getImage().equals("")){
                // A non-null file means a local copy exists and is used; otherwise the image
                // string itself is handed to Picasso as the source.
                File imageFile = TourHelper.getAbsoluteImageFilePath(view.getContext(), msg.getVendor_uid(), msg.getUid(), msg.getImage_hash());
                if(imageFile != null){
                    Picasso.with(view.getContext())
                            .load(imageFile)
                            .resizeDimen(R.dimen.tour_list_preview_width, R.dimen.tour_list_preview_height)
                            .centerCrop()
                            .placeholder(R.drawable.placeholder)
                            .into(((ImageView)view.findViewById(R.id.image_tour)));
                }else{
                    Picasso.with(view.getContext())
                            .load(msg.getImage())
                            .resizeDimen(R.dimen.tour_list_preview_width, R.dimen.tour_list_preview_height)
                            .centerCrop()
                            .placeholder(R.drawable.placeholder)
                            .into(((ImageView)view.findViewById(R.id.image_tour)));
                }
            } else {
                ImageView imageTour = view.findViewById(R.id.image_tour);
                // Cancelling matters for recycled rows: a request started for an earlier item
                // would otherwise replace the placeholder when it finishes.
                Picasso.with(view.getContext()).cancelRequest(imageTour);
                imageTour.setImageResource(R.drawable.placeholder);
            }
            return view;
        }
        public TourMsgObject getTourMsgObject(int i){
            // Positions past the data return null instead of throwing. The footer row is one such
            // case, since its position equals the item count.
            if(i > values.size() - 1)
                return null;
            else
                return values.get(i);
        }

        public void clear() {
            // Does not call notifyDataSetChanged; ToursSelector.clear does that after calling
            // here.
            values.clear();
        }
    }
