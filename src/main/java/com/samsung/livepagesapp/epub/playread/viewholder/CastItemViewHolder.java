/*
 * Binds one cast member into a row. The name is shown at the base scaled size and an optional
 * description at a smaller ratio. An avatar or initials come from the member's character, and the
 * click opens that character's person entry when a character exists.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.play.CastItem;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;
import com.samsung.livepagesapp.util.StringUtil;

public class CastItemViewHolder extends ViewHolder {

    /**
     * The description is the stored font size × 1.7142857 sp, against 2.0 for the name.
     */
    private static final float DESC_TEXT_SIZE_RATIO = 1.7142857f;

    private TextView name;
    private TextView desc;
    private ImageView avatar;
    private TextView initials;

    public CastItemViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);
        name = itemView.findViewById(R.id.name);
        desc = itemView.findViewById(R.id.desc);
        avatar = itemView.findViewById(R.id.avatar);
        initials = itemView.findViewById(R.id.initials);
    }

    @Override
    public void bind(IPlayEntry entry) {
        CastItem castItem = (CastItem) entry;
        adjustText(name);
        name.setText(castItem.getName());
        // Both branches set the visibility, because a recycled holder may still carry the state
        // from a previous bind.
        if (!StringUtil.isEmpty(castItem.getDesc())) {
            adjustText(desc, DESC_TEXT_SIZE_RATIO);
            desc.setText(castItem.getDesc());
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.GONE);
        }

        PlayReadAdapter.setAvatar(avatar, initials,castItem.getCharacter(), listener);
        // The click listener is replaced on every bind, so a recycled row never keeps the previous
        // person's handler. Without a character, it falls back to listener as set in the
        // ViewHolder constructor.
        if(castItem.getCharacter()!=null) {
            root.setOnClickListener(v -> listener.goToPerson(castItem.getCharacter().getPersonId()));
        }else{
            root.setOnClickListener(listener);
        }
    }
}
