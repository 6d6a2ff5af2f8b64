package com.elnolor.recommend.bean;

/** The recommender's answer wrapper; body holds the payload. */
public class RecommendResponse<T> {
    private T body;

    public T getBody() {
        return body;
    }
}
