/*
 * Adapter that inflates a row view for one table-of-contents entry. It picks the named or unnamed
 * level_1 layout according to hasName and leaves all other behavior to BaseTOCAdapter.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.view.View;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;

public class TOCPartAdapter extends BaseTOCAdapter {

    public TOCPartAdapter(Context context) {
        super(context);
    }
    protected View inflate(TableOfContentsDescriptionEntity item) {
        View ret;
        if(item.hasName()) {
            // With a null root, the layout parameters declared on the layout's root element are
            // not applied at inflation.
            ret = layoutInflater.inflate( R.layout.book_toc_chapter_item_level_1_named, null) ;
        }else {
            ret = layoutInflater.inflate( R.layout.book_toc_chapter_item_level_1, null) ;
        }
        return ret;
    }

}
