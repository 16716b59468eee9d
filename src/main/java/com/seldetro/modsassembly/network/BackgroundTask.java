/*
 * Base ApiRequest whose doInBackground throws AbstractMethodError, so any subclass that is
 * actually executed must override it with its own background work.
 */
package com.seldetro.modsassembly.network;

import android.content.Context;

import lib.base.core.task.ApiCallback;
import lib.base.core.task.ApiRequest;

public class BackgroundTask extends ApiRequest {

    public BackgroundTask() {
    }
    public BackgroundTask(ApiCallback callback, int requestCode, Context context) {
        super(callback, requestCode, context);
    }

    protected Object doInBackground(Object[] objects) {
        throw new AbstractMethodError();
    }
}
