/*
 * Shows how far the reader is through the current chapter, using a read-only seek bar and three
 * labels: the first page, the page count and the current page. The current-page label slides along
 * the track. setProgress stores the zero-based page index and the page total, and updateUI lays
 * everything out from them. updateUI is posted with short delays and keeps retrying until the
 * title container has a measured width, because all positions come from measured view sizes.
 */
package com.samsung.livepagesapp.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;

public class ChapterProgressBar extends PoUpFrameLayout {

    private SeekBar chapterProgressSB = null;
    private TextView chapter_start = null;
    private TextView chapter_progress = null;
    private TextView chapter_end = null;
    private View progressBarTitleContainer = null;


    /**
     * Zero-based current page and total pages of the chapter; the label shows index+1.
     */
    private int chapterPageIndex = 0;
    private int chapterPageNum = 0;


	public ChapterProgressBar(Context context) {
		super(context);
	}
	
    public ChapterProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public ChapterProgressBar(Context context, AttributeSet attrs, int defStyle) {
		   super(context, attrs, defStyle);
		
	}

    public void setProgress(int index, int pageNum ) {
    	chapterPageIndex = index;
    	chapterPageNum = pageNum;
    	postDelayed(new Runnable() {
            public void run() {
            	updateUI();
            }
        }, 10);
        
    }


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

    	postDelayed(new Runnable() {
            public void run() {
            	updateUI();
            }
        }, 10);
	}


	@Override
	public void initUI() {
        inflate(getContext(), R.layout.chapter_progress_layout, this);

        progressBarTitleContainer  = findViewById(R.id.progressBarTitleContainer);
        
        chapter_progress = findViewById(R.id.chapter_progress);
        chapter_start = findViewById(R.id.chapter_start);
        chapter_end = findViewById(R.id.chapter_end);


        chapterProgressSB = findViewById(R.id.chapter_progress_seek_bar);
        // the seek bar only displays progress and ignores touches
        chapterProgressSB.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

		updateUI();
	}

	private void updateUI() {
		int startWidth = 0;
		if(chapter_start!=null)
        {
    		chapter_start.setText(Integer.toString(1));
			startWidth = chapter_start.getMeasuredWidth();
		}

		int endWidth = 0;
		if(chapter_end!=null)
		{
			chapter_end.setText(Integer.toString(chapterPageNum));
			endWidth = chapter_end.getMeasuredWidth();
		}
		
		int containerWidth = 0;
		if(progressBarTitleContainer!=null)
		{
			containerWidth = progressBarTitleContainer.getMeasuredWidth();
		}
		// k is the current page's fraction of the track, 0.5 by default. For example, index 4 of 9
		// pages gives 4/8 = 0.5, and a chapter with one page or none puts the label mid-track.
		float k = 0.5f;
		if(chapter_progress!=null)
        {
	
			chapter_progress.setText(Integer.toString(chapterPageIndex+1));
			if(containerWidth>0)
			{
				if(chapterPageNum>1)
				{
					k = 1.0f*chapterPageIndex/(chapterPageNum-1);
				}
				
				// The label offset is k times the container width minus the thumb size; for
				// example, a 500 px container, a 40 px thumb and k 0.25 give 115 px.
				float x = k * (containerWidth - getResources().getDimensionPixelSize(R.dimen.reader_track_thumb_size));
				// The start label is hidden once the current label would overlap it.
				if(x<startWidth)
				{
					chapter_start.setVisibility(View.GONE);
				}
				else
				{
					chapter_start.setVisibility(View.VISIBLE);
				}
				
				// Near the end, the end label is hidden and the current label is pinned at
				// containerWidth minus endWidth.
				if((x + endWidth)>=(containerWidth-endWidth))
				{
					chapter_end.setVisibility(View.GONE);
					x = containerWidth-endWidth;
				}
				else
				{
					chapter_end.setVisibility(View.VISIBLE);
				}

	            chapter_progress.setTranslationX(x);
			}
			else
			{
				// not measured yet, retry after layout
				postDelayed(new Runnable() {
		            public void run() {
		            	updateUI();
		            }
		        }, 50);
				
			}
				
		}
		if(chapterProgressSB!=null)
        {
    		// Progress uses a 0 to 1000 scale, so k 0.25 shows as 250. While the container is
    		// unmeasured, k is still 0.5 and the bar shows 500 until the retry runs.
    		chapterProgressSB.setMax(1000);
    		chapterProgressSB.setProgress((int)(1000.0f*k));
		}
					
	}


	
}
