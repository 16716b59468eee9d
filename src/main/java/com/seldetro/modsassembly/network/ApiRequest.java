/*
 * Dispatches on requestCode in the background and turns the ApiResponse into one of the two
 * callback methods; the request code travels back with both, so one callback can serve several
 * requests.
 */
package com.seldetro.modsassembly.network;

import android.content.Context;

import lib.base.core.model.ContentItem;
import lib.base.core.task.ApiCallback;

/**
 * Runs the ApiService call that its request code names, off the main thread, with the "parram"
 * item, and reports the response to the callback on the main thread.
 */
public class ApiRequest extends BackgroundTask {

    public ApiRequest(ApiCallback callback, int requestCode, Context context) {
        super(callback, requestCode, context);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Codes 0 and 2 ignore this item; code 2 takes the context instead.
        ContentItem param = params.get("parram");
        switch (requestCode) {
            case 0:
                return ApiService.fetchCategories();
            case 1:
                return ApiService.fetchCategoryDetail(param);
            case 2:
                return ApiService.fetchAdsConfig(context);
            case 3:
                return ApiService.sendLike(param);
            case 4:
            // Codes 4 and 9 reach the same call and differ only in the code the callback sees.
            case 9:
                return ApiService.fetchCategoriesWithParams(param);
            case 5:
                return ApiService.fetchPostCount(param);
            case 6:
                return ApiService.fetchComments(param);
            case 7:
                return ApiService.saveComment(param);
            case 8:
                return ApiService.searchPosts(param);
            default:
                // An unmapped code fails here rather than returning nothing.
                throw new IllegalArgumentException("Unknown request code " + requestCode);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        ApiResponse response = (ApiResponse) result;
        // Any other status, a network or parse error, goes to onError with the response's message,
        // such as "Network error, please try again!".
        if (response.getStatus() == ApiResponse.SUCCESS) {
            callback.onSuccess(requestCode, response.getData(), response.getMessage());
        } else {
            callback.onError(requestCode, response.getMessage());
        }
    }
}
