/*
 * A text view that works as a dropdown. A click opens the popup given to setPopup and fills its
 * list from the adapter given to setAdapter. Picking a row stores its position, shows the item's
 * toString as the text, tells the OnItemSelectedListener and hides the popup. Without a popup, a
 * click does nothing. An adapter must be set before any selection, because setSelectedItemPosition
 * reads the item from it.
 */
package com.samsung.livepagesapp.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public class SpinnerWithCustomPopUp extends AutoResizeTextView {
    private ListViewFrameLayout mPopup = null;
    private BaseAdapter mListAdapter;
    /**
     * -1 means nothing is selected yet. On the first open this value is what an ISelectableAdapter
     * receives.
     */
    private int selectedItemPosition = -1;


    public void setPopup(ListViewFrameLayout popup) {
        mPopup = popup;
    }

    private OnItemSelectedListener onItemSelectedListener = null;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener){
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public SpinnerWithCustomPopUp(Context context) {
        this(context, null);
    }

    public SpinnerWithCustomPopUp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SpinnerWithCustomPopUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    showPopUp();
                }
            }
        });
    }

    private void showPopUp() {
        if (mPopup != null) {
            if (mPopup.getListView() != null) {

                // The adapter and the row-click listener are attached again on every show, so an
                // adapter passed to setAdapter between opens is used the next time the popup
                // opens.
                if (mListAdapter instanceof ISelectableAdapter) {
                    ((ISelectableAdapter)mListAdapter).setSelection(getSelectedItemPosition());
                }
                mPopup.getListView().setAdapter(mListAdapter);
                mPopup.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setSelectedItemPosition(position);
                    }
                });
            }
            // The popup is shown even when it has no list view; in that case only the adapter and
            // listener setup is skipped.
            mPopup.show();
        }
    }


    public void setAdapter(BaseAdapter adapter) {
        mListAdapter = adapter;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * The position is always stored, but the text, the listener call and the hide happen only when
     * the adapter returns a non-null item. Calling this from code to preselect a row also notifies
     * the listener.
     */
    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
        Object item = mListAdapter.getItem(selectedItemPosition);
        if(item != null){
            setText(item.toString());
            fireOnItemSelected(item);
            if (mPopup != null) mPopup.hide();
        }

    }
    private void fireOnItemSelected(Object item){
        if(onItemSelectedListener != null){
         onItemSelectedListener.onItemSelected(item);
        }
    }

    public interface OnItemSelectedListener{
        void onItemSelected(Object item);
    }

}
