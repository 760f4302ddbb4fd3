/*
 * Holds one achievement read from a reply. Every field has a getter, and actual alone has a
 * setter, so it is the one value the app changes after reading.
 */
package com.samsung.livepagesapp.api.Entity;

/**
 * An achievement, reached after countReadBook books are read. actual is set by the app, not read
 * from the reply.
 */
public class AchieveEntity {

    private String name;
    private String text;
    private String image;
    private String imageGreyscale;
    private String attestatsiya;
    private int countReadBook;
    /**
     * False on a new object until setActual is called.
     */
    private boolean actual;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getImageGreyscale() {
        return imageGreyscale;
    }

    public String getAttestatsiya() {
        return attestatsiya;
    }

    public int getCountReadBook() {
        return countReadBook;
    }

    public boolean getActual() {
        return actual;
    }

    public void setActual(boolean actual) {
        this.actual = actual;
    }
}
