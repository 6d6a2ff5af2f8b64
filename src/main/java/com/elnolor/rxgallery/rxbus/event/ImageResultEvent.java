package com.elnolor.rxgallery.rxbus.event;

import java.io.File;

/** Result of a single-select pick: the picked file. */
public class ImageResultEvent {
    private final File result;

    public ImageResultEvent(File result) {
        this.result = result;
    }

    public File getResult() {
        return result;
    }
}
