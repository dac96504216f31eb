/*
 * Holds the shared cached thread pool that SerialExecutor runs on; its threads come from
 * PoolThreadFactory and are created on demand with no fixed limit.
 */
package com.alvatro.business.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPool
{
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int maxCount = cpuCount + 1;

    private static final ThreadFactory threadFactory = new PoolThreadFactory();

    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(threadFactory);

    private static int poolSize;

    /**
     * poolSize is the smaller of cpuCount + 1 and 6 for one, two, or four or more cores, and of
     * cpuCount + 1 and 4 for three: 2 cores gives 3, 3 cores gives 4, 8 cores gives 6.
     */
    static
    {
        int thread_num;
        if ((cpuCount >= 4) || (cpuCount <= 2))
        {
            thread_num = (6 > maxCount) ? maxCount : 6;
        } else
        {
            thread_num = (4 > maxCount) ? maxCount : 4;
        }
        poolSize = thread_num;
    }
}
