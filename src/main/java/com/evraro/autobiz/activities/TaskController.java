/*
 * Runs background jobs one at a time on a single shared worker thread, in the order they are
 * submitted, and schedules delayed jobs through a Handler.
 */
package com.evraro.autobiz.activities;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskController {
    private static TaskController _instance;
    private ExecutorService service;
    private TaskController() {
        service = Executors.newSingleThreadExecutor();
    }


    public static TaskController getInstance() {
        if (_instance == null) {
            _instance = new TaskController();
        }
        return _instance;
    }

    public void execute(Runnable command) {
        service.execute(command);
    }

    /**
     * The runnable runs on the calling thread's Looper, not on the worker thread, so the calling
     * thread must have a Looper.
     */
    public void executeDelayed(Runnable runnable, long delayMilis) {
        Handler handler = new Handler();
        handler.postDelayed(runnable, delayMilis);
    }
}
