/*
 * Adapter for top-level table-of-contents rows whose layout, selection dot and title depend on the
 * book currently active in BookStateModel, which is re-read on every call. For WAR_BOOK_ID, volume
 * 5 gets its own layout, a dot that swaps when selected and no title. For WAR_EN_BOOK_ID, every
 * row uses one layout and takes its title from a string array indexed by position. Any other case
 * picks the named or unnamed layout and uses the base title.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.BookStateModel;

import java.util.ArrayList;
import java.util.Arrays;

public class TOCVolumeAdapter extends BaseTOCAdapter {

    public TOCVolumeAdapter(Context context) {
        super(context);
    }

    protected View inflate(TableOfContentsDescriptionEntity item) {
        View ret;
        int bookId = BookStateModel.getInstance(Application.getInstance()).getActualBookId();
        // The volume-5 test applies only to WAR_BOOK_ID. For WAR_EN_BOOK_ID, hasName is never
        // consulted.
        if(bookId == Consts.WAR_BOOK_ID && item.getVolume() == 5) {
            ret = layoutInflater.inflate( R.layout.book_toc_chapter_item_level_0_5, null) ;

        }else if(bookId == Consts.WAR_EN_BOOK_ID) {
            ret = layoutInflater.inflate( R.layout.book_toc_chapter_item_level_0_war_en, null) ;
        } else{
            if(item.hasName()) {
                ret = layoutInflater.inflate( R.layout.book_toc_chapter_item_level_0_named, null) ;
            }else {
                ret = layoutInflater.inflate( R.layout.book_toc_chapter_item_level_0, null) ;

            }
        }
        return ret;
    }

    protected void setMenuItem(TableOfContentsDescriptionEntity item, View menuView, int index) {
        int bookId = BookStateModel.getInstance(Application.getInstance()).getActualBookId();

        if(bookId == Consts.WAR_BOOK_ID && item.getVolume() == 5) {
            super.setMenuItem(item, menuView, index);
            ImageView dot = menuView.findViewById(R.id.dot);
            ImageView dotSel = menuView.findViewById(R.id.dotSel);
            if(dot != null) {
                // The selected row shows dotSel and hides dot, and every other row does the
                // reverse. Only dot is null-checked, so dotSel must exist whenever dot does.
                if(index == getSelectedItemIndex()) {
                    dotSel.setVisibility(View.VISIBLE);
                    dot.setVisibility(View.INVISIBLE);
                }else {
                    dotSel.setVisibility(View.INVISIBLE);
                    dot.setVisibility(View.VISIBLE);
                }
            }

        } else {
            super.setMenuItem(item, menuView, index);
        }
    }


    protected void setItemTitle(TOCMenuItem menuView, TableOfContentsDescriptionEntity item, int index) {
        int bookId = BookStateModel.getInstance(Application.getInstance()).getActualBookId();

        if(bookId == Consts.WAR_BOOK_ID && item.getVolume() == 5) {
            // this item gets no title
        } else if(bookId == Consts.WAR_EN_BOOK_ID) {
            // The row position indexes the array, so position 3 gets the fourth string. A list
            // longer than the array makes ArrayList.get throw IndexOutOfBoundsException.
            String s =  new ArrayList<String>( Arrays.asList(context.getResources().getStringArray(R.array.contents_war_en) ) ).get(index);
            menuView.setTitle( s );
        } else{
            super.setItemTitle(  menuView,  item, index);
        }
    }




}
