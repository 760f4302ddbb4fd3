/*
 * ListView registered as a chapter renderer that shows chapter HTML one paragraph per row through
 * HtmlPageAdapter. setChapterAsHtml stores the markup and passes it to an adapter that is created
 * and attached on first use. onMeasure records the size limits passed in by the parent. show and
 * hide switch the view's visibility.
 */
package com.samsung.livepagesapp.ui.book_experimental;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.samsung.livepagesapp.epub.BookWrapper;
import com.samsung.livepagesapp.ui.book.IChapterRenderrer;

import java.util.Iterator;

public class LineByLineTextDrawer extends ListView  implements IChapterRenderrer {

    private String chapterAsHtml = "";

    private int widthSize = 0;
    private int heightSize = 0;

    private HtmlPageAdapter adapter = null;

    @Override
    public float getChapterProgress() {
        return 0;
    }

    @Override
    public int getPageNumber() {
        return 0;
    }

    @Override
    public void setBook(BookWrapper mBook) {

    }

    @Override
    public int getPageNumbers() {
        return 0;
    }

    @Override
    public String getChapterID() {
        return null;
    }

    @Override
    public void setChapter(String chapterId, String elementId) {

    }

    @Override
    public void setChapter(String chapterId, Integer page) {

    }

    @Override
    public void setChapter(String chapterId, Float progress) {

    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE hides the list but keeps its space in the layout.
        setVisibility(INVISIBLE);
    }

    public LineByLineTextDrawer(Context context) {
        super(context);
    }

    public LineByLineTextDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineByLineTextDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter is created and attached only once. Later calls reuse it and replace its
     * document, which notifies the list.
     */
    private void setChapterAsHtml(String chapterAsHtml) {
        this.chapterAsHtml = chapterAsHtml;

        if (adapter == null) {
            adapter = new HtmlPageAdapter(getContext());
            setAdapter(adapter);
        }

        adapter.setDocument(chapterAsHtml);

    }

    /**
     * Stores the sizes from the incoming specs, which are the parent's limits rather than the
     * measured result that super.onMeasure sets.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    private static class PageIterator implements Iterator<String> {

        private int frameWidth = 0;
        private int frameHeight = 0;

        /**
         * Only stores the frame size; context is not used.
         */
        public void build(int frameWidth, int frameHeight, Context context) {
            this.frameHeight = frameHeight;
            this.frameWidth = frameWidth;

        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public String next() {
            return null;
        }

        @Override
        public void remove() {

        }
    }
}
