/*
 * Schedules one periodic background job and lets the job manager build it on demand. Constructing
 * the creator schedules the job. When the manager later asks for the job by its tag, create
 * returns a job that starts the message service and reports success.
 */
package com.cyleno.smartguyde.application;

import android.support.annotation.NonNull;
import android.util.Log;

import com.cyleno.smartguyde.Navigator;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobRequest;

class NetWorkCreator implements JobCreator {

    NetWorkCreator() {
        scheduleJob();
    }

    @Override
    public Job create(String tag) {
        // Any other tag returns null, so this creator builds only its own job.
        return NetWorkJob.TAG.equals(tag) ? new NetWorkJob() : null;
    }

    private static class NetWorkJob extends Job {

        public static final String TAG = NetWorkJob.class.getSimpleName();

        @Override
        @NonNull
        protected Result onRunJob(Params params) {
            Log.d(TAG, "onRunJob:" + params);
            Navigator.startMessageService(getContext());
            return Result.SUCCESS;
        }
    }

    private static void scheduleJob() {
        // The job runs at the library's minimum period and only with a network connection. It
        // persists across reboots, and updating the current request replaces an existing one with
        // the same tag instead of adding another.
        new JobRequest.Builder(NetWorkJob.TAG)
                .setPeriodic(JobRequest.MIN_INTERVAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setPersisted(true)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}
