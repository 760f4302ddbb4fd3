/*
 * Image URLs keyed by pixel width, mapped from JSON keys "480" through "2000", with a lookup by
 * target width and a smallest-image accessor.
 */
package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;

public class ImageResized  {

	@SerializedName("480")
	private String img_480;

	@SerializedName("640")
	private String img_640;

	@SerializedName("960")
	private String img_960;

	@SerializedName("1024")
	private String img_1024;

	@SerializedName("1080")
	private String img_1080;

	@SerializedName("2000")
	private String img_2000;

	/**
	 * Bucket bounds used by getBest; only the first three entries are compared there.
	 */
	private static final int[] imageSizes  = { 480, 640, 960, 1024, 1080, 2000 };

	/**
	 * Returns the first bucket whose bound covers the width, with no fallback if that field is
	 * null: 480 gives img_480, 720 gives img_960, 1440 gives img_1024.
	 */
	public String getBest(final int widthPx) {
		if      (widthPx <= imageSizes[0]) { return img_480; }
		else if (widthPx <= imageSizes[1]) { return img_640; }
		else if (widthPx <= imageSizes[2]) { return img_960; }
		else                               { return img_1024; }
	}

	/**
	 * Returns img_480 as is, so it is null when the response had no "480" entry.
	 */
	public String getSmallestImage(){
		return img_480;
	}
}
