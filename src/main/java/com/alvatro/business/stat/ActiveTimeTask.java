/*
 * Sends the activation event at most once per calendar day. It reads the last report date from
 * preferences, reports when none is stored or that day is earlier than today, and then stores
 * today's date. StatReporter.reportActive runs it on the main thread, and logEvent only queues the
 * record for the reporter's loop to save and upload.
 */
package com.alvatro.business.stat;

import android.content.Context;

import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.DateUtil;
import com.alvatro.business.util.PrefsUtil;
import com.alvatro.business.util.StringUtils;

import java.util.Date;

/**
 * 上报激活日志
 */
class ActiveTimeTask implements Runnable{

    final StatReporter reporter;

    ActiveTimeTask(StatReporter reporter){
        this.reporter = reporter;
    }

    @Override
    public void run() {
        Context context = UhuiApplication.getAppContext();
        //SharePreference中记录上次日志的时间，格式为yyyy-MM-dd
        String preLogDate = PrefsUtil.getStringOrDefault(context,"key_active_time", "");
        String nowDate = DateUtil.formatNow("yyyy-MM-dd");
        if(StringUtils.isEmpty(preLogDate)){
            //若为空，则为第一次启动，上报日志表示新激活，并记录激活时间
            reporter.logEvent("1002", "1_1_0_0_0");
            PrefsUtil.putString(context,"key_active_time", nowDate);
        }else{
            //若存在上次上报日志时间记录，则与当前时间比较
            Date preDate = DateUtil.parseDate(preLogDate, "yyyy-MM-dd");
            // Both dates are parsed from the same day-only format, so they compare by day; a
            // stored day equal to or later than today sends nothing.
            Date nowD = DateUtil.parseDate(nowDate, "yyyy-MM-dd");
            //若当前时间大于上次日志上报时间，则上报日志并替换上次上报日志记录
            if(preDate.compareTo(nowD) == -1){
                reporter.logEvent("1002", "1_1_0_0_0");//上报激活日志，并记录
                PrefsUtil.putString(context,"key_active_time", nowDate);
            }
        }
    }
}
