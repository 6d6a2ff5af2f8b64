/*
 * Base for mock responses: a rule matches a request by URL path suffix, and its body is the
 * subclass's response object serialised by Gson.
 */
package com.obrinex.econetwork.mock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

public abstract class AbstractMockRule<T> implements MockRule {

    @Override
    public boolean matches(Request request) {

        // Suffix match: any path ending in getPath() is taken, whatever comes before it.
        return request.url().uri().getPath().endsWith(getPath());
    }

    @Override
    public String getBody() {
        try {
            // Waits one second on the calling thread first; an interrupt only ends the wait early.
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        return gson.toJson(buildResponse(), new TypeToken<T>() {
        }.getType());
    }

    abstract T buildResponse();

    abstract String getPath();

}
