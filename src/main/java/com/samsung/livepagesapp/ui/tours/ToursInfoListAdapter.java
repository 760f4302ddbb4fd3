/*
 * Builds one row per tour child. Each row shows the title, its 1-based number and a play/pause
 * control that reflects whether the audio service's current UID matches the child. It also shows a
 * preview that Picasso loads from a local file when TourHelper finds one, and otherwise from the
 * image URL. Each row gets its own PlayButtonListener, which holds the record, the playing state
 * at bind time and the row's views. A tap goes through firePlay, which updates the control and
 * forwards the record to the onPlayClickInterface listener.
 */
package com.samsung.livepagesapp.ui.tours;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ToursInfoListAdapter extends BaseAdapter {
    /**
     * Only grows, because setData appends and nothing removes items.
     */
    private final ArrayList<TourChildMsgObject> values = new ArrayList<>();
    private final Context context;
    private LayoutInflater layoutInflater = null;
    private onPlayClickInterface listener;

    public ToursInfoListAdapter(Context context, onPlayClickInterface _listener) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        listener = _listener;
    }

    /**
     * Appends rather than replaces, so passing the same list twice duplicates every row.
     */
    public void setData(ArrayList<TourChildMsgObject> _childs){
        values.addAll(_childs);
        notifyDataSetChanged();
    }

    /**
     * When play is true, a spinner replaces the icon until the list is redrawn; when false, the
     * icon switches to play. The actual start or pause is left to listener.
     */
    public void firePlay(TourChildMsgObject record, boolean play, ImageView image,
                         ProgressBar progress) {
        if (play) {
            progress.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
        } else
            image.setImageResource(R.drawable.play);
        if (listener != null)
            listener.onClick(record);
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
        // The position doubles as the id, so ids follow positions rather than items.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The recycled view argument is ignored and a new row is inflated each time, which lets
        // callers measure rows through getView with a null view.
        View view1 = layoutInflater.inflate(R.layout.tour_info_list_item, null);

        TourChildMsgObject ch = values.get(i);

        TextView tv = view1.findViewById(R.id.tour_child_title);
        tv.setText(ch.getTitle());

        tv = view1.findViewById(R.id.tour_child_part);
        // A prefix character followed by the 1-based position; position 0 shows 1.
        tv.setText("\u2116" + String.valueOf(i + 1));

        PlayButtonListener listener = new PlayButtonListener();
        listener.setRecord(ch);

        ImageView playpause = view1.findViewById(R.id.tourPlayPause);
        ProgressBar playpauseprogress = view1.findViewById(R.id.tourPlayPauseProgress);
        playpauseprogress.setVisibility(View.GONE);
        playpause.setVisibility(View.VISIBLE);
        boolean isPlaying = false;
        // A child without a UID gets no play control, and isPlaying stays false.
        if (ch.getUID() != null) {
            isPlaying = Application.getInstance().getAudioPlayerService().playUID().equals(ch.getUID());
        } else
            playpause.setVisibility(View.GONE);
        if (isPlaying)
            playpause.setImageResource(R.drawable.pause);
        else
            playpause.setImageResource(R.drawable.play);

        // The listener keeps the state seen at bind time, and a tap sends its inverse, so tapping
        // a playing row asks to stop.
        listener.setPlay(isPlaying);
        listener.setPlayImg(playpause);
        listener.setProgress(playpauseprogress);

        view1.findViewById(R.id.tour_child_active_layout).setOnClickListener(listener);

        // A null or empty image reference loads nothing into the preview.
        if (ch.getImage() != null && !ch.getImage().equals("")) {
            File imgFile = TourHelper.getAbsoluteImageFilePath(context, ch.getContent_provided_UID(),
                    ch.getUID(), ch.getImage_hash());
            // A local file found by TourHelper is preferred over the remote image reference.
            if (imgFile != null) {
                Picasso.with(context)
                        .load(imgFile)
                        .resizeDimen(R.dimen.tour_list_preview_width, R.dimen.tour_list_preview_height)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder)
                        .into((ImageView) view1.findViewById(R.id.image_tour_child));
            } else {
                Picasso.with(context)
                        .load(ch.getImage())
                        .resizeDimen(R.dimen.tour_list_preview_width, R.dimen.tour_list_preview_height)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder)
                        .into((ImageView) view1.findViewById(R.id.image_tour_child));
            }
        }
        return view1;
    }

    public interface onPlayClickInterface {
        void onClick(TourChildMsgObject record);
    }

    /**
     * Created per row. It holds that row's record and views so that a tap acts on the right child.
     */
    private class PlayButtonListener implements View.OnClickListener {
        private boolean play;
        private ImageView playImg;
        private TourChildMsgObject record;
        private ProgressBar progress;

        public PlayButtonListener() {
        }

        @Override
        public void onClick(View v) {
            // Sends the opposite of the bind-time state: false for a playing row (pause), true
            // otherwise (start).
            firePlay(record, !play, playImg, progress);
        }

        public void setRecord(TourChildMsgObject record) {
            this.record = record;
        }

        public void setPlay(boolean play) {
            this.play = play;
        }

        public void setPlayImg(ImageView playImg) {
            this.playImg = playImg;
        }

        public void setProgress(ProgressBar progress) {
            this.progress = progress;
        }
    }
}
