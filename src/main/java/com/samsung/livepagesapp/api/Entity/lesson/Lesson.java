/*
 * Immutable lesson value that LessonRaw.toLesson builds after checking the reply. sort is 0 when
 * the reply gave none, and url and imageUrl may be null.
 */
package com.samsung.livepagesapp.api.Entity.lesson;

/** A lesson: a link with a name, an order and an optional picture. */
public class Lesson {

    private final int id;
    private final String name;
    private final int sort;
    private final String url;
    private final String imageUrl;

    public Lesson(int id, String name, int sort, String url, String imageUrl) {
        this.id = id;
        this.name = name;
        this.sort = sort;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
