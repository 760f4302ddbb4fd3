/*
 * Binds a remark spoken by a character. The shared add-content logic fills the text and its dot
 * row, and then the text is resized. The speaker's avatar and colored name, with its own dot row,
 * appear only on the first quote of a speech. The top margin switches between two dimension values
 * on the same flag, so a continuation quote can take a different gap from the line above.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import static com.samsung.livepagesapp.api.Entity.Character.getNameColorRes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Character;
import com.samsung.livepagesapp.api.Entity.play.AddContentEntry;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.api.Entity.play.PlayRemark;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;

public class RemarkViewHolder extends AddContentViewHolder {
    /**
     * Remark text is the stored font size × 1.5384616 sp, smaller than speech text at 1.8461539.
     */
    private static final float TEXT_SIZE_RATIO = 1.5384616f;

    private ImageView avatar;
    private ViewGroup nameContainer;
    private TextView speakerNameText;
    /**
     * A second dot row for content attached to the speaker's name, placed inside nameContainer.
     */
    private ViewGroup nameAddContentContainer;
    private TextView initials;

    public RemarkViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);
        avatar = itemView.findViewById(R.id.avatar);
        nameContainer = itemView.findViewById(R.id.container_name);
        speakerNameText = itemView.findViewById(R.id.text_name_speaker);
        nameAddContentContainer = itemView.findViewById(R.id.container_add_content_name);
        initials = itemView.findViewById(R.id.initials);
    }

    @Override
    public void bind(IPlayEntry entry) {
        final PlayRemark remark = (PlayRemark) entry;
        super.bind((AddContentEntry) remark);
        // Runs after super.bind, replacing the base ratio applied there.
        adjustText(text, TEXT_SIZE_RATIO);
        bindAvatar(remark.getSpeaker(), listener, remark.isFirstQuoteInSpeech());
        bindName(remark, remark.isFirstQuoteInSpeech());
        setTopMargin(remark.isFirstQuoteInSpeech());
    }

    private void bindAvatar(Character speaker, PlayReadAdapter.IEventListener listener, boolean isVisible) {
        if (isVisible) {
            avatar.setVisibility(View.VISIBLE);
            PlayReadAdapter.setAvatar(avatar,initials, speaker, listener);
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space in the layout for a continuation
            // quote.
            avatar.setVisibility(View.INVISIBLE);
            initials.setVisibility(View.INVISIBLE);
        }
    }

    private void bindName(PlayRemark remark, boolean isNameVisible) {
        if (isNameVisible) {
            // The name color comes from a resource that Character.getNameColorRes picks for each
            // speaker.
            int nameColorRes = getNameColorRes(remark.getSpeaker());
            int color = ContextCompat.getColor(this.root.getContext(), nameColorRes);
            speakerNameText.setTextColor(color);
            // Reuses the three-argument bind, so the speaker name gets its own reference spans,
            // empty handling, base-ratio sizing and dots in nameAddContentContainer.
            bind(remark.getSpeakerName(), speakerNameText, nameAddContentContainer);
        }

        // When the name is not visible, its views keep whatever was last bound, but GONE takes
        // them out of the layout.
        nameContainer.setVisibility(isNameVisible ? View.VISIBLE : View.GONE);
    }

    private void setTopMargin(boolean isNameVisible) {
        int marginTopRes = isNameVisible ? R.dimen.play_speech_margin_top_with_name : R.dimen.play_speech_margin_top_no_name;
        // The cast requires the root's layout params to be MarginLayoutParams. setLayoutParams is
        // called again so that the changed margin triggers a new layout pass.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        params.topMargin = root.getResources().getDimensionPixelSize(marginTopRes);
        root.setLayoutParams(params);
    }
}
