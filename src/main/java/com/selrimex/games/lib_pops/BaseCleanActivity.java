/*
 * Ties each screen's task id to a shared task tracker. On create the task is registered as loading
 * and a video ad is requested. On destroy the task's loading entry is removed and the playing task
 * id is reset to 0.
 */
package com.selrimex.games.lib_pops;

import app.ads.VideoAdHelper;

import app.lifecycle.ActivityTaskTracker;

import util.TaskScheduler;

import android.os.Bundle;

import androidx.annotation.Nullable;

public abstract class BaseCleanActivity extends BaseActivity {
    /**
     * Does the same cleanup as onDestroy and can run earlier through the task scheduler; onDestroy
     * cancels any pending run.
     */
    public Runnable clearTaskRunnable = new Runnable() {
        @Override
        public void run() {
            clearTask();
            ActivityTaskTracker.getInstance().setPlayingTaskId(0);
        }
    };

    public void clearTask() {
        ActivityTaskTracker.getInstance().removeLoadingTaskId(getTaskId());
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTaskTracker.getInstance().addLoadingTaskId(getTaskId());
        VideoAdHelper.getInstance().showVideo(this);
    }

    @Override
    public void onDestroy() {
        // The pending clear is cancelled first, so it cannot fire after the activity is gone; the
        // same cleanup then runs directly.
        TaskScheduler.cancel(clearTaskRunnable);
        ActivityTaskTracker.getInstance().removeLoadingTaskId(getTaskId());
        ActivityTaskTracker.getInstance().setPlayingTaskId(0);
        super.onDestroy();
    }
}
