/*
 * Saves objects with Java serialization to files in a "data" directory from CacheDirUtil, one file
 * for each key. A single shared instance is created on first use. Its constructor takes the
 * application context and sets up the directory once. saveObject writes or overwrites the file for
 * a key, and clearData deletes the directory's contents through FileUtil.
 */
package com.alvatro.business.storage;

import android.content.Context;

import com.alvatro.business.common.UhuiApplication;
import com.alvatro.business.util.CacheDirUtil;
import com.alvatro.business.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Description：程序内部数据缓冲类。
 */
public class DataStore {
    private static DataStore instance = null;
    private Context context;
    // 自己用户数据存储路径
    private File dataDir = null;

    /**
     * 数据缓存类，用于保存程序执行期间使用的数据
     */
    private DataStore() {
        // Uses the application-wide context, so creating the singleton does not depend on any
        // caller's context.
        context = UhuiApplication.getAppContext();
        initDataDir();
    }

    /**
     * Double-checked locking: the null check runs again under the class lock, so two threads
     * racing on the first call build only one instance.
     */
    public static DataStore getInstance() {
        if (instance == null) {
            synchronized (DataStore.class) {
                if (instance == null) {
                    instance = new DataStore();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化数据目录
     */
    private void initDataDir() {
        // Runs only from the constructor; nothing else here calls initDataDir again, including
        // after clearData. The result of mkdirs is not checked.
        dataDir = CacheDirUtil.getDiskCacheFile(context, "data");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
    }

    public void saveObject(String key, Object object) {
        // A null key, object or directory returns quietly, and nothing is written.
        if (key == null || object == null || dataDir == null) {
            return;
        }
        // The key is used directly as the file name, for example "profile" becomes
        // dataDir/profile. Saving again under the same key truncates and replaces the earlier
        // file.
        String objectPath = dataDir.getAbsolutePath() + File.separator + key;
        try {
            File file = new File(objectPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream fileOutput = new FileOutputStream(file.getPath());
                 ObjectOutputStream objectOutput = new ObjectOutputStream(fileOutput)) {
                // Unless the whole object graph is Serializable this throws NotSerializableException,
                // which is caught below, after both streams are closed. Failures are only printed,
                // so callers cannot tell a save failed.
                objectOutput.writeObject(object);
                objectOutput.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空数据
     */

    public void clearData() {
        // 删除数据
        if (dataDir != null && dataDir.exists()) {
            // Removes the directory's saved files through FileUtil. dataDir keeps pointing at the
            // same path afterwards.
            FileUtil.deleteRecursive(dataDir);
        }
    }

}
