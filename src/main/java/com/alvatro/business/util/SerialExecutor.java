/*
 * Runs submitted tasks one at a time, in submission order, on ThreadPool.EXECUTOR. Each task is
 * wrapped in a SerialRunnable that calls scheduleNext when it finishes; active is non-null while a
 * task is queued or running.
 */
package com.alvatro.business.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor
{
	final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	Runnable active;

	protected synchronized void scheduleNext()
	{
		if ((active = tasks.poll()) != null)
		{
			ThreadPool.EXECUTOR.execute(active);
		}

	}

	@Override
	public synchronized void execute(Runnable r)
	{
		tasks.offer(new SerialRunnable(this, r));
		if (active == null)
		{
			scheduleNext();
		}
	}

}
