/*
 * Table-of-contents adapter whose rows all use the second-level chapter layout, with selection,
 * colours and titles coming from BaseTOCAdapter.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.view.View;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;

public class TOCChapterAdapter extends BaseTOCAdapter {

    public TOCChapterAdapter(Context context) {
        super(context);
    }


    protected View inflate (TableOfContentsDescriptionEntity item){
        return layoutInflater.inflate(R.layout.book_toc_chapter_item_level_2, null);
    }
}
