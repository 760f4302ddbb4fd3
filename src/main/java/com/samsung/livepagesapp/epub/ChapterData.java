/*
 * Holds one private string field and has no constructor or accessors.
 */
package com.samsung.livepagesapp.epub;

public class ChapterData {
    private String data;
}
