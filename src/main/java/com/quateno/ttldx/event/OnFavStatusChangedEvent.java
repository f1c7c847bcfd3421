/*
 * Carries the id of the video whose favourite status changed.
 */
package com.quateno.ttldx.event;

/**
 * Posted when a video is added to or removed from the favourites.
 */
public class OnFavStatusChangedEvent {

    public final String videoId;

    public OnFavStatusChangedEvent(String videoId) {
        this.videoId = videoId;
    }
}
