package com.valnodex.headline.data.model.response.result;

/**
 * An item of a headline list, as the server sends it.
 */
public class HeadlineItem {

    private final String id;

    public HeadlineItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
