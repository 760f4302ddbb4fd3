/*
 * Describes one audio guide tour attached to a quote: its tour id, audio guide id, type, name and
 * audio URL. Gson fills the fields by name, except the audio guide id and URL, which come from the
 * keys audioguides_uuid and audioguides_url. The two constants hold the type strings "external"
 * and "internal" for comparison with getType.
 */
package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;

public class QuoteTour {

    private String tourUuid;

    @SerializedName("audioguides_uuid")
    private String audioGuideUuid;
    private String type;
    private String name;
    @SerializedName("audioguides_url")
    private String audioGuideUrl;

    public static final String EXTERNAL_TYPE = "external";
    public static final String INTERNAL_TYPE = "internal";

    public QuoteTour() {
    }


    public String getTourUuid() {
        return tourUuid;
    }

    public String getAudioGuideUuid() {
        return audioGuideUuid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAudioGuideUrl() {
        return audioGuideUrl;
    }
}
