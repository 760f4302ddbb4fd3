/*
 * Image URLs in several fixed pixel widths, plus an original, and two ways to pick one. getBest()
 * takes the largest size that is present. getBest(int) picks a size bucket from a target width.
 */
package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;

public class Image {

    /**
     * Upper bounds of the width buckets that getBest(int) compares against; only the first three
     * entries are read there.
     */
    private static final int[] imageSizes  = { 128, 256, 512, 1024, 2000 };

    /**
     * These fields are filled from JSON keys "original", "128", "256", "512" and "1024" through
     * the SerializedName mappings.
     */
    private String original;
    @SerializedName("128")
    private String img_128;
    @SerializedName("256")
    private String img_256;
    @SerializedName("512")
    private String img_512;
    @SerializedName("1024")
    private String img_1024;

    public String getImg_128() {
        return img_128;
    }

    public void setImg_128(String img_128) {
        this.img_128 = img_128;
    }

    public String getImg_256() {
        return img_256;
    }

    public void setImg_256(String img_256) {
        this.img_256 = img_256;
    }

    public String getImg_512() {
        return img_512;
    }

    public void setImg_512(String img_512) {
        this.img_512 = img_512;
    }

    public String getImg_1024() {
        return img_1024;
    }

    public void setImg_1024(String img_1024) {
        this.img_1024 = img_1024;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    /**
     * Tries 1024, 512, 256 and 128 in that order, then original, and returns the first non-null
     * one; it returns null only when all five are null.
     */
    public String getBest() {
        if (getImg_1024() != null) {
            return getImg_1024();
        } else if (getImg_512() != null) {
            return getImg_512();
        } else if (getImg_256() != null) {
            return getImg_256();
        } else if (getImg_128() != null) {
            return getImg_128();
        } else if (getOriginal() != null) {
            return getOriginal();
        } else {
            return null;
        }
    }

    /**
     * Picks the smallest bucket that covers the width, with no fallback: 100 gives img_128, 300
     * gives img_512, and 600 or more gives img_1024. The chosen field is returned even if it is
     * null.
     */
    public String getBest(final int widthPx) {
        if      (widthPx <= imageSizes[0]) {return getImg_128(); }
        else if (widthPx <= imageSizes[1]) {return getImg_256(); }
        else if (widthPx <= imageSizes[2]) {return getImg_512(); }
        else                               {return getImg_1024(); }
    }

}
