/*
 * Holds upload arguments and, on start, runs an UploadTask on a new thread; each start call makes
 * another thread and another upload.
 */
package com.alvatro.business.upload;

import java.util.List;
import java.util.Map;

public class UploadStarter {
    List<String> filePaths;
    UploadCallback callback;
    String url;
    Map<String,String> params;

    public UploadStarter(Map<String,String> params,List<String> filePaths, String url, UploadCallback callback){
        this.filePaths = filePaths;
        this.callback = callback;
        this.params=params;
        this.url=url;
    }

    public void start() {
        Runnable uploader=new UploadTask(params,filePaths,callback,url);
        // Callbacks therefore run on this new thread, not on the caller's.
        Thread t=new Thread(uploader);
        t.start();
    }
}
