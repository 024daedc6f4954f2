/*
 * Runs an AsyncTask with the given parameters, choosing the executor by platform release.
 */
package com.obrovel.earthview;

import android.os.AsyncTask;
import android.os.Build;

public class TaskExecutor
{
	final AudioListenFragment fragment;
	
	public TaskExecutor(AudioListenFragment fr) {
		this.fragment = fr;
	}
	
    public AsyncTask execute(AsyncTask task, Object ... params)
    {
        // From Honeycomb on, plain execute runs tasks one at a time on a serial executor, so the
        // thread pool is used to let this task run alongside others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            return task.execute(params);
    }
}
