/*
 * Wraps each given path in an UploadFile, posts them with MultipartUploader, and turns the
 * returned response line into a callback. A JSON object with msg and code becomes a Message, and
 * anything else becomes a failure.
 */
package com.alvatro.business.upload;

import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.alvatro.business.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadTask implements Runnable {
    Map<String,String> params;
    private UploadFile[] files;
    UploadCallback callback;
    private String url;

    public UploadTask(Map<String,String> params,List<String> filePaths, UploadCallback callback,String url){
        List<UploadFile> fileList=new ArrayList<UploadFile>();

        for(int i=0;i<filePaths.size();++i){
            File file=new File(filePaths.get(i));
            // Given UploadFile's argument order, each part's file name is the file's own name and
            // its form field name is the current time in milliseconds plus .png.
            fileList.add(new UploadFile(file.getName(),file, System.currentTimeMillis()+".png","application/octet-stream"));
        }
        files = fileList.toArray(new UploadFile[fileList.size()]);
        this.callback = callback;
        this.params=params;
        this.url=url;
    }

    /**
     * Returns the line MultipartUploader picked from the response, or null on any failure.
     */
    public String upload(UploadFile[] uploads) {
        String result=null;
        try {
            result = MultipartUploader.post(url,params, uploads, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void run() {
        String result=upload(files);
        try {
            if (!StringUtils.isEmpty(result)) {
                JsonParser jsonParser=new JsonParser();
                // The line must be a whole JSON object: {"code":0,"msg":"ok"} gives arg1 0 and obj
                // ok, while bad JSON or a missing field throws and ends in onFailure.
                JsonElement jsonElement=jsonParser.parse(result);
                Message message=new Message();
                message.obj=jsonElement.getAsJsonObject().get("msg").getAsString();
                message.arg1=jsonElement.getAsJsonObject().get("code").getAsInt();
                if (this.callback != null) {
                    callback.onResponse(message);
                }
            } else {
                callback.onFailure();
            }
        }catch (Exception e){
            e.printStackTrace();
            callback.onFailure();
        }
    }
}
