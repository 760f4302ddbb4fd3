/*
 * List adapter that shows bookmarks with one row per position, or a single empty-state row when
 * there are none. setBookmarks replaces the shown list, and each row's remove and go-to controls
 * report the bookmark to a RemoveItemListener. The adapter never deletes from its own list, so the
 * listener must call setBookmarks again for a removal to show. Rows are cached by position and
 * rebound on later getView calls. A height-shrinking RemoveAnimation shares animatedItem,
 * animatedItemView and startH with the adapter and reports the removal when it ends.
 */
package com.samsung.livepagesapp.ui.bookmarks;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.Bookmark;
import com.samsung.livepagesapp.ui.utils.ColorIterator;

import java.util.ArrayList;
import java.util.HashMap;

public class BookMarkAdapter extends BaseAdapter {
    private final ArrayList<Bookmark> bookmarks = new ArrayList<>();
    private Context context = null;
    private LayoutInflater layoutInflater = null;
    private RemoveItemListener removeItemListener = null;
    /**
     * Bookmark and row being collapsed by RemoveAnimation; onAnimationEnd reports this bookmark
     * and then clears both fields.
     */
    private Bookmark animatedItem = null;
    private View animatedItemView = null;
    /**
     * Full row height taken when the animation starts; applyTransformation scales it down towards
     * zero.
     */
    private int startH = 0;
    /**
     * Row cache keyed by list position; setBookmarks does not clear it, so a position keeps the
     * same row view and only its contents are rebound.
     */
    private final HashMap<Integer, View> views = new HashMap<>();
    private ColorIterator bgColorIterator = new ColorIterator();

    public BookMarkAdapter(Context context){
        super();
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The iterator is emptied first, then given the three row backgrounds that getView picks
        // from by position.
        bgColorIterator.clear();
        bgColorIterator.addColor(R.color.bookmark_item_bg_color0);
        bgColorIterator.addColor(R.color.bookmark_item_bg_color1);
        bgColorIterator.addColor(R.color.bookmark_item_bg_color2);
    }

    public void setRemoveItemListener(RemoveItemListener removeItemListener) {
        this.removeItemListener = removeItemListener;
    }

    /**
     * Does nothing while no listener is set; it is also called when the removal animation ends.
     */
    public void fireRemoveItem(Bookmark bookmark){
        if(this.removeItemListener!=null)
            this.removeItemListener.onRemove(bookmark);
    }

    /**
     * Go-to requests use the same listener as removals.
     */
    private void fireGoToItem(Bookmark bookmark){
        if(this.removeItemListener!=null)
            this.removeItemListener.onGoTo(bookmark);
    }

    /**
     * Resolves the bookmark at click time; an index past the end falls back to the last bookmark.
     */
    private void removeItem(int position){
        fireRemoveItem((Bookmark) getItem(position));
    }

    /**
     * Keeps x scale at 1 while y scale goes from 1 to 0 over 200 ms, and RemoveAnimation also
     * lowers the real height. onAnimationStart reads animatedItemView, so that field and
     * animatedItem must be set before the animation starts; the position argument is not read.
     */
    private Animation createAnimation(int position){
        final RemoveAnimation anim = new RemoveAnimation(1.f,1f,1.f,0f);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Measured once at the start so every frame scales from the same full height.
                startH = animatedItemView.getMeasuredHeight();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fireRemoveItem(animatedItem);
                animatedItemView = null;
                animatedItem = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show until
     * this is called again.
     */
    public void setBookmarks(ArrayList<Bookmark> bookmarks) {
        this.bookmarks.clear();
        this.bookmarks.addAll(bookmarks);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // With no bookmarks, getCount returns 1, and that one position gets a fresh empty-state
        // row instead of a cached bookmark row.
        if(shouldShowEmptyView()){
            View emptyView = layoutInflater.inflate(R.layout.bookmark_empty_item, null);
            if(emptyView!=null){
                // Returning true consumes every touch on the empty row, so touches stop there and
                // it cannot be pressed like a list item.
                emptyView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            }
            return emptyView;
        }

        // The passed-in convertView is ignored; rows come from the position cache and are inflated
        // only the first time a position is shown.
        if(!views.containsKey(position))
            views.put(position,layoutInflater.inflate(R.layout.bookmark_item, null));
        view = views.get(position);

        final Bookmark item = (Bookmark) getItem(position);

        TextView currentName, currentDesc, currentDate;
        currentName = view.findViewById(R.id.bookmarkName);
        currentDesc = view.findViewById(R.id.bookmarkDescription);
        currentDate = view.findViewById(R.id.bookmarkDate);
        View remove = view.findViewById(R.id.bookmarkRemove);
        // Listeners are set again on every bind; this one captures the position, not the bookmark,
        // and resolves it when clicked.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(position);
            }
        });

        currentName.setText(item.getName());
        // The description holds HTML and is rendered as styled text.
        currentDesc.setText(Html.fromHtml(item.getDescription()));
        currentDate.setText(item.getDateCreated());
        // Go-to captures the bookmark object bound here rather than the position.
        view.findViewById(R.id.bookmarkGoTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fireGoToItem(item);
            }
        });

        view.setBackgroundResource(bgColorIterator.get(position));

        return view;
    }

    private boolean shouldShowEmptyView(){
        return bookmarks.size() == 0;
    }

    @Override
    public Object getItem(int i) {
        // An index past the end returns the last bookmark: with size 3 and i 5, index 2 is used.
        // getView calls this only when the list is non-empty.
        if(i < bookmarks.size())
            return bookmarks.get(i);
        return bookmarks.get(bookmarks.size()-1);
    }

    @Override
    public int getCount() {
        // Reports 1 for an empty list so the empty-state row gets a position.
        return (bookmarks.size() == 0 ? 1: bookmarks.size());
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * One listener handles both row actions: onRemove from the remove control or the end of the
     * removal animation, and onGoTo from the go-to control.
     */
    public interface RemoveItemListener{
        void onRemove(Bookmark bookmark);
        void onGoTo(Bookmark bookmark);
    }

    /**
     * ScaleAnimation that also shrinks the real layout height of animatedItemView, so the rows
     * below move up as it collapses instead of leaving a gap.
     */
    private class RemoveAnimation extends ScaleAnimation{
        private RemoveAnimation(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        private RemoveAnimation(float fromX, float toX, float fromY, float toY) {
            super(fromX, toX, fromY, toY);
        }

        private RemoveAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
            super(fromX, toX, fromY, toY, pivotX, pivotY);
        }

        private RemoveAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            super(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if(animatedItemView != null){
                // Height follows progress: with startH 120, interpolatedTime 0.25 gives 90 and 1
                // gives 0.
                animatedItemView.getLayoutParams().height =  (int)(startH * (1f - interpolatedTime));
                // requestLayout is posted rather than called inside the animation step, and the
                // view is checked again because onAnimationEnd may clear it before the post runs.
                animatedItemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(animatedItemView != null)
                            animatedItemView.requestLayout();
                    }
                });
            }
        }
    }
}
