package com.elnolor.rxgallery.imageloader;

/** Image loaders a caller may ask for; the value is Configuration's loader type. */
public enum ImageLoaderType {
    DEFAULT(1), PICASSO(2), UIL(3), FRESCO(4), GLIDE(5);

    private final int value;

    ImageLoaderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
