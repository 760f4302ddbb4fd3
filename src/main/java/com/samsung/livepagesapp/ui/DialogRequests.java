/*
 * Integer codes for dialog requests (1 to 5) and results (8 and 9); the two ranges do not overlap,
 * so the values stay distinct when compared.
 */
package com.samsung.livepagesapp.ui;

public class DialogRequests {
    public static final int RET_TOC = 1;
    public static final int RET_BOOKMARK = 2;
    public static final int RET_QUIZ_ANSWER = 3;
    public static final int RET_CALENDAR = 4;
    public static final int RET_TAKE_PHOTO = 5;

    // result
    public static final int RESULT_QUIZ_NEXT_QUIZ = 8;
    public static final int RESULT_QUIZ_PREVIEW_QUIZ = 9;
}
