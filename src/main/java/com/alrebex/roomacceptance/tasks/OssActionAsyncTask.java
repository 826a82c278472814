/*
 * Holds the state shared by the upload and download tasks: round and count values for the progress
 * text, the thread pool with its unbounded queue, an optional progress dialog, a time budget, and
 * two exception maps that worker threads fill while the background thread polls. An AsyncTask
 * instance runs once, so these fields describe a single run.
 */
package com.alrebex.roomacceptance.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class OssActionAsyncTask extends AsyncTask<Object, String, String> {

    protected int roundIndex;      // 已重试次数

    // 总数量，需展示 如（22/55）
    protected int totalCount;
    /**
     * Items finished before this run; added to this run's completed count in the progress text.
     */
    protected int doneCount;
    protected ThreadPoolExecutor executor;
    protected Dialog progressDialog;
    protected View dialogView;
    protected TextView progressText;
    /**
     * Pool size when the network type reads 4; slowThreadCount is used otherwise.
     */
    protected int fastThreadCount = 5;
    protected int slowThreadCount = 3;
    /**
     * 600 * 1000 ms is ten minutes of polling sleeps.
     */
    protected int timeoutMillis = 600 * 1000;
    protected int elapsedMillis;
    /**
     * Any entry here, including the timeout entry under the empty key, forces SWITCH_END;
     * failureExceptions holds per-item errors that only count toward the failure ratio.
     */
    protected Map<String, Exception> exceptions = new ConcurrentHashMap<String, Exception>();
    protected Map<String, Exception> failureExceptions = new ConcurrentHashMap<String, Exception>();
    /**
     * The executors' work queue; clearing it on timeout removes items that have not started yet.
     */
    protected LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
    protected Context context;

    public OssActionAsyncTask(Context context) {
        this.context = context;
    }

    public int getRoundIndex() {
        return roundIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public void setRoundIndex(int roundIndex) {
        this.roundIndex = roundIndex;
    }

    /**
     * Forwards a caught exception to Bugly's crash reporting; both tasks pass false for sendNow.
     */
    public void reportException(Throwable ex, boolean sendNow) {
        CrashReport.postCatchedException(ex, sendNow);
    }
}
