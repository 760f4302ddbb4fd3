/*
 * Holds the raw lessons parsed from the "lessons" JSON array and converts them into Lesson
 * objects, dropping any entry whose conversion reports an invalid response.
 */
package com.samsung.livepagesapp.api.Entity.lesson.raw;

import com.google.gson.annotations.SerializedName;
import com.samsung.livepagesapp.api.Entity.InvalidResponseException;
import com.samsung.livepagesapp.api.Entity.ResultBase;
import com.samsung.livepagesapp.api.Entity.lesson.Lesson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LessonResponse extends ResultBase {

    @SerializedName("lessons") private List<LessonRaw> rawLessons;

    /**
     * Returns an empty list when the array was absent. Otherwise the result keeps input order but
     * may be shorter: three raw lessons with one invalid give two lessons.
     */
    public List<Lesson> toLessons() {
        if (rawLessons == null) {
            return Collections.emptyList();
        }

        List<Lesson> lessons = new ArrayList<>(rawLessons.size());

        for (LessonRaw rawLesson : rawLessons) {
            // An InvalidResponseException from one lesson skips only that lesson, and the loop
            // continues with the rest.
            try {
                Lesson lesson = rawLesson.toLesson();
                lessons.add(lesson);

            } catch (InvalidResponseException ignored) {
            }
        }

        return lessons;
    }

    public List<LessonRaw> getRawLessons() {
        return rawLessons;
    }

    public void setRawLessons(List<LessonRaw> rawLessons) {
        this.rawLessons = rawLessons;
    }
}
