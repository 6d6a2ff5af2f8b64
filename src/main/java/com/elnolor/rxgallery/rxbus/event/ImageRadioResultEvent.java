package com.elnolor.rxgallery.rxbus.event;

import com.elnolor.rxgallery.bean.MediaBean;

/** Result of a single pick in radio mode. */
public class ImageRadioResultEvent {
    private final MediaBean result;

    public ImageRadioResultEvent(MediaBean result) {
        this.result = result;
    }

    public MediaBean getResult() {
        return result;
    }
}
