/*
 * Fills a character avatar. It shows a Glide-loaded image when the character has a small image
 * path and the character's initials in a text view otherwise. With no character it shows a
 * placeholder colour and sets no click action. Image loading prefers an existing local file for
 * the path and otherwise hands Glide the path string. The constructor injects its fields through a
 * Toothpick subscope of the application scope, so plain new is enough to get a ready instance.
 */
package com.samsung.livepagesapp.view.ui.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.StringUtil;

import java.io.File;

import javax.inject.Inject;

import toothpick.Toothpick;

public class AvatarHelper {

    @Inject
    FileUtil fileUtil;

    public AvatarHelper() {
        Toothpick.openScope(Application.getInstance())
                .openSubScope(this)
                .inject(this);
    }

    private static void setInitials(TextView tvInitials, String initials) {
        tvInitials.setText(initials);
        tvInitials.setVisibility(View.VISIBLE);
    }

    /**
     * Every branch sets the image, the initials visibility and the click listener, so nothing from
     * an earlier call on the same views is left behind. With a character, a tap reports its person
     * id to the event listener.
     */
    public void setAvatar(ImageView ivMale, TextView tvInitials, com.samsung.livepagesapp.api.Entity.Character male, PlayReadAdapter.IEventListener eventListener) {
        if (male != null) {
            String filename = male.getSmallImagePath();
            if (!StringUtil.isEmpty(filename)) {
                setImage(ivMale, filename);
                tvInitials.setVisibility(View.GONE);
            } else {
                // Clears any Glide load on the view so an earlier image does not show beside the
                // initials.
                Glide.with(ivMale.getContext()).clear(ivMale);
                setInitials(tvInitials, male.getInitials());
            }

            ivMale.setOnClickListener(view -> eventListener.goToPerson(male.getPersonId()));
        } else {
            ivMale.setBackgroundColor(ContextCompat.getColor(ivMale.getContext(), R.color.color_play_avatar_placeholder));
            ivMale.setImageDrawable(null);
            ivMale.setOnClickListener(null);
            tvInitials.setVisibility(View.GONE);
        }
    }

    public void setImage(ImageView relatedImageView, String filename) {
        if (TextUtils.isEmpty(filename)) {
            relatedImageView.setBackgroundColor(ContextCompat.getColor(
                    relatedImageView.getContext(), R.color.color_play_avatar_placeholder));
        } else {
            // Glide accepts either the path string or a File; the local file replaces the string
            // only when it exists on disk.
            Object image = filename;
            File imageStore = new File(FileUtil.getImageFileLocalPath(Application.getInstance(), filename));
            if (imageStore.exists()) {
                image = imageStore;
            }

            Glide.with(relatedImageView.getContext())
                    .load(image)
                    .placeholder(R.color.color_play_avatar_placeholder)
                    .into(relatedImageView);
        }
    }
}
