/*
 * Receives upload progress, the parsed server reply, or a failure from UploadTask.
 */
package com.alvatro.business.upload;

import android.os.Message;

public interface UploadCallback {
    void onProgress(int totalSize, int cursize);

    void onResponse(Message message);

    void onFailure();
}
