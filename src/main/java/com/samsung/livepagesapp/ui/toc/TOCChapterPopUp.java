/*
 * A FrameLayout that shows a scrollable list of table-of-contents entries and tells a listener
 * which entry the user wants to open and which entry sits at the top of the list while it scrolls.
 * setData stores the current entry, and the two-argument form also stores the full list, then
 * calls initUI. initUI wires the ListView and its adapter on the first call and only reselects on
 * later calls. The forceSelection flag makes scroll callbacks wait until the list reaches the
 * selected row. Shown-item changes reach the listener 120 ms later, and only when the item differs
 * from the last one reported.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.BookStateModel;

import java.util.ArrayList;

public class TOCChapterPopUp extends FrameLayout {


    private ArrayList<TableOfContentsDescriptionEntity> mAll = null;

    public interface OnChapterInteractionListener {
        void onClose();
        void onGoToData(TableOfContentsDescriptionEntity data);
        void onShownItemChanged(TableOfContentsDescriptionEntity data);
    }
    private OnChapterInteractionListener onChapterInteractionListener = null;
    private TableOfContentsDescriptionEntity mData = null;
    private TableOfContentsDescriptionEntity mShownItem = null;
    private TableOfContentsDescriptionEntity mPrevShownItem = null;



    /**
     * Armed on creation and by every reselect. While it is true, onScroll ignores rows until the
     * selected row is on top or the user drags the list.
     */
    private boolean forceSelection = true;

    private long lastSelectTime = System.currentTimeMillis();



    /**
     * Returns true once more than 300 ms have passed since the last saveSelect call, or since
     * construction if saveSelect was never called.
     */
    private boolean canSelect() {
        return System.currentTimeMillis() - lastSelectTime > 300;
    }

    private void saveSelect() {
        lastSelectTime = System.currentTimeMillis();
    }


    public TOCChapterPopUp(Context context) {

        super(context);
    }

    public TOCChapterPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TOCChapterPopUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChapterInteractionListener(OnChapterInteractionListener onChapterInteractionListener) {
        this.onChapterInteractionListener = onChapterInteractionListener;
    }

    public void fireOnChapterClose() {
        if(onChapterInteractionListener != null)onChapterInteractionListener.onClose();
    }
    public void fireOnGoToData() {
        if(onChapterInteractionListener != null)onChapterInteractionListener.onGoToData(mData);
    }
    public void fireOnShownItemChanged() {
        // Items are compared by reference. mPrevShownItem is updated at once, but the runnable
        // reads mShownItem only when it runs, so a newer item assigned within the 120 ms is the
        // one delivered.
        if(onChapterInteractionListener != null && mPrevShownItem != mShownItem) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    onChapterInteractionListener.onShownItemChanged(mShownItem);
                }
            },120  );
            mPrevShownItem = mShownItem;
        }
    }

    /**
     * Stays true until the two-argument setData runs, because the one-argument overload never
     * touches the list.
     */
    public boolean isNeededData() {
        return mAll == null;
    }


    public void setData(TableOfContentsDescriptionEntity data, ArrayList<TableOfContentsDescriptionEntity> all) {
        mData = data;
        mAll = all;
        initUI();
    }


    /**
     * Keeps whatever list was stored before. If this runs first, initUI hands the adapter a null
     * list.
     */
    public void setData(TableOfContentsDescriptionEntity data) {
        mData = data;
        initUI();
    }


    private TOCAdapterForLeftPopUp adapter = null;
    private ListView items = null;

    private void initAdaptersAndCallBacks() {
        items = findViewById(R.id.items);
        TextView bookNameTextView = findViewById(R.id.bookNameTextView);
        // The label is shown only for WAR_BOOK_ID. INVISIBLE keeps its layout space, unlike GONE.
        if (BookStateModel.getInstance(this.getContext()).getActualBookId() == Consts.WAR_BOOK_ID) {
            bookNameTextView.setVisibility(View.VISIBLE);
        }else {
            bookNameTextView.setVisibility(View.INVISIBLE);
        }

        adapter = new TOCAdapterForLeftPopUp(getContext());
        // A tap on a row replaces mData with that row's entry and then forwards it to this view's
        // own listener.
        adapter.setOnChapterInteractionListener(new TOCPopUpMenuItem.OnChapterInteractionListener() {
            @Override
            public void onGoToData(TableOfContentsDescriptionEntity data) {
                mData = data;
                fireOnGoToData();
            }
        });
        items.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState)
                {
                    case SCROLL_STATE_IDLE:
                        break;

                    // There is no break here, so control falls into the fling case, which only
                    // breaks.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // user dragged the list, stop waiting for the forced selection
                        forceSelection = false;


                    case SCROLL_STATE_FLING:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(forceSelection) {
                    // Example: the selected index is 7 and the list starts at row 0. Rows 0 to 6
                    // are skipped, and the first callback with firstVisibleItem 7 clears the flag.
                    if(firstVisibleItem != adapter.getSelectedItemIndex()) return;
                    forceSelection = false;
                }

                // Any exception from getItem, the update or the notify is swallowed, so the scroll
                // callback never fails.
                try {
                    mShownItem = (TableOfContentsDescriptionEntity) adapter.getItem(firstVisibleItem);
                    if(mPrevShownItem != mShownItem) {
                        // mData follows the top visible entry, so a later fireOnGoToData reports
                        // that entry.
                        mData = mShownItem;
                        updateUI();
                    }
                    fireOnShownItemChanged();
                }
                catch(Exception e) {

                }

            }
        });
        items.setAdapter(adapter);
    }

    private void initUI() {
        // items is null only before the first call. That call looks up the views, attaches the
        // adapter and fills it with mAll. Later calls re-arm forceSelection and only move the
        // selection.
        if(items == null) {
            initAdaptersAndCallBacks();
            adapter.setItemsAndSelect(mData, mAll);

        }else {
            forceSelection = true;
            adapter.select(mData);
        }

        // The jump runs 200 ms later on the view's message queue and uses the index the adapter
        // holds at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                items.setSelection(adapter.getSelectedItemIndex());
            }
        },200);

        updateUI();

    }

    private void updateUI() {
    }

}
