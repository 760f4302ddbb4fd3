/*
 * Reads a relations map as sent, with heroes, flags and objects sharing one Point shape, and
 * toCooked turns it into an immutable Relation. Each call builds new lists and objects, so two
 * calls give separate Relations with the same data.
 */
package com.samsung.livepagesapp.api.Entity.relation.raw;

import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.api.Entity.relation.RelationFlag;
import com.samsung.livepagesapp.api.Entity.relation.RelationHero;
import com.samsung.livepagesapp.api.Entity.relation.RelationObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A relations map as the reply holds it: the image size is given once for the map, and toCooked
 * hands it to every point, since the screens place each point relative to the image.
 */
public final class RelationRaw {

    private int id;
    private String name;
    private String image;
    private int imageWidth;
    private int imageHeight;
    /**
     * Start empty, so toCooked loops over nothing rather than null when the reply leaves a list
     * out.
     */
    private List<Point> heroes = new ArrayList<>();
    private List<Point> flags = new ArrayList<>();
    private List<Point> objects = new ArrayList<>();

    /** One point of the map; person is set for heroes only. */
    private static final class Point {
        private int id;
        /**
         * Read for heroes only; flags and objects take id and description instead, and heroes drop
         * both.
         */
        private int person;
        private String code;
        private String name;
        private String description;
        private int x;
        private int y;
    }

    /**
     * Example: a 1200 by 800 map with two heroes gives two RelationHero objects, each holding 1200
     * and 800.
     */
    public Relation toCooked() {
        List<RelationHero> cookedHeroes = new ArrayList<>();
        for (Point p : heroes) {
            cookedHeroes.add(new RelationHero(p.person, p.code, p.name, p.x, p.y, imageWidth, imageHeight));
        }
        List<RelationFlag> cookedFlags = new ArrayList<>();
        for (Point p : flags) {
            cookedFlags.add(new RelationFlag(p.id, p.x, p.y, imageWidth, imageHeight, p.name, p.code, p.description));
        }
        List<RelationObject> cookedObjects = new ArrayList<>();
        for (Point p : objects) {
            cookedObjects.add(new RelationObject(p.id, p.x, p.y, imageWidth, imageHeight, p.name, p.code, p.description));
        }
        return new Relation(id, name, image, cookedHeroes, cookedFlags, cookedObjects);
    }
}
