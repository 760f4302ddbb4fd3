/*
 * Shows a play illustration. It resolves the image path from the entry's illustration, using the
 * row's context, and hands the path to the adapter's shared image loader.
 */
package com.samsung.livepagesapp.epub.playread.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.api.Entity.play.PlayIllustration;
import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;

public class IllustrationViewHolder extends ViewHolder {

    protected ImageView imageView;

    public IllustrationViewHolder(View itemView, PlayReadAdapter.IEventListener listener) {
        super(itemView, listener);

        imageView = itemView.findViewById(R.id.image);
    }

    @Override
    public void bind(IPlayEntry entry) {
        // The cast assumes the adapter routes only PlayIllustration entries here.
        PlayIllustration playIllustration = (PlayIllustration) entry;
        String path = playIllustration.getIllustration().getImagePath(root.getContext());
        // Loading the image is left to PlayReadAdapter.setImage. This holder only supplies the
        // target view and the path.
        PlayReadAdapter.setImage(imageView, path);
    }
}
