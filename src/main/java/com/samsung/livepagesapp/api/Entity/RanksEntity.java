/*
 * Describes one rank with name, code, point threshold and image. getPoints returns 0 when points
 * is absent and getImage returns "" when image is absent, so callers can use them without null
 * checks.
 */
package com.samsung.livepagesapp.api.Entity;

public class RanksEntity {

    String name;
    String code;
    Integer points;
    String image;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public Integer getPoints() {
        return points == null ? 0 : points;
    }

    public String getImage() {
        return image == null ? "" : image;
    }
}
