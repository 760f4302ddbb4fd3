package com.samsung.livepagesapp.api.Entity;

import android.content.Context;

import com.samsung.livepagesapp.util.UIHelper;

/** Illustration image and information (code and id). */
public class Illustration {
    /** Id. */
	private int id;

	/** Name. **/
	private String name;

	/** Illustration code. */
	private String code;

    /** Image path of big size available. */
    private String image;

    /** Image path for all resolutions available. */
    private ImageResized imageResized;

    /** Illustration code. */
    public String getCode() { return code; }

    /** Image path for all resolutions available. */
    public ImageResized getImageResized() { return imageResized; }

	/** Returns the preferred image path for the display width.
	 *  Return null or "" if there's no image at all. */
    public String getImagePath(Context ctx) {
		// The width is cast to int before the size lookup, so any fractional part is dropped.
		final int dispW = (int) UIHelper.getDisplayWidth(ctx);
		// When resized variants exist, their pick is returned even if it is null, and image is not
		// used as a fallback.
		if (imageResized != null) return imageResized.getBest(dispW);
        return image;
	}
}
