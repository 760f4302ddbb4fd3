/*
 * Shows a book's table of contents as three side-by-side lists of volumes, parts and chapters,
 * each with its own adapter. prepareTOC builds the tree from the current book, hides the volume
 * list when there is only one volume, hides the part list when that volume also has one part, and
 * always hides it for one book id, then sets the layout weights. Picking a volume fills the part
 * list, picking a part fills the chapter list, and picking a chapter slides in a description popup
 * with an arrow aimed at that row. The popup reports chapter changes back through select, which
 * brings all three lists in line, and it can open the chapter in the reader.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Book;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.bookmarks.BookMarksToolBar;
import com.samsung.livepagesapp.ui.custom.ArrowLeftVertical;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.toc.TOCActivityContainer;
import com.samsung.livepagesapp.ui.toc.TOCChapterAdapter;
import com.samsung.livepagesapp.ui.toc.TOCChapterPopUp;
import com.samsung.livepagesapp.ui.toc.TOCPartAdapter;
import com.samsung.livepagesapp.ui.toc.TOCVolumeAdapter;
import com.samsung.livepagesapp.util.HelperPopup;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.util.ArrayList;

public class FragmentTOC extends FragmentBaseToolbar {
    /**
     * Cleared by prepareTOC when its list is hidden. Together with showList1 it decides whether
     * the header follows the selection and which lists are hidden while the popup is open.
     */
    boolean showList0 = true;
    boolean showList1 = true;
    private ListView tocListView0 = null;
    private ListView tocListView1 = null;
    private ListView tocListView2 = null;
    private TextView tvAuthor;
    private TextView tvBookTitle;
    /**
     * Adapters for volumes, parts and chapters. They are built in prepareTOC, so they stay null
     * when the current book is null.
     */
    private TOCVolumeAdapter level0 = null;
    private TOCPartAdapter level1 = null;
    private TOCChapterAdapter level2 = null;
    private TOCActivityContainer tocActivityContainer = null;
    private TOCChapterPopUp tocChapterPopUp = null;
    private ArrowLeftVertical arrowLeftVertical = null;
    /**
     * Root entries of the tree from BookUtils.createTOCTree; their children are parts, and the
     * parts' children are chapters.
     */
    private ArrayList<TableOfContentsDescriptionEntity> level0data = null;
    private BookWrapper mCurrentBook = null;
    private BookMarksToolBar toolBar=null;
    private LinearLayout container;


    /**
     * Brings the lists in line with a chapter sent by the popup. If the chapter adapter's select
     * returns false, it tries the part adapter, and only if that also fails does it reselect the
     * volume and refill both lower lists. Each fallback depends on the boolean that select
     * returns.
     */
    private void select( TableOfContentsDescriptionEntity item){
        if (!level2.select(item)){
            if (!level1.select(item.getParent())){
                level0.select(item.getParent().getParent());
                tocListView0.setSelection(level0.getSelectedItemIndex());
                level1.setItems(item.getParent().getParent().getChildren());
                level1.select(item.getParent());
                // The scroll is posted so it runs after the list has taken its new items.
                tocListView1.post(() -> tocListView1.setSelection(level1.getSelectedItemIndex()));
                level2.setItems(item.getParent().getChildren());
                level2.select(item);
                tocListView2.post(() -> tocListView2.setSelection(level2.getSelectedItemIndex()));
            }else {
                level2.setItems(item.getParent().getChildren());
                level2.select(item);
                tocListView2.post(() -> tocListView2.setSelection(level2.getSelectedItemIndex()));
            }

        }else {
            // The chapter is already in the list, so it only scrolls there, smoothly.
            tocListView2.post(() -> tocListView2.smoothScrollToPosition(level2.getSelectedItemIndex()));
        }

        // In chapters-only mode the header shows the book's author and title instead of the item's
        // name.
        if (showList0 || showList1) {
            updateTitle(item);
        } else {
            setPermanentTitle();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.drawer_book_reader_toc, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {

        tvAuthor=v.findViewById(R.id.pop_up_title);
        tvBookTitle=v.findViewById(R.id.pop_up_title_book);
        tocListView0 = v.findViewById(R.id.toc_list0);
        tocListView1 = v.findViewById(R.id.toc_list1);
        tocListView2 = v.findViewById(R.id.toc_list2);
        arrowLeftVertical = v.findViewById(R.id.popup_top_arrow);
        tocActivityContainer = v.findViewById(R.id.tocActivityContainer);

        tocChapterPopUp = v.findViewById(R.id.toc_pop_up);
        container = v.findViewById(R.id.listConteiner);

        tocChapterPopUp.setOnChapterInteractionListener(new TOCChapterPopUp.OnChapterInteractionListener() {

            @Override
            public void onClose() {
                // Slides the popup away and shows the lists that showChapterDescription hid, but
                // only the ones prepareTOC left in use.
                tocActivityContainer.slideRight();
                tocListView1.post(() -> {
                        if(showList0){tocListView0.setVisibility(View.VISIBLE);}
                        if(showList1) {tocListView1.setVisibility(View.VISIBLE);}});
                UIHelper.with(getView()).hide(R.id.popup_close_btn);
            }

            @Override
            public void onGoToData(TableOfContentsDescriptionEntity item) {
                showChapterInBook(item);
            }

            @Override
            public void onShownItemChanged(TableOfContentsDescriptionEntity item) {
                select(item);
            }
        });

        // A volume click refills the part list. The chapter list is filled at once only when the
        // volume has exactly one part; otherwise it is cleared until a part is picked.
        tocListView0.setOnItemClickListener((adapterView, view, i, l) -> {
            TableOfContentsDescriptionEntity item = (TableOfContentsDescriptionEntity) level0.getItem(i);
            level0.setSelectedItemIndex(i);
            level1.setItems(item.getChildren());

            if (item.getChildren().size() != 1) {
                level2.setItems(null);
            } else {
                TableOfContentsDescriptionEntity childItem = item.getChildren().get(0);
                level2.setItems(childItem.getChildren());
            }
           updateTitle(item);
        });

        tocListView1.setOnItemClickListener((adapterView, view, i, l) -> {
                    TableOfContentsDescriptionEntity item = (TableOfContentsDescriptionEntity) level1.getItem(i);
                    level1.setSelectedItemIndex(i);
                    level2.setItems(item.getChildren());
                    updateTitle(item);
                }

        );

        // A chapter click opens its description popup and aims the arrow at the clicked row.
        tocListView2.setOnItemClickListener((adapterView, view, i, l) -> {
            TableOfContentsDescriptionEntity item = (TableOfContentsDescriptionEntity) level2.getItem(i);
            level2.setSelectedItemIndex(i);
            showChapterDescription(item);
            calculateAndSetArrowForSelectedItem();
            updateTitle(item);
        });

        // The adapters used by the listeners above and by select below exist only after this call.
        prepareTOC(Application.getInstance().getCurrentBook());

        tocListView2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // Re-aims the arrow after each scroll; posting it lets the child views reach their
                // new positions first.
                absListView.post(() -> calculateAndSetArrowForSelectedItem());
            }
        });

        toolBar=v.findViewById(R.id.bookmarkToolBar);
        toolBar.setToolBarListener(() -> showLeftMenuDrawer());
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolBar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_activity_toc);
        UIHelper.with(v).hide(R.id.popup_close_btn);
        UIHelper.with(v).view(R.id.popup_close_btn).setOnClickListener(view -> {
                    tocChapterPopUp.fireOnChapterClose();
        });

        // Preselects the first chapter of the first part of the first volume. If any level is
        // empty, get(0) throws, and the user gets a toast and is sent back to book selection.
        try {
            TableOfContentsDescriptionEntity item = level0.getItems().get(0);
            TableOfContentsDescriptionEntity item2 = item.getChildren().get(0);
            TableOfContentsDescriptionEntity item3 = item2.getChildren().get(0);
            select(item3);
        }catch (IndexOutOfBoundsException ex){
            ex.printStackTrace();
            HelperPopup.showToast(R.string.data_is_not_valid);
            NavigateHelper.showBookSelection();
        }
    }

    /**
     * Aims the arrow at the selected chapter row when that row is on screen. The row's child index
     * is its adapter index minus the first visible position: selected 7 with first visible 5 gives
     * child 2. When the row is off screen, getChildAt returns null, or any step throws, the arrow
     * gets the fixed fallback values below.
     */
    private void calculateAndSetArrowForSelectedItem() {
        float arrowVActivityY = -200;
        float arrowVposY = -1;
        try {
            int firstVisibleItem = tocListView2.getFirstVisiblePosition();
            int currentItem = level2.getSelectedItemIndex();
            int viewpos = currentItem - firstVisibleItem;
            View v = tocListView2.getChildAt(viewpos);
            if (v != null) {
                arrowLeftVertical.setArrowPosition(UIHelper.findViewBoundScreenPos(v), ArrowLeftVertical.ArrowAlign.BOTTOM);
                return;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        arrowLeftVertical.setArrowPosition(arrowVposY, arrowVActivityY);
    }


    private void showChapterDescription(TableOfContentsDescriptionEntity item) {
        // The close button is shown only when a volume or part list is in use, so it stays hidden
        // in chapters-only mode.
        if(showList0||showList1){ UIHelper.with(getView()).show(R.id.popup_close_btn);}
        // When the popup asks for data it is also given the whole table of contents. A zero delay
        // still puts the call on the message queue instead of running it now.
        if (tocChapterPopUp.isNeededData()) {
            tocChapterPopUp.postDelayed(() -> {
                tocChapterPopUp.setData(item, mCurrentBook.getTableOfContents());
            }, 0);
        } else {
            tocChapterPopUp.postDelayed(() -> {
                tocChapterPopUp.setData(item);
            }, 0);
        }
        // The slide starts at 100 ms and the upper lists are hidden at 120 ms, so they disappear
        // just after the slide begins.
        tocActivityContainer.postDelayed(() -> {
            tocActivityContainer.slideLeft();
        }, 100);

        tocListView1.postDelayed(() -> {
                if(showList0){ tocListView0.setVisibility(View.INVISIBLE);}
                if(showList1) {tocListView1.setVisibility(View.INVISIBLE);};
        }, 120);
    }

    private void setPermanentTitle() {
        // An id of -1 means no current book, and both header texts are then blanked.
        int id = BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId();
        if (id == -1){
            tvAuthor.setText("");
            tvBookTitle.setText("");
        }
        else {
            Book b = DataService.getBook(id);
            tvAuthor.setText(b.getAuthor().toUpperCase());
            tvBookTitle.setText(b.getName().toUpperCase());
            tvBookTitle.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(TableOfContentsDescriptionEntity item) {
        // Does nothing in chapters-only mode, where setPermanentTitle sets the header. Otherwise
        // the book title line is hidden and the item's title goes into the author view.
        if (!(showList0 || showList1)) { return;}
        tvBookTitle.setVisibility(View.GONE);
        if (item == null){
            tvBookTitle.setText("");
            tvAuthor.setText("");
            return;
        }
        String title = "";
        // Items without a name get a title generated for their level. Any level other than 0, 1 or
        // 2 leaves the title empty.
        if (item.hasName()) {
            title = item.getName();
        } else {
            switch (item.getLevel()) {
                case 0:
                    title = StringUtil.prepareTitleForTOCForLevel0(item);
                    break;
                case 1:
                    title = StringUtil.preparePartTitleForTOCForLevel1(item);
                    break;
                case 2:
                    title = StringUtil.prepareTitleForTOCForLevel2(item);
                    break;
            }
        }
        tvAuthor.setText(title);
    }

    private void showChapterInBook(TableOfContentsDescriptionEntity item) {
        // A book type of "play" opens the play reader; any other type opens the normal reader at
        // the same chapter id.
        if (BookStateModel.getInstance(getContext()).getActualBookType().equals("play")){
            NavigateHelper.navigatePlayRead(item.getChapterId());
        }else {
            NavigateHelper.showRead(item.getChapterId());
        }
    }

    /**
     * The book is stored even when it is null, and the method returns before any adapter is
     * created.
     */
    private void prepareTOC(BookWrapper book) {
        mCurrentBook = book;
        if (book == null) return;
        level0data = BookUtils.createTOCTree(book.getTableOfContents());
        if (level0data.size() == 1) {
            showList0 = false;
            tocListView0.setVisibility(View.GONE);
            if(level0data.get(0).getChildren().size()==1) {
                showList1 = false;
                tocListView1.setVisibility(View.GONE);
            }
        }
        // For this one book id the part list is hidden whatever its size.
        if(BookStateModel.getInstance(getContext().getApplicationContext()).getActualBookId()==Consts.WAR_EN_BOOK_ID){
            showList1 = false;
            tocListView1.setVisibility(View.GONE);

        }
        level0 = new TOCVolumeAdapter(getContext());
        level0.setItems(level0data);
        tocListView0.setAdapter(level0);

        level1 = new TOCPartAdapter(getContext().getApplicationContext());
        tocListView1.setAdapter(level1);

        level2 = new TOCChapterAdapter(getContext().getApplicationContext());
        // Selected and unselected chapter text get the same color.
        level2.setSelectedTextColor(R.color.toc_text_color_sel);
        level2.setTextColor(R.color.toc_text_color_sel);
        Bookmark pos = BookStateModel.getInstance(getContext()).getLatestPos();
        // Marks the chapter of the last saved reading position; an empty id is passed when no
        // position is saved.
        level2.setCurrentChapterId(pos != null ? pos.getChapterID() : "");
        tocListView2.setAdapter(level2);

        // With only chapters shown, the chapter list is widened and its description opens at once,
        // at the selected chapter or at the first one when nothing is selected. This reads the
        // chapters of the first part of the single volume.
        if (!showList0 && !showList1) {
            adjustTocListViewWeight(tocListView2, 4);
            int index = level2.getSelectedItemIndex();
            if (index == -1)index=0;
            TableOfContentsDescriptionEntity firstPart = level0data.get(0).getChildren().get(0);
            showChapterDescription(firstPart.getChildren().get(index));
        } else if (!showList0 && showList1) {
            adjustTocListViewMargins(tocListView1);
            setWeightSum(7);
        } else if (showList0 && !showList1) {
            adjustTocListViewMargins(tocListView0);
            setWeightSum(7);
        }
        // The popup offset is recomputed on every layout pass of the chapter list, because its
        // width is known only after measuring. The isAdded check keeps getResources from being
        // called on a fragment that is not attached.
        tocListView2.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!isAdded()) {
                return;
            }
            adjustPopupMargin();
        });
    }

    private void adjustTocListViewMargins(View v) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
        p.setMargins((int) getResources().getDimension(R.dimen.defTwentyMargin), 0, (int) getResources().getDimension(R.dimen.defTwentyMargin), 0);
        v.setLayoutParams(p);
    }

    private void adjustTocListViewWeight(View v, int weight) {
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) v.getLayoutParams();
        p.weight = weight;
        v.setLayoutParams(p);
    }

    private void setWeightSum(int weightSum) {
            container.setWeightSum(weightSum);
    }

    /**
     * Places the popup's left edge inside the right side of the chapter list: list width minus
     * half a text margin and the arrow size, plus the toolbar border height. Values are in pixels,
     * so a width of 600 with 8, 20 and 2 gives a left margin of 582.
     */
    private void adjustPopupMargin() {
        int widthLevel2TOC = tocListView2.getMeasuredWidth();
        int halfHTextMargin = (int) getResources().getDimension(R.dimen.defFifteenMargin_half);
        int arrowSize = (int) getResources().getDimension(R.dimen.arrow_size);
        int toolBarHeight = (int) getResources().getDimension(R.dimen.toolbar_bottom_border_height);
        int pos = (widthLevel2TOC - halfHTextMargin - arrowSize + toolBarHeight);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tocChapterPopUp.getLayoutParams();
        params.setMargins(pos, 0, 0, 0);
        tocChapterPopUp.setLayoutParams(params);
    }

    /**
     * Marks the contents entry as the current item in the left menu drawer.
     */
    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_CONTENT;
    }
}
