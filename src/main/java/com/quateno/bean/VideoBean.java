/*
 * Gives a listed video its id and its title in one construction.
 */
package com.quateno.bean;

/**
 * A video as the video API lists it.
 */
public class VideoBean extends BaseVideoItem {

    public VideoBean(String videoId, String title) {
        super(videoId);
        this.title = title;
    }
}
