/*
 * Binds a spoken line of a character. The shared add-content logic fills the text and its dot row.
 * The speaker's avatar and colored name, with its own dot row, appear only on the first quote of a
 * speech, and only then is the main text resized. The top margin also switches on that first-quote
 * flag, choosing between two dimension values, so later quotes of the same speech can take a
 * different gap.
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
import com.samsung.livepagesapp.api.Entity.play.PlaySpeech;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;

public class SpeechViewHolder extends AddContentViewHolder {
    /**
     * Speech text is the stored font size × 1.8461539 sp, larger than a remark's 1.5384616.
     */
    static final float TEXT_SIZE_RATIO = 1.8461539f;

    private ImageView avatar;
    private ViewGroup nameContainer;
    private TextView speakerNameText;
    /**
     * A second dot row for content attached to the speaker's name, placed inside nameContainer.
     */
    private ViewGroup nameAddContentContainer;
    private TextView initials;

    public SpeechViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);
        avatar = itemView.findViewById(R.id.avatar);
        nameContainer = itemView.findViewById(R.id.container_name);
        speakerNameText = itemView.findViewById(R.id.text_name_speaker);
        nameAddContentContainer = itemView.findViewById(R.id.container_add_content_name);
        initials = itemView.findViewById(R.id.initials);
    }

    @Override
    public void bind(IPlayEntry entry) {
        PlaySpeech playSpeech = (PlaySpeech) entry;
        super.bind((AddContentEntry) playSpeech);
        bindAvatar(playSpeech.getSpeaker(), listener, playSpeech.isFirstQuoteInSpeech());
        bindName(playSpeech, playSpeech.isFirstQuoteInSpeech());
        // Resizing comes after the avatar and name are bound and touches only the main text. It
        // replaces the base ratio that super.bind applied, while the name keeps the base ratio
        // from its own bind.
        adjustText(text, TEXT_SIZE_RATIO);
        setTopMargin(playSpeech.isFirstQuoteInSpeech());
    }

    private void bindName(PlaySpeech playSpeech, boolean isNameVisible) {
        if (isNameVisible) {
            // The name color comes from a resource that Character.getNameColorRes picks for each
            // speaker.
            int nameColorRes = getNameColorRes(playSpeech.getSpeaker());
            int color = ContextCompat.getColor(this.root.getContext(), nameColorRes);
            speakerNameText.setTextColor(color);
            // Runs the three-argument bind on the name label, so the name gets its own spans,
            // empty handling and dots.
            bind(playSpeech.getSpeakerName(), speakerNameText, nameAddContentContainer);
        }

        // A hidden name keeps its last bound text, but GONE removes it from the layout.
        nameContainer.setVisibility(isNameVisible ? View.VISIBLE : View.GONE);
    }

    private void setTopMargin(boolean isNameVisible) {
        int marginTopRes = isNameVisible ? R.dimen.play_speech_margin_top_with_name : R.dimen.play_speech_margin_top_no_name;
        // The cast requires MarginLayoutParams. Setting the params again makes the new top margin
        // take effect.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        params.topMargin = root.getResources().getDimensionPixelSize(marginTopRes);
        root.setLayoutParams(params);
    }

    private void bindAvatar(Character speaker, PlayReadAdapter.IEventListener listener, boolean isVisible) {
        if (isVisible) {
            avatar.setVisibility(View.VISIBLE);
            PlayReadAdapter.setAvatar(avatar, initials,speaker, listener);
        } else {
            // INVISIBLE keeps the avatar's space in the layout, and the initials are hidden as
            // well, so no stale initials show on a continuation quote.
            avatar.setVisibility(View.INVISIBLE);
            initials.setVisibility(View.INVISIBLE);
        }
    }
}
