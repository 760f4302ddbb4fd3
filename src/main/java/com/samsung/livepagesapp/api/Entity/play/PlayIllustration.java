/*
 * Wraps an Illustration so it can sit among play entries under the image view type; the wrapped
 * value is fixed at construction.
 */
package com.samsung.livepagesapp.api.Entity.play;

import com.samsung.livepagesapp.api.Entity.Illustration;

public class PlayIllustration implements IPlayEntry {

    private final Illustration illustration;

    public PlayIllustration(Illustration illustration) {
        this.illustration = illustration;
    }

    public Illustration getIllustration() {
        return illustration;
    }

    @Override
    public int getViewType() {
        return IMAGE_VIEW_TYPE;
    }

}
