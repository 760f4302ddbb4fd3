/*
 * Maps the sign of a drag offset to a direction: a positive offset means previous, a negative one
 * next, and zero means unknown.
 */
package com.samsung.livepagesapp.ui.pageturner;

public enum SlideDirection {

  UNKNOWN,
  GO_TO_PREV,
  GO_GO_NEXT;

  public static SlideDirection valueOf(float dxOrdy) {
    if (dxOrdy > 0)
      return SlideDirection.GO_TO_PREV;
    if (dxOrdy < 0)
      return SlideDirection.GO_GO_NEXT;
    return SlideDirection.UNKNOWN;
  }
}
