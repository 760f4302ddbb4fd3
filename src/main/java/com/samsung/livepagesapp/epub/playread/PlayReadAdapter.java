/*
 * Shows parsed play entries in a RecyclerView. Each entry's getViewType picks the layout and
 * ViewHolder, and bind fills that holder from the entry. A single listener is handed to every
 * holder and is told when the last row is bound. The adapter can also map an addcontent id to its
 * row and a row to the text of the nearest head above it. Static helpers load a character's avatar
 * image or show initials. The attached RecyclerView is kept so it can be passed to
 * ActHeadViewHolder.
 */
package com.samsung.livepagesapp.epub.playread;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.play.AddContentEntry;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.api.Entity.play.PlayAddContent;
import com.samsung.livepagesapp.api.Entity.play.PlayHead;
import com.samsung.livepagesapp.epub.playread.viewholder.ActHeadViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.CastGroupViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.CastItemViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.HeadViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.IllustrationViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.NextChapterButtonViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.RemarkViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.SpeechViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.StageViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.ViewHolder;
import com.samsung.livepagesapp.ui.utils.SpannableUtils;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.StringUtil;

import java.io.File;
import java.util.List;

public class PlayReadAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * One listener serves every holder the adapter creates and also receives the end-of-list
     * signal from binding.
     */
    public interface IEventListener extends View.OnClickListener, SpannableUtils.IRefSpanClickListener {
        void goToPerson(int personId);
        void goToNextChapter();
        void onAddContentClick(List<PlayAddContent> contents);
        void onListEnd();
    }

    private final IEventListener listener;
    /**
     * Kept by reference, not copied, so clear empties the caller's list, and outside changes need
     * a notify call before they show.
     */
    private List<IPlayEntry> items;
    /**
     * Set on attach and cleared on detach; ActHeadViewHolder receives whatever is stored at the
     * moment the holder is created.
     */
    private RecyclerView recyclerView;

    public PlayReadAdapter(List<IPlayEntry> items, IEventListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match the values entries return from getViewType. Types 2 and 3 share
        // RemarkViewHolder with left and right layouts, and types 6 and 7 share ActHeadViewHolder
        // with act and cast head layouts. Any other type gets no holder.
        switch (viewType) {
            case 4: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_play, parent, false);
                return new SpeechViewHolder(view, listener);
            }
            case 5: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_play, parent, false);
                return new HeadViewHolder(view, listener);
            }
            case 6: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_act_play, parent, false);
                return new ActHeadViewHolder(view, recyclerView, listener);
            }
            case 2: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remark_left_play, parent, false);
                return new RemarkViewHolder(view, listener);
            }
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_remark_right_play, parent, false);
                return new RemarkViewHolder(view, listener);
            }
            case 8: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_cast_item, parent, false);
                return new CastItemViewHolder(view, listener);
            }
            case 9: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_cast_group, parent, false);
                return new CastGroupViewHolder(view, listener);
            }
            case 7: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_cast_play, parent, false);
                return new ActHeadViewHolder(view, recyclerView, listener);
            }
            case 10: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stage_play, parent, false);
                return new StageViewHolder(view, listener);
            }
            case 12: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_illustration_play, parent, false);
                return new IllustrationViewHolder(view, listener);
            }
            case 11: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_button_next_act, parent, false);
                return new NextChapterButtonViewHolder(view, listener);
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));

        // Fires each time the last row is bound, which can happen repeatedly as rows scroll away
        // and are rebound, so onListEnd must tolerate repeat calls.
        if (position == items.size() - 1) {
            listener.onListEnd();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    /**
     * Returns the first row whose addcontent list contains an entry equal to a PlayAddContent
     * built from id, so a match depends on PlayAddContent's equals. When nothing matches it
     * returns 0, which looks the same as a match in the first row.
     */
    public int getPositionOfElement(String id) {
        for (int i = 0; i < items.size(); i++) {
            IPlayEntry item = items.get(i);
            if (item instanceof  AddContentEntry && ((AddContentEntry) item).getAddContents().contains(new PlayAddContent(id))) {
                return i;
            }
        }
        return 0;
    }

    public String getDescriptionOfPosition(int position) {
        // Walks backwards to find the nearest head at or above position, down to index 0. When no
        // head is found, it gives "".
        for (int i = position; i >= 0; i--) {
            // A position past the last index makes get throw, while a negative one skips the loop
            // and gives "".
            IPlayEntry item = items.get(i);
            // 5: 헤드, 6: 막 헤드, 7: 출연진 헤드
            if (item.getViewType() == 5
                    || item.getViewType() == 6
                    || item.getViewType() == 7) {
                // Types 6 and 7 are cast to PlayHead too, so their entries must be PlayHead
                // instances.
                return ((PlayHead) item).getText().toString();
            }
        }
        return "";
    }

    public void clear() {
        // notifyDataSetChanged makes every visible row rebind against the now empty list.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Gives one of three looks. A character with a small image path gets the loaded image and a
     * hidden initials view, and one without a path gets its initials. A null character gets a flat
     * placeholder color, no image and no click handling. Only a non-null character makes the
     * avatar open that person.
     */
    public static void setAvatar(ImageView imageView, TextView imagePlaceholder, com.samsung.livepagesapp.api.Entity.Character character, IEventListener listener) {
        if (character != null) {
            String path = character.getSmallImagePath();
            if (!StringUtil.isEmpty(path)) {
                setImage(imageView, path);
                imagePlaceholder.setVisibility(View.GONE);
            } else {
                // Cancels any Glide load or image left from an earlier bind of a reused view, so a
                // previous character's picture cannot show behind the initials.
                Glide.with(imageView.getContext()).clear(imageView);
                setInitials(imagePlaceholder, character.getInitials());
            }
            imageView.setOnClickListener(v -> listener.goToPerson(character.getPersonId()));
        } else {
            imageView.setBackgroundColor(ContextCompat.getColor(imageView.getContext(), R.color.color_play_avatar_placeholder));
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
            imagePlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the local copy when the path FileUtil gives exists on disk, and otherwise hands
     * rawImagePath to Glide directly, with the placeholder color shown while loading. If a
     * NullPointerException occurs anywhere here, only the placeholder color is set as the
     * background.
     */
    public static void setImage(ImageView cover, String rawImagePath) {
        try {
            Context context = cover.getContext();
            File localFile = new File(FileUtil.getImageFileLocalPath(context, rawImagePath));
            if (localFile.exists()) {
                Glide.with(context).load(localFile).placeholder(R.color.color_play_avatar_placeholder).into(cover);
            } else {
                Glide.with(context).load(rawImagePath).placeholder(R.color.color_play_avatar_placeholder).into(cover);
            }
        } catch (NullPointerException ne) {
            cover.setBackgroundColor(ContextCompat.getColor(cover.getContext(), R.color.color_play_avatar_placeholder));
        }
    }

    private static void setInitials(TextView imagePlaceholder, String text) {
        imagePlaceholder.setText(text);
        imagePlaceholder.setVisibility(View.VISIBLE);
    }

}
