/*
 * Immutable hero point that RelationRaw.toCooked builds. Unlike flags and objects it has no id or
 * description, and it carries the map's image size for scaling.
 */
package com.samsung.livepagesapp.api.Entity.relation;

/** A character on a relations map, linked to a person by id and to a character by code. */
public final class RelationHero {

    private final int person;
    private final String code;
    private final String name;
    /**
     * Pixels of the map image: y 400 on an 800-high image shown 600 high lands at 300.
     */
    private final int x;
    private final int y;
    /**
     * Copied from the map, so every point of one map shares it.
     */
    private final int imageWidth;
    private final int imageHeight;

    public RelationHero(int person, String code, String name, int x, int y, int imageWidth, int imageHeight) {
        this.person = person;
        this.code = code;
        this.name = name;
        this.x = x;
        this.y = y;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public int getPerson() {
        return person;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
