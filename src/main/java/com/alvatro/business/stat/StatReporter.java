/*
 * Collects statistic records and uploads them in batches from one background thread. logEvent
 * builds a comma-separated record and puts it on an in-memory queue. Every 30 seconds, or sooner
 * when interrupted, the loop appends the queued records to dataFile. When no upload is running,
 * the network is up and the send interval has passed, it renames dataFile to pendingFile and gives
 * it to a pool task that posts its records. The uploading flag, set by startSendTask and cleared
 * on each reply or early exit, stops the loop from starting another upload meanwhile, and
 * lastSendTime paces uploads.
 */
package com.alvatro.business.stat;

import android.content.Context;
import android.os.Process;

import com.android.volley.VolleyError;
import com.alvatro.business.R;
import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.request.LogRequest;
import com.alvatro.business.request.ResultCallback;
import com.alvatro.business.util.FileUtil;
import com.alvatro.business.util.LogUtil;
import com.alvatro.business.util.NetworkUtil;
import com.alvatro.business.util.PrefsUtil;
import com.alvatro.business.util.StringUtils;
import com.alvatro.business.util.ThreadPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志上报器<br>
 * 封装日志上报工具代码
 */
public class StatReporter extends Thread implements ResultCallback {
    /**
     * Built lazily by getInstance; building it also starts the thread.
     */
    private static StatReporter instance;
    private Context context = UhuiApplication.getAppContext();
    /**
     * Static, so a later instance's thread that finds it set returns at once instead of running a
     * second loop.
     */
    private static boolean started = false;
    /**
     * True from startSendTask until the upload ends; while it is set the loop starts no new
     * upload.
     */
    private boolean uploading;
    /**
     * Reused by writeQueue to gather one batch of writeUTF records before they are written as a
     * single block.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private DataOutputStream dataOut = new DataOutputStream(buffer);
    /**
     * Unbounded hand-off between logging callers and the loop thread, drained only by writeQueue.
     */
    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    /**
     * Layout: a 4-byte int header holding the offset where the next block goes, then blocks, each
     * a 4-byte length followed by that many bytes of writeUTF records.
     */
    private File dataFile = new File(context.getFilesDir(), ".cm_stat5");
    /**
     * pendingFile holds a rotated dataFile waiting for upload. It is deleted only after a 200 reply,
     * or when it holds no records.
     */
    private File pendingFile = new File(context.getFilesDir(),".cm_stat5.sdi");
    /**
     * Kept open across writeQueue calls; rotateFiles closes and nulls it so the next write opens
     * the new dataFile by path.
     */
    private RandomAccessFile dataAccessFile;
    /**
     * Minimum gap between uploads in the units of System.currentTimeMillis; read once from
     * preferences, with a resource value as the default.
     */
    private int sendInterval = PrefsUtil.getInt(context,"key_state_time", context.getResources().getInteger(R.integer.send_stat_interval));
    /**
     * Zero until the first successful or empty send, which lets the first upload go without
     * waiting for the interval.
     */
    private long lastSendTime;

    public StatReporter(){
        start();
    }

    public static StatReporter getInstance(){
        if(instance == null){
            synchronized (StatReporter.class) {
                if(instance == null){
                    instance = new StatReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 将日志文件转存
     */
    private void rotateFiles(){
        // The rename comes first so later records go to a fresh dataFile; closing the handle makes
        // writeQueue reopen by path instead of writing through the old handle.
        FileUtil.renameFile(dataFile.getAbsolutePath(), pendingFile.getAbsolutePath());
        if (dataAccessFile != null){
            try{
                dataAccessFile.close();
                dataAccessFile = null;
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 日志上报
     */
    private void startSendTask(){
        // Set before the task is queued so the loop's next pass cannot start a second upload while
        // this one is pending.
        uploading = true;
        ThreadPool.EXECUTOR.execute(new StatSendTask(this));
    }

    /**
     * 将队列数据写入文件
     */
    private void writeQueue(){
        try{
            if (dataAccessFile == null){
                dataAccessFile = new RandomAccessFile(dataFile, "rw");
            }
            // Default offset for a new or empty file: the first block starts right after the
            // header.
            int length = 4;
            if (dataAccessFile.length() > 4){
                dataAccessFile.seek(0);
                length = dataAccessFile.readInt();
            }
            if (length > 4) {
                dataAccessFile.seek(length);
            } else {
                dataAccessFile.seek(4);
            }
            buffer.reset();
            String record;
            while (true){
                if ((record = queue.poll()) == null) break;
                dataOut.writeUTF(record);
            }
            dataOut.flush();
            byte[] buf = buffer.toByteArray();
            // Example: on a new file length is 4, so a 20-byte batch writes its length at offset 4
            // and its bytes at 8 to 27. The header then becomes 4 + 20 + 4 = 28, where the next
            // batch starts.
            dataAccessFile.writeInt(buf.length);
            dataAccessFile.write(buf);
            dataAccessFile.seek(0);
            dataAccessFile.writeInt(length + buf.length + 4);
            // Forces the written bytes to storage before returning.
            dataAccessFile.getFD().sync();
        }catch (IOException e){
            e.printStackTrace();//日志，将异常信息输出到debug日志中
        }
    }

    /**
     * 发送缓存日志信息
     */
    final void sendStoredLogs(){
        DataInputStream in = null;
        try{
            in = new DataInputStream(new FileInputStream(pendingFile));
            // The header is the end offset, so subtracting 4 leaves the size of all blocks; 4 or
            // less means nothing was stored.
            int storedDataLength = in.readInt() - 4;
            if (storedDataLength <= 0){
                pendingFile.delete();
                lastSendTime = System.currentTimeMillis();
                uploading = false;
                return;
            }


            int readLength = 0;
            StringBuilder builder = new StringBuilder();
            while (readLength < storedDataLength){
                byte[] buf = FileUtil.readByteArray(in);
                if (buf == null) break;
                // Counts each block as its 4-byte length prefix plus its bytes, the layout
                // writeQueue writes, so reading stops at the header's end offset.
                readLength += (4 + buf.length);
                DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(buf, 0, buf.length));
                String result;
                while (true){
                    // Reads records until the block runs out; each is followed by a semicolon, so
                    // records a and b are posted as a;b;.
                    result = FileUtil.readUtfString(dataIn);
                    if (result == null) break;
                    builder.append(result).append(";");
                }
            }

            String postData;
            if (builder.length() > 0){
                postData = builder.toString();
                LogUtil.logWarning("log:data == " + postData);
                // pendingFile stays until onSuccess sees code 200, so a failed upload is sent again
                // on a later round.
                LogRequest.createLog(context,postData,this).enqueue();
            }else {
                // The blocks held no records, so the file is dropped as if it had been sent.
                pendingFile.delete();
                lastSendTime = System.currentTimeMillis();
                uploading = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.logError(e.toString());
            // pendingFile is left in place, so a later round sends it again.
            uploading = false;
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(VolleyError volleyError, Object tag) {
        volleyError.printStackTrace();
        // Of the replies, only the log request's clears the uploading flag.
        if(tag instanceof LogRequest){
            uploading = false;
        }
    }

    @Override
    public void onSuccess(Object result, Object tag, boolean isCache) {
        if (tag instanceof LogRequest) {
            // The reply result for a log request is cast to an Integer status code.
            int code = (Integer) result;
            // Any other code keeps pendingFile for another attempt. uploading is cleared either way
            // so the loop can retry.
            if (code == 200) {
                pendingFile.delete();
                lastSendTime = System.currentTimeMillis();
            }
            uploading = false;
        }
    }

    /**
     * 将记录的日志采用线程排队进行存储
     */
    protected void enqueueLog(String log){
        // Queues without waking the loop, so the record is written on the next 30-second pass.
        enqueueLogInterruptible(log, false);
    }

    public void logEvent(String logType, String f){
        logEventWithParams(logType, f, null);
    }

    /**
     * Builds a record such as logtype=1002,f=1_1_0_0_0,k=v,time= followed by the current time in
     * yyyy-MM-dd HH:mm:ss. An empty type or f is left out, and params follow HashMap iteration
     * order.
     */
    public void logEventWithParams(String logType, String f, HashMap<String, String> params){
        StringBuilder builder = new StringBuilder();
        if(!StringUtils.isEmpty(logType)){
            builder.append("logtype=").append(logType).append(",");
        }
        if(!StringUtils.isEmpty(f)){
            builder.append("f=").append(f).append(",");
        }
        if(params != null && params.size()>0){
            Set<String> keys = params.keySet();
            for(String key : keys){
                builder.append(key).append("=").append(params.get(key)).append(",");
            }
        }
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        builder.append("time=").append(format.format(date));
        enqueueLog(builder.toString());
        System.out.println("log:" + builder.toString());
    }

    protected void enqueueLogInterruptible(String log, boolean interruptThread){
        try {
            // The queue is unbounded, so put does not wait for space.
            queue.put(log);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (interruptThread) {
            // Interrupting cuts the loop's 30-second sleep short so the queue is written without
            // waiting.
            interrupt();
        }
    }

    /**
     * 上报激活日志
     */
    public void reportActive(){
        // Runs the daily activation check on the main thread.
        UhuiApplication.postOnMainThread(new ActiveTimeTask(this));
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (started) return;
        started = true;
        while (true) {
            try {
                //线程休眠半分钟后将队列数据写入文件
                sleep(30 * 1000);
            } catch (InterruptedException ignore) {
            }
            if (queue.size() > 0) {
                writeQueue();
            }
            // An upload starts only when dataFile is non-empty, so a leftover pendingFile also
            // waits until something new has been logged.
            if (!uploading && NetworkUtil.isNetworkAvailable(context)
                    && (lastSendTime == 0 || lastSendTime + sendInterval < System.currentTimeMillis())
                    && dataFile.length() > 0) {
                // A leftover pendingFile is resent as is, and new data stays in dataFile until that
                // one is gone.
                if (!pendingFile.exists()) {
                    rotateFiles();
                }
                startSendTask();
            }
        }
    }
}
