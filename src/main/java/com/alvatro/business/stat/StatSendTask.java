/*
 * Pool task that runs the reporter's upload of pendingFile off the loop thread.
 */
package com.alvatro.business.stat;

class StatSendTask implements Runnable{

    final StatReporter reporter;

    StatSendTask(StatReporter reporter){
        this.reporter = reporter;
    }
    @Override
    public void run() {
        reporter.sendStoredLogs();
    }
}
