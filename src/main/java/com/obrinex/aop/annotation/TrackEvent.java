package com.obrinex.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field (or Application.onCreate) whose click reports eventId to the tracker;
 * read at run time by BigDataAspect.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface TrackEvent {
    String eventId();
}
