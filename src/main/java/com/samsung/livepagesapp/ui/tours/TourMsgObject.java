/*
 * Holds one tour's data: identity and text, a position, duration and distance, image references
 * with their hashes, the tour's child points with separate lists of child UIDs and hashes, update
 * and saved flags, a map-tiles reference, and vendor details. The getters return the live internal
 * lists, and the setters store the given references as they are, so callers share and can change
 * this object's lists. TourMapView and TourInfoViewList read the title, the coordinates and the
 * children. toString builds a multi-line dump with each child on its own line.
 */
package com.samsung.livepagesapp.ui.tours;

import java.util.ArrayList;

public class TourMsgObject {
    private String uid;
    private String title;
    private String description;
    private String type;
    /**
     * TourMapView uses latitude and longitude for a single pin only when no child has positive
     * coordinates.
     */
    private double latitude;
    private double longitude;
    private int duration;
    private int distance;
    private String image;
    private String image_hash;
    private String bigImage;
    private String bigImage_hash;
    /**
     * Starts as an empty list, so iterating it is safe until setChilds replaces it; a null from
     * setChilds would make both tour views fail while iterating.
     */
    private ArrayList<TourChildMsgObject> childs = new ArrayList<>();
    /**
     * childs_UID and childs_Hash are kept apart from childs; nothing here keeps them in step with
     * the child objects.
     */
    private ArrayList<String> childs_UID = new ArrayList<>();
    private ArrayList<String> childs_Hash = new ArrayList<>();
    private boolean update;
    private boolean saved;
    private String mbtiles;
    private float dist;
    private String vendor_name;
    private String vendor_url;
    private String vendor_uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImage_hash() {
        return image_hash;
    }

    public void setImage_hash(String image_hash) {
        this.image_hash = image_hash;
    }

    public String getBigImage_hash() {
        return bigImage_hash;
    }

    public void setBigImage_hash(String bigImage_hash) {
        this.bigImage_hash = bigImage_hash;
    }

    /**
     * Returns the internal list itself, so adding or removing through it changes this tour.
     */
    public ArrayList<TourChildMsgObject> getChilds() {
        return childs;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    /**
     * Stores the reference without copying; a later change to the caller's list shows up here.
     */
    public void setChilds(ArrayList<TourChildMsgObject> childs) {
        this.childs = childs;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Like getChilds, this returns the live list rather than a copy.
     */
    public ArrayList<String> getChilds_UID() {
        return childs_UID;
    }

    public void setChilds_UID(ArrayList<String> childs_UID) {
        this.childs_UID = childs_UID;
    }

    public ArrayList<String> getChilds_Hash() {
        return childs_Hash;
    }

    public void setChilds_Hash(ArrayList<String> childs_Hash) {
        this.childs_Hash = childs_Hash;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getMbtiles() {
        return mbtiles;
    }

    public void setMbtiles(String mbtiles) {
        this.mbtiles = mbtiles;
    }

    public float getDist() {
        return dist;
    }

    public void setDist(float dist) {
        this.dist = dist;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public String getVendor_url() {
        return vendor_url;
    }

    public void setVendor_url(String vendor_url) {
        this.vendor_url = vendor_url;
    }

    public String getVendor_uid() {
        return vendor_uid;
    }

    public void setVendor_uid(String vendor_uid) {
        this.vendor_uid = vendor_uid;
    }

    /**
     * Children are printed one per line through their own toString. The UID and hash lists use
     * ArrayList's bracketed format.
     */
    @Override
    public String toString() {
        String ch = "";
        // Each child adds a leading line break, so an empty child list prints "childs=" followed
        // directly by the closing line break.
        for (TourChildMsgObject cc:childs)
            ch += "\n" + cc.toString();

        return "TourMsgObject{" +
                "uid='" + uid + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", duration=" + duration +
                ", distance=" + distance +
                ", image='" + image + '\'' +
                ", image_hash='" + image_hash + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", bigImage_hash='" + bigImage_hash + '\'' +
                ", childs=" + ch +
                "\n" +
                ", childs_UID=" + childs_UID +
                ", childs_Hash=" + childs_Hash +
                ", update=" + update +
                ", saved=" + saved +
                ", mbtiles='" + mbtiles + '\'' +
                ", dist=" + dist +
                ", vendor_name='" + vendor_name + '\'' +
                ", vendor_url='" + vendor_url + '\'' +
                '}';
    }
}
