/*
 * Wraps one page's list of videos, held as passed and not copied.
 */
package com.quateno.bean;

import java.util.List;

/**
 * One page of the video API's list.
 */
public class VideoData {

    private final List<VideoBean> list;

    public VideoData(List<VideoBean> list) {
        this.list = list;
    }

    public List<VideoBean> getList() {
        return list;
    }
}
