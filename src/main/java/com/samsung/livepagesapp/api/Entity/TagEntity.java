/*
 * Links a quote id, kept as a string, to a tag string. getQuoteInt converts that id to an Integer
 * through StringUtil.getInt on each call.
 */
package com.samsung.livepagesapp.api.Entity;

import com.samsung.livepagesapp.util.StringUtil;

public class TagEntity {

    public String quote;
    public String tag;


    public String getQuote() {
        return quote;
    }

    public Integer getQuoteInt() {
        return StringUtil.getInt(quote);
    }


    public String getTag() {
        return tag;
    }
}
