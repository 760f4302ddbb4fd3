/*
 * Marks an item of a parsed play and gives each kind a distinct integer view type from 2 to 12,
 * which implementations return from getViewType.
 */
package com.samsung.livepagesapp.api.Entity.play;

public interface IPlayEntry {

    int LEFT_REMARK_VIEW_TYPE = 2;
    int RIGHT_REMARK_VIEW_TYPE = 3;
    int SPEECH_VIEW_TYPE = 4;
    int HEAD_VIEW_TYPE = 5;
    int ACT_HEAD_VIEW_TYPE = 6;
    int CAST_HEAD_VIEW_TYPE = 7;
    int CAST_ITEM_VIEW_TYPE = 8;
    int CAST_GROUP_VIEW_TYPE = 9;
    int STAGE_VIEW_TYPE = 10;
    int NEXT_ACT_BUTTON_VIEW_TYPE = 11;
    int IMAGE_VIEW_TYPE = 12;
    public int getViewType();
}
