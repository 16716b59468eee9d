/*
 * JobScheduler service that every 15 minutes, with any network, runs checkMessages on its own
 * thread. That call records the request status and time, then keeps the highest message id above
 * the stored one, with that message's link for ContentNavigator.
 */
package com.seldetro.modsassembly.updatecontent;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.seldetro.modsassembly.constants.RequestKeys;
import com.seldetro.modsassembly.network.ApiResponse;
import com.seldetro.modsassembly.network.ApiService;
import com.seldetro.modsassembly.network.Preferences;

import java.util.ArrayList;

import lib.base.core.model.ContentItem;

/**
 * Periodic background work: asks the push server for messages newer than the last one kept, and
 * keeps the newest one's id and its link to show.
 */
public class UpdateWorker extends JobService {
    private static final int JOB_ID = 103;
    /**
     * 15 × 60 × 1000 = 900000 ms, the smallest period JobScheduler allows.
     */
    private static final long INTERVAL_MILLIS = 15 * 60 * 1000L;

    public static void schedule(Context context) {
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, UpdateWorker.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(INTERVAL_MILLIS)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            checkMessages(this);
            jobFinished(params, false);
        }).start();
        // True tells the system the job keeps running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // True asks the system to reschedule the job when it is stopped early.
        return true;
    }

    static void checkMessages(Context context) {
        ApiResponse response = ApiService.sendNotification(context);
        // Status and time are kept even for a failed request; only a success reads the messages.
        Preferences.setLastRequestStatus(context, response.getStatus() == ApiResponse.SUCCESS ? "success" : "error");
        Preferences.saveLastTime(context);
        if (response.getStatus() != ApiResponse.SUCCESS) {
            return;
        }
        for (ContentItem message : (ArrayList<ContentItem>) response.getData()) {
            String id = message.getString(RequestKeys.MESSAGE_ID, "0");
            // Compared with the stored id, which changes as the loop goes: stored 5 and ids 7, 6,
            // 9 keep 7, skip 6, then keep 9 and its link.
            if (Long.parseLong(id) > Long.parseLong(Preferences.getLastMessageId(context))) {
                Preferences.setLastMessageId(context, id);
                Preferences.setLinkShow(context, message.getString(RequestKeys.MESSAGE_LINK, ""));
            }
        }
    }
}
