/*
 * A FrameLayout card that shows one table-of-contents entry's name and HTML description, with a
 * button that reports the entry to a listener. setData stores the entry and refreshes the texts.
 * The first call to setData also looks up the child views and attaches the click handler, so the
 * children must already be inflated by then.
 */
package com.samsung.livepagesapp.ui.toc;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;

public class TOCPopUpMenuItem extends FrameLayout {

    public interface OnChapterInteractionListener {
        void onGoToData(TableOfContentsDescriptionEntity data);
    }
    private OnChapterInteractionListener onChapterInteractionListener = null;
    private TableOfContentsDescriptionEntity mData = null;

    public TOCPopUpMenuItem(Context context) {
        super(context);
    }

    public TOCPopUpMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TOCPopUpMenuItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChapterInteractionListener(OnChapterInteractionListener onChapterInteractionListener) {
        this.onChapterInteractionListener = onChapterInteractionListener;
    }
    /**
     * Sends the entry held at click time, so the most recent setData wins.
     */
    public void fireOnGoToData() {
        if(onChapterInteractionListener != null)onChapterInteractionListener.onGoToData(mData);
    }


    public void setData(TableOfContentsDescriptionEntity data) {
        mData = data;
        initUI();
    }




    private TextView chapterTitle = null;
    private TextView chapterDescription = null;
    private View goToChapterButton = null;

    private void initUI() {
        // Each view is looked up once and cached. Later setData calls only rewrite the texts.
        if(chapterTitle == null) {
            chapterTitle = findViewById(R.id.chapter_text_id);
        }
        if(chapterDescription == null) {
            chapterDescription = findViewById(R.id.chapter_description_text_id);
        }

        if(goToChapterButton == null) {

            goToChapterButton = findViewById(R.id.go_to_content_view);

            goToChapterButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    fireOnGoToData();
                }
            });

        }

        chapterTitle.setText(mData.getName());
        // getIsWar picks the title color: warColor when it is true and peaceColor otherwise.
        chapterTitle.setTextColor(getResources().getColor(mData.getIsWar() ? R.color.warColor : R.color.peaceColor));
        // Html.fromHtml turns the description's markup into styled text rather than showing the
        // tags.
        chapterDescription.setText(Html.fromHtml(mData.getDescriptionForTOC()));
    }

}
