/*
 * An empty class: no fields, no methods, nothing to read or set.
 */
package com.samsung.livepagesapp.api.Entity;

public class ChapterType {
}
