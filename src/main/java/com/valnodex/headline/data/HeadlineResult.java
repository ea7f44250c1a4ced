package com.valnodex.headline.data;

/**
 * The result of an action on a headline item: the item's id and what came of it, if anything.
 */
public class HeadlineResult {

    public final String id;
    public final String data;

    public HeadlineResult(String id, String data) {
        this.id = id;
        this.data = data;
    }
}
