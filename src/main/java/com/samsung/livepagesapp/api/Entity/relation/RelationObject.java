/*
 * Immutable object point that RelationRaw.toCooked builds. It has the same fields as a flag but is
 * kept in its own type and its own list in Relation.
 */
package com.samsung.livepagesapp.api.Entity.relation;

/** An object on a relations map: a point that quotes refer to. */
public final class RelationObject {

    private final int id;
    /**
     * Pixels of the map image; scale by shown size over imageWidth and imageHeight, so x 100 on a
     * 400-wide image shown 800 wide is 200.
     */
    private final int x;
    private final int y;
    private final int imageWidth;
    private final int imageHeight;
    private final String name;
    private final String code;
    private final String description;

    public RelationObject(int id, int x, int y, int imageWidth, int imageHeight, String name, String code,
                    String description) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.name = name;
        this.code = code;
        this.description = description;
    }

    public int getId() {
        return id;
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

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
