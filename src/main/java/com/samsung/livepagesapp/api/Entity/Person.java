/*
 * Model for one person in a book, holding an id, a name, a code, a real-or-fictional flag, a sort
 * order, images, mention figures, a historical prototype, a description and three scene flags.
 * Some getters replace a null string with "" and store it, which changes the object. getImagePath
 * picks a resized image for the screen width. Equality and hashing rest only on id and the exact
 * runtime class.
 */
package com.samsung.livepagesapp.api.Entity;

import android.content.Context;

import com.samsung.livepagesapp.util.UIHelper;

@SuppressWarnings("UnusedDeclaration")
public class Person {
	private int id;
	private String name;
	private String code;
	private boolean isReal;
	private int book;
	private int sort;
    private String image;
	private int mentionIndex;
	private String historicalProto;
	/**
	 * Each of the three scene flags has two getters (isbSceneX and isSceneX) that return the same
	 * field.
	 */
	private boolean bSceneFate;
	private boolean bSceneRoute;
	private boolean bScenePerson;
	private String description;
	private int mentionRating;
    private ImageResized imageResized;

	public boolean isbSceneFate() {
		return bSceneFate;
	}

	public boolean isbScenePerson() {
		return bScenePerson;
	}

	public boolean isbSceneRoute() {
		return bSceneRoute;
	}

	public int getMentionRating() {
		return mentionRating;
	}

    /**
     * Lazily replaces a null image with "" and keeps it, so later reads and toString see "" rather
     * than null.
     */
    public String getImage() {
        if (image == null) { image = ""; }
        return image;
    }

	/** Returns the preferred image path for the display width.
	 *  Return null or "" if there's no image at all. */
	public String getImagePath(Context ctx) {
		// The display width is cast to int, so any fraction is dropped before the bucket lookup.
		final int dispW = (int) UIHelper.getDisplayWidth(ctx);
		// Resized images win whenever imageResized is present, even if the chosen bucket is null.
		// Otherwise this falls back to the raw image field rather than getImage, so it can still
		// return null.
		if (imageResized != null) return imageResized.getBest(dispW);
        return image;
	}

    public int getMentionIndex() {
        return mentionIndex;
    }

	/** Getter, NotNull. **/

	public String getHistoricalProto() {
		// Stores "" in place of null, so a later toString prints an empty value.
		if(historicalProto == null) {
			historicalProto = "";
		}
		return historicalProto;
	}

	public String getDescription() {
		if(description == null) {
			description = "";
		}
		return description;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }

	/**
	 * Book has a setter but no getter; it is only read by toString.
	 */
	public void setBook(int book) { this.book = book; }

	public boolean isReal() { return isReal; }
	public void setIsReal(boolean isReal) {
		this.isReal = isReal;
	}

	public int getSort() { return sort; }
	public void setSort(int sort) { this.sort = sort; }

	/**
	 * Writes the same field as setIsReal.
	 */
	public void setReal(boolean isReal) { this.isReal = isReal; }

    public void setImage(String image) { this.image = image; }

    public ImageResized getImageResized() { return imageResized; }

    public void setImageResized(ImageResized imageResized) { this.imageResized = imageResized; }

	public void setMentionIndex(int mentionIndex) { this.mentionIndex = mentionIndex; }

	public void setHistoricalProto(String historicalProto) { this.historicalProto = historicalProto; }

	public void setMentionRating(int mentionRating) { this.mentionRating = mentionRating; }

	public void setDescription(String description) { this.description = description; }

	public boolean isSceneFate() { return bSceneFate; }

	public void setSceneFate(boolean bSceneFate) { this.bSceneFate = bSceneFate; }

	public boolean isSceneRoute() { return bSceneRoute; }

	public void setSceneRoute(boolean bSceneRoute) { this.bSceneRoute = bSceneRoute; }

	public boolean isScenePerson() { return bScenePerson; }

	public void setScenePerson(boolean bScenePerson) { this.bScenePerson = bScenePerson; }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// The getClass check means a PersonFullFilled never equals a plain Person, even with the
		// same id.
		if (o == null || getClass() != o.getClass()) return false;

		Person person = (Person) o;

		// Only id is compared; two persons with the same id but different names are equal.
		return id == person.id;
	}

	@Override
	public int hashCode() {
		// Returns id, which matches equals because both depend only on id.
		return id;
	}

	@Override
	public String toString() {
		// Reads fields directly, so strings that no getter has normalized still print as "null".
		return "Person{" +
				"id=" + id +
				", name='" + name + '\'' +
				", code='" + code + '\'' +
				", sort=" + sort +
				", isReal=" + isReal +
				", book=" + book +
				", image='" + image + '\'' +
				", mentionIndex=" + mentionIndex +
				", historicalProto='" + historicalProto + '\'' +
				", bSceneFate=" + bSceneFate +
				", bSceneRoute=" + bSceneRoute +
				", bScenePerson=" + bScenePerson +
				", description='" + description + '\'' +
				", mentionRating=" + mentionRating +
				'}';
	}
}
