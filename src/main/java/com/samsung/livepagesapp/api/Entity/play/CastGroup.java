/*
 * A play entry that groups cast items under an optional description and reports the cast-group
 * view type.
 */
package com.samsung.livepagesapp.api.Entity.play;

import java.util.ArrayList;
import java.util.List;

public class CastGroup implements IPlayEntry {

    private String groupDesc;
    /**
     * Starts as an empty list, so addCastItem works without setup; getCastItems returns this same
     * list.
     */
    private List<CastItem> castItems = new ArrayList<>();

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public List<CastItem> getCastItems() {
        return castItems;
    }

    public void addCastItem(CastItem castItem) {
        castItems.add(castItem);
    }

    @Override
    public int getViewType() {
        return CAST_GROUP_VIEW_TYPE;
    }
}
