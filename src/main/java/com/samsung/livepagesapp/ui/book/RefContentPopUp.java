/*
 * Popup frame that shows an entry's additional content in a list backed by AddContentPopUpAdapter,
 * with a loader view and a close button. initUI inflates the frame and wires the listeners. set
 * and clear both use the adapter created there, so initUI has to run first. clear shows the loader
 * and empties the list; set fills the list and hides the loader again. Long presses open a copy
 * action mode whose copy reads selectedItemIndex to choose which rows go to the clipboard.
 */
package com.samsung.livepagesapp.ui.book;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.ui.adapters.AddContentPopUpAdapter;
import com.samsung.livepagesapp.ui.cab.ActionModeForPopUp;
import com.samsung.livepagesapp.ui.cab.SelectActionModeCallback;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;

public class RefContentPopUp extends PoUpFrameLayout {

    private View wait = null;
    private ListView items = null;
    private View closer = null;

    private AddContentPopUpAdapter adapter = null;
    /**
     * -1 means copy every row; any other value is the position of the row that was long-pressed.
     * The copy callback reads it when copy runs, not when the action mode starts.
     */
    int selectedItemIndex = -1;

    public RefContentPopUp(Context context) {
        super(context);
    }

    public RefContentPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefContentPopUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI() {
        inflate(getContext(), R.layout.book_reader_ref_popup_frame, this);
        adapter = new AddContentPopUpAdapter(getContext());
        wait = this.findViewById(R.id.popup_content_text_view_loader);
        items = this.findViewById(R.id.add_content_list);
        closer = this.findViewById(R.id.popup_close_btn);
        // The adapter is attached before any data arrives, so the list starts empty until set is
        // called.
        items.setAdapter(adapter);

        if (closer != null ) {
            closer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireOnClose();
                }
            });
        }

        // A long press on the frame itself starts the action mode without changing
        // selectedItemIndex. Copy then uses whatever the last row long press left there, which is
        // -1 if no content row has been chosen.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RefContentPopUp.this.startActionMode(getCallBack());
                return false;
            }
        });
        items.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only content rows start the action mode. A header row resets the selection to -1
                // and no action mode starts.
                if (canShowActionMode(i)) {
                    selectedItemIndex = i;
                    RefContentPopUp.this.startActionMode(getCallBack());
                } else {
                    selectedItemIndex = -1;
                }
                // Returning false reports the long press as not handled.
                return false;
            }
        });
        // The loader starts hidden and shows again only after clear.
        hideWait();
    }

    /**
     * True only for the seven content types listed. Null entries and every TITLE_ header type give
     * false.
     */
    private boolean canShowActionMode(int i) {
        boolean result = false;
        AddContentDataService.AddContentItemDataEntity item = adapter.getItem(i);
        if (item != null) {
            if (item.getType() == AddContentDataService.AddContentType.TEXT || item.getType() == AddContentDataService.AddContentType.REF
                    || item.getType() == AddContentDataService.AddContentType.PERSON || item.getType() == AddContentDataService.AddContentType.HERO
                    || item.getType() == AddContentDataService.AddContentType.TIME || item.getType() == AddContentDataService.AddContentType.GAME
                    || item.getType() == AddContentDataService.AddContentType.LOCATION
            ) result = true;
        }
        return result;
    }

    /**
     * Builds a new callback on each long press. copy walks every adapter row and, for each
     * selected row, appends the entry's title, its description and a newline. With
     * selectedItemIndex 2 only row 2 is copied; with -1 every row is copied in list order, headers
     * included.
     */
    private ActionMode.Callback getCallBack() {

        return new ActionModeForPopUp(getContext(), new SelectActionModeCallback.ActionHandlerProxy() {
            @Override
            public void copy() {
                StringBuilder data = new StringBuilder();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (selectedItemIndex == i || selectedItemIndex == -1) {
                        AddContentDataService.AddContentItemDataEntity item = adapter.getItem(i);
                        String title = AddContentDataService.AddContentItemDataEntity.getTitle(getContext(), item);
                        data.append(title + item.getDescription());
                        data.append("\n");
                    }
                }
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", data.toString());
                // Replaces the current primary clip with the joined plain text, labelled "text".
                clipboard.setPrimaryClip(clip);
            }

            @Override
            public void onDestroyActionMode() {}
        }, false);
    }

    private void showWait() {
        if (wait != null) wait.setVisibility(VISIBLE);
    }

    private void hideWait() {
        if (wait != null) wait.setVisibility(GONE);
    }


    public void setWhereContentLocated(int x, int y) {
    }

    /**
     * Replaces every row with the entity's items and hides the loader.
     */
    public void set(AddContentDataService.AddContentDataEntity data) {
        adapter.setData(data.getItems());
        hideWait();
    }

    /**
     * Shows the loader before emptying the list, so the popup shows loading state until the next
     * set.
     */
    public void clear() {
        showWait();
        adapter.clear();
    }


}
