/*
 * Mirrors one lesson of the reply with boxed fields, so missing values show as null, and toLesson
 * turns it into a Lesson.
 */
package com.samsung.livepagesapp.api.Entity.lesson.raw;

import com.samsung.livepagesapp.api.Entity.InvalidResponseException;
import com.samsung.livepagesapp.api.Entity.lesson.Lesson;

/** A lesson as the reply holds it; id and name are required. */
public final class LessonRaw {

    private Integer id;
    private String name;
    private Integer sort;
    private String url;
    private String image;

    public Lesson toLesson() throws InvalidResponseException {
        if (id == null || name == null) {
            throw new InvalidResponseException();
        }
        // Example: a reply with id 4, a name and no sort gives a Lesson with sort 0; url and image
        // pass through as they are.
        return new Lesson(id, name, sort == null ? 0 : sort, url, image);
    }
}
