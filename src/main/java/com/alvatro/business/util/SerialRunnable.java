/*
 * Wraps a task for SerialExecutor; the finally block starts the next queued task even when this
 * one throws.
 */
package com.alvatro.business.util;

class SerialRunnable implements Runnable {

	final Runnable runnable;
	final SerialExecutor serialExecutor;

	SerialRunnable(SerialExecutor serialExecutor, Runnable runnable) {
		this.serialExecutor = serialExecutor;
		this.runnable = runnable;
	}

	@Override
	public void run() {
		try {
			runnable.run();
		} finally {
			serialExecutor.scheduleNext();
		}
	}
}
