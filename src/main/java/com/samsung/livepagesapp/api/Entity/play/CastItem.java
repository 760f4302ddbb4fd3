/*
 * Cast-list row of a play. The character is fixed when the row is made, while name and desc are
 * filled in later through setters. getViewType lets this row be told apart from other IPlayEntry
 * rows.
 */
package com.samsung.livepagesapp.api.Entity.play;

import com.samsung.livepagesapp.api.Entity.Character;

/** A line of the cast list: the character (may be null), its name and its description. */
public class CastItem implements IPlayEntry {

    private final Character character;
    /**
     * Null until setName is called.
     */
    private String name;
    private String desc;

    public CastItem(Character character) {
        this.character = character;
    }

    public Character getCharacter() {
        return character;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getViewType() {
        return CAST_ITEM_VIEW_TYPE;
    }
}
