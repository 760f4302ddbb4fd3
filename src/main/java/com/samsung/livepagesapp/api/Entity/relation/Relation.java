/*
 * Immutable relations-map value that RelationRaw.toCooked builds; the three lists are stored as
 * given, not copied, so the Relation holds the same lists toCooked made.
 */
package com.samsung.livepagesapp.api.Entity.relation;

import java.util.List;

/**
 * A character-relations map: a background image (a path on the API host) with heroes, flags and
 * objects placed on it in the image's pixels.
 */
public final class Relation {

    private final int id;
    private final String name;
    private final String image;
    /**
     * Each point carries the image width and height, so its pixel position scales to the shown
     * size: x 300 on a 1200-wide image sits at a quarter of the width.
     */
    private final List<RelationHero> heroes;
    private final List<RelationFlag> flags;
    private final List<RelationObject> objects;

    public Relation(int id, String name, String image, List<RelationHero> heroes,
                    List<RelationFlag> flags, List<RelationObject> objects) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.heroes = heroes;
        this.flags = flags;
        this.objects = objects;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<RelationHero> getHeroes() {
        return heroes;
    }

    public List<RelationFlag> getFlags() {
        return flags;
    }

    public List<RelationObject> getObjects() {
        return objects;
    }
}
