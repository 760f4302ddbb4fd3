/*
 * Shows the lessons of the book currently selected in BookStateModel as a grid of tiles and opens
 * a lesson's link when its tile is tapped. The toolbar title depends on whether that book is the
 * Total Dictation book. initUI loads the lessons from DataService and wraps each one in a
 * LessonThemeWrapper so the adapter can show it. Each wrapper's view type picks its layout: an
 * image tile when the lesson has an image URL, otherwise a text label. CustomItemDivider spaces
 * the tiles by their adapter position, and a tap passes through the adapter's item listener to
 * onLessonClicked.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.lesson.Lesson;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.recyclerview.BaseAdapterItem;
import com.samsung.livepagesapp.ui.custom.recyclerview.BaseSearchableLoadableAdapter;
import com.samsung.livepagesapp.ui.custom.recyclerview.RecyclerViewExt;
import com.samsung.livepagesapp.ui.lessons.BrowserDialog;
import com.samsung.livepagesapp.ui.lessons.LessonsToolBar;
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;
import java.util.Objects;

public final class FragmentLessons extends FragmentBaseToolbar {

    /**
     * Grid of lesson tiles; it is set in initUI, so it stays null until onCreateView has run.
     */
    private RecyclerViewExt lessonThemeList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.drawer_book_reader_lessons, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        LessonsToolBar lessonsToolBar = root.findViewById(R.id.toolbar);
        lessonsToolBar.setToolBarListener(this::showLeftMenuDrawer);

        // The book id is read again here rather than passed in, so the toolbar and the list (which
        // reads it again in initUI) each take it straight from the shared BookStateModel.
        int actualBookId =
                BookStateModel.getInstance(com.samsung.livepagesapp.app.Application.getInstance()).getActualBookId();

        ((AppCompatActivity) root.getContext()).setSupportActionBar(lessonsToolBar);
        // The "Total Dictation" book gets its own title and icon
        if (actualBookId == Consts.TOTAL_DIKTANT_ID) {
            ((AppCompatActivity) root.getContext()).getSupportActionBar()
                    .setTitle(R.string.total_diktant);
            // setSupportActionBar must run before getSupportActionBar, or the title calls would
            // reach the previous action bar instead of this toolbar. The cast also requires the
            // inflated view's context to be an AppCompatActivity.
            lessonsToolBar.setNavigationIcon(R.drawable.ic_total_diktant_small);
        } else {
            ActionBarUtils.setActionBarTitleFor(Objects.requireNonNull(((AppCompatActivity) root.getContext()).getSupportActionBar()),
                    "lesson_at_school");
        }

        initUI(root);
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_LESSON;
    }

    private void initUI(View view) {
        lessonThemeList = (RecyclerViewExt) UIHelper.with(view).view(R.id.lessonThemeList);
        lessonThemeList.addItemDecoration(new CustomItemDivider());
        // Two columns; CustomItemDivider's even/odd margins rely on this count.
        lessonThemeList.createGridLayoutManager(2);

        Adapter adapter = new Adapter(view.getContext());

        lessonThemeList.setAdapter(adapter);

        adapter.setItemClickListener((v, position) -> {
            // The position is mapped back through the adapter, and only lesson wrappers react to a
            // tap, so a tap on any other item, such as the header, does nothing.
            BaseAdapterItem byViewPosition = (BaseAdapterItem) adapter.getItemByViewPosition(position);
            if (byViewPosition instanceof LessonThemeWrapper) {
                onLessonClicked((LessonThemeWrapper) byViewPosition);
            }
        });

        ArrayList<BaseAdapterItem> result = new ArrayList<>();
        int actualBookId =
                BookStateModel.getInstance(com.samsung.livepagesapp.app.Application.getInstance()).getActualBookId();

        for (Lesson lesson : DataService.getLessons(actualBookId)) {
            result.add(new LessonThemeWrapper(lesson.getId(), lesson.getName(), lesson.getSort(), lesson.getUrl(),
                    lesson.getImageUrl()));
        }

        // The header is turned on before data is added, which puts it at position 0, the slot that
        // CustomItemDivider leaves without offsets.
        adapter.setShowHeader(true);
        adapter.addData(result);
    }

    private void onLessonClicked(Lesson lesson) {
        // A null or empty URL is ignored, so lessons without a link can be tapped without effect.
        if (TextUtils.isEmpty(lesson.getUrl()))
            return;
        BrowserDialog.openInBrowserAfterAsking(getContext(), lesson.getUrl());
    }

    private static class LessonThemeWrapper
            extends Lesson
            implements BaseAdapterItem {

        public LessonThemeWrapper(int themeId, String themeLabel, int themeSort, String url, String imageUrl) {
            super(themeId, themeLabel, themeSort, url, imageUrl);
        }

        /**
         * Returns 3 when the lesson has a non-empty image URL and 0 otherwise. These values must
         * match the cases in Adapter.onCreateViewHolder.
         */
        @Override
        public int getViewType() {
            if (isEmpty())
                return 3;
            return 0;
        }

        @Override
        public boolean isEmpty() {
            // True when an image URL is present, which makes getViewType choose the image tile
            // layout.
            return !TextUtils.isEmpty(getImageUrl());
        }
    }

    public static class LessonThemeWrapperViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;

        LessonThemeWrapperViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.label);
        }
    }

    public static class LessonThemeWrapperEmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivEmpty;

        LessonThemeWrapperEmptyViewHolder(View itemView) {
            super(itemView);
            ivEmpty = itemView.findViewById(R.id.ivEmpty);
        }
    }

    private static class Adapter extends BaseSearchableLoadableAdapter<BaseAdapterItem> {

        private Adapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The click listener holds the position from bind time, and the item is looked up
            // again from that position when the tile is tapped.
            if (holder instanceof LessonThemeWrapperViewHolder) {
                LessonThemeWrapperViewHolder convertedHolder = (LessonThemeWrapperViewHolder) holder;
                LessonThemeWrapper lessonThemeWrapper = (LessonThemeWrapper) getItemByViewPosition(position);

                convertedHolder.itemView.setOnClickListener(v -> fireOnItemClicked(v, position));
                // Trims the name and breaks it onto two lines at the first space. For example, "
                // Maths lesson one " becomes "Maths\nlesson one". A name without a space stays on
                // one line.
                convertedHolder.label.setText(lessonThemeWrapper.getName()
                        .trim()
                        .replaceFirst(" ", "\n"));
            } else if (holder instanceof LessonThemeWrapperEmptyViewHolder) {
                LessonThemeWrapperEmptyViewHolder convertedHolder = (LessonThemeWrapperEmptyViewHolder) holder;
                LessonThemeWrapper lessonThemeWrapper = (LessonThemeWrapper) getItemByViewPosition(position);

                convertedHolder.itemView.setOnClickListener(v -> fireOnItemClicked(v, position));
                // Image tiles in the Total Dictation book always show the bundled large icon and
                // never load the lesson's image URL.
                if(BookStateModel.getInstance(com.samsung.livepagesapp.app.Application.getInstance()).getActualBookId() == Consts.TOTAL_DIKTANT_ID){
                    convertedHolder.ivEmpty.setImageResource(R.drawable.ic_total_diktant_large);
                } else {
                    Glide.with(getContext()).load(lessonThemeWrapper.getImageUrl())
                            .into(convertedHolder.ivEmpty);
                }
            }
        }

        @Override
        protected int getHeaderItemRes() {
            return R.layout.lesson_theme_list_header_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any holder the base adapter creates for its own view types is returned as it is.
            // Only types 3 and 0 are built below, and any other type throws.
            RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

            if (viewHolder != null)
                return viewHolder;

            switch (viewType) {
                case 3:
                    return new LessonThemeWrapperEmptyViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lesson_theme_list_empty_item, parent, false));
                case 0:
                    return new LessonThemeWrapperViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_lesson, parent, false));
                default:
                    throw new IllegalArgumentException("unknown viewType: " + viewType);
            }
        }

    }

    /**
     * This is an inner class, not a static one, because it reads dimensions through the fragment's
     * getResources.
     */
    private class CustomItemDivider extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect,
                                   View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {
            // Returns NO_POSITION (-1) for a view being removed, which falls into the zero-offset
            // branch.
            int position = parent.getChildAdapterPosition(view);

            boolean isPositionEven = position % 2 == 0;

            int sideMargin = (int) getResources().getDimension(R.dimen.lk_button_rigth_marin);
            int sideEdgeMargin = (int) getResources().getDimension(R.dimen.toolBarMainRightImgWidth);

            // Position 0 and -1 get no offsets. Past 0, even positions get sideMargin on the left
            // and sideEdgeMargin on the right, and odd positions get the reverse. For example,
            // position 1 gets (edge, 0, side, 2×side) and position 2 gets (side, 0, edge, 2×side).
            // Every tile also gets a bottom gap of twice sideMargin.
            if (position > 0) {
                outRect.set(isPositionEven ? sideMargin : sideEdgeMargin, 0,
                        isPositionEven ? sideEdgeMargin : sideMargin, 2 * sideMargin);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
