/*
 * Binds a group of cast members into one row. For each cast item it inflates an
 * item_play_cast_item view into the group container, fills in the name, an optional description
 * and an avatar, and wires a click. It then sets the group caption. The container is emptied at
 * the start of every bind, because a recycled holder would otherwise keep the children of a
 * previous group.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.play.CastGroup;
import com.samsung.livepagesapp.api.Entity.play.CastItem;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;
import com.samsung.livepagesapp.util.StringUtil;

public class CastGroupViewHolder extends ViewHolder {

    /**
     * Multiplier passed to adjustText for descriptions. With a stored font size f, the description
     * is f × 1.7142857 sp, against f × 2.0 for the name.
     */
    private static final float DESC_TEXT_SIZE_RATIO = 1.7142857f;

    private LinearLayout container;
    private TextView groupName;

    public CastGroupViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);
        container = itemView.findViewById(R.id.container_group);
        groupName = itemView.findViewById(R.id.name_group);
    }

    @Override
    public void bind(IPlayEntry entry) {
        CastGroup castGroup = (CastGroup) entry;
        container.removeAllViews();
        for (CastItem castItem : castGroup.getCastItems()) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_play_cast_item, container, false);
            TextView name = view.findViewById(R.id.name);
            adjustText(name);
            name.setText(castItem.getName());

            TextView desc = view.findViewById(R.id.desc);
            // An empty description is set to GONE, so it takes no space instead of leaving a blank
            // line.
            if (!StringUtil.isEmpty(castItem.getDesc())) {
                adjustText(desc, DESC_TEXT_SIZE_RATIO);
                desc.setText(castItem.getDesc());
                desc.setVisibility(View.VISIBLE);
            } else {
                desc.setVisibility(View.GONE);
            }

            // setAvatar fills either the avatar image or the initials from the character, which
            // may be null here.
            PlayReadAdapter.setAvatar(view.findViewById(R.id.avatar), view.findViewById(R.id.initials), castItem.getCharacter(), listener);
            // With a character, a tap opens that person by id. Without one, the tap falls back to
            // the listener's own click handling, the same default the root gets.
            if(castItem.getCharacter()!=null) {
                view.setOnClickListener(v -> listener.goToPerson(castItem.getCharacter().getPersonId()));
            }else{
                view.setOnClickListener(listener);
            }

            container.addView(view);
        }
        adjustText(groupName);
        groupName.setText(castGroup.getGroupDesc());
    }
}
