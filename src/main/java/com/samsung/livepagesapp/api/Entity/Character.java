package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;
import com.samsung.livepagesapp.R;

/** A character -- an alias pointing to a person. */
@SuppressWarnings("UnusedDeclaration")
public class Character {
	/**
	 * These values are compared against the sex field; any other value, or null, selects the
	 * default color.
	 */
	public static final String MALE = "male";
	public static final String FEMALE = "female";
	public static final String UNDEFINED_SEX = "undefined";

	/** Character's code. */
	private String code;

	/** A backend code for person, which this alias points to. */
	@SerializedName("person")
	private int personId;

	/** A person's initials. */
	private String initials;

    /** Image path of big size available. */
    private String image;

    /** Image path for all resolutions available. */
    private ImageResized imageResized;

    /**
     * Read only by getNameColorRes, and compared there case-sensitively against the constants
     * above.
     */
    private String sex;

	/** Returns a character code. */
	public String getCode() { return code; }

	/** Returns the short name (usually a person's initials) -- to be displayed when a picture is missing. */
	public String getInitials() { return initials; }

	/** Returns the backend code for person, which this alias points to. */
	public int getPersonId() { return personId; }

	/** Returns the color resource for the character's name, chosen by sex. The character may be null. */
	public static int getNameColorRes(final Character representativeCharacter) {
		// The null check is repeated in each branch, so a null character falls through to the
		// default color.
		if (representativeCharacter != null && MALE.equals(representativeCharacter.sex))
			return R.color.color_play_male; else
		if (representativeCharacter != null && FEMALE.equals(representativeCharacter.sex))
			return R.color.color_play_female;
		else
			return R.color.color_play_default;
	}

	/** Returns the preferred image path of minimum size.
	 *  Return null or "" if there's no image available. */
	public String getSmallImagePath() {
        // When resized variants exist, the 480 entry is returned even if it is null, and image is
        // not used as a fallback.
        if (imageResized != null) { return imageResized.getSmallestImage(); }
        return image;
    }
}
