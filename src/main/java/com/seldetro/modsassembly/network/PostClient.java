/*
 * Sends POST requests with a JSON body through the shared HttpClient and wraps the reply in an
 * ApiResponse. postParams serializes a ContentItem and sets the JSON content type; postRequest
 * applies that config, posts, and turns a null reply into a network error.
 */
package com.seldetro.modsassembly.network;

import lib.base.core.http.HttpClient;
import lib.base.core.http.RequestConfig;
import lib.base.core.model.ContentItem;

public class PostClient {
    private static PostClient instance;

    private PostClient() {

    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static PostClient getInstance() {
        if (instance == null) {
            synchronized (PostClient.class) {
                if (instance == null) {
                    instance = new PostClient();
                }
            }
        }
        return instance;
    }

    private final ApiResponse postRequest(RequestConfig request, String url, String params) {
        ApiResponse response = new ApiResponse();
        HttpClient httpClient = HttpClient.getInstance();
        // The config is set on the shared client just before the post, so this request carries its
        // own content type.
        httpClient.setConfig(request);

        String res = httpClient.post(url, params);

        if (res == null) {
            response.setNetworkError();
            return response;
        }

        response.setData(res);
        return response;
    }

    /**
     * params must not be null, because toJson() is called on it to build the body text.
     */
    public final ApiResponse postParams(String url, ContentItem params) {
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.setContentType("application/json");

        return postRequest(builder.build(), url,params.toJson().toString());
    }
}
