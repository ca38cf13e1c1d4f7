/*
 * Keeps one lazily created background HandlerThread and posts runnables to its looper, so posted
 * work runs one task at a time, in posting order, off the main thread. finish quits the thread and
 * clears it, and the next post starts a fresh one.
 */
package com.velreren.yangmei.Utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ThreadHandler extends HandlerThread {

	private static ThreadHandler mThreadHandler = null;

	private TH mTH;

	public static void post(Runnable r) {
		if (mThreadHandler == null) {
			mThreadHandler = new ThreadHandler();
		}
		mThreadHandler.postRunnable(r);
	}

	public static void finish() {
		if (mThreadHandler != null) {
			mThreadHandler.quit();
			mThreadHandler = null;
		}
	}

	public static void postDelayed(Runnable r, int time) {
		if (mThreadHandler == null) {
			mThreadHandler = new ThreadHandler();
		}
		mThreadHandler.postRunnableDelayed(r, time);
	}

	private ThreadHandler() {
		super("" + System.currentTimeMillis());
		// start must come first, because getLooper waits until the new thread has prepared its
		// looper, which TH then binds to.
		start();
		mTH = new TH(getLooper());
	}

	private void postRunnable(Runnable r) {
		mTH.post(r);
	}

	private void postRunnableDelayed(Runnable r, int time) {
		mTH.postDelayed(r, time);
	}

	private class TH extends Handler {

		public TH(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
}
