/*
 * Thread factory for ThreadPool that names each new thread "ThreadPoolExecutor #" plus a counter
 * starting at 1; the atomic counter keeps numbers distinct across concurrent calls.
 */
package com.alvatro.business.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PoolThreadFactory implements ThreadFactory
{

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable, "ThreadPoolExecutor #" + threadNumber.getAndIncrement());
        return thread;
    }
}
