/*
 * A list item keyed by its video id, with a title that can be changed.
 */
package com.quateno.bean;

/**
 * A video in a list. Two items are equal when they name the same video, so an item holding only
 * the id finds the listed one.
 */
public class BaseVideoItem {

    public final String videoId;
    public String title;

    public BaseVideoItem(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public boolean equals(Object o) {
        // The title is ignored, and a subclass instance equals a base one with the same id;
        // videoId must not be null, since both methods call it.
        return o instanceof BaseVideoItem && videoId.equals(((BaseVideoItem) o).videoId);
    }

    @Override
    public int hashCode() {
        return videoId.hashCode();
    }
}
