/*
 * Unzips a framework archive into a fixed framework directory under the app's files dir and
 * reports through ResultCallback whether that directory ended up non-empty. isFrameworkReady runs
 * the same non-empty check synchronously. syncFramework hands the work to UnzipTask. UnzipTask
 * creates the directory when it is built, then runs ZipUtil.unzip off the main thread and turns
 * the ZipCallback outcome into a single boolean result. Both classes build the path from
 * StorageUtil's root name and a FinStoreConfig value, so the two path expressions must stay
 * identical.
 */
package com.syvonix.lib.applet.appinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syvonix.lib.applet.client.FinAppTrace;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.utils.StorageUtil;
import com.syvonix.lib.applet.utils.ZipCallback;
import com.syvonix.lib.applet.utils.ZipUtil;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public class FrameworkSyncManager {

    // Unzips the framework archive in the background and reports whether the framework directory has files
    public static void syncFramework(Context context, String zipPath, ResultCallback callback) {
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queueing on the default serial executor.
        new UnzipTask(context, zipPath, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true only when the directory exists and listFiles returns at least one entry. A null
     * listing, such as when the path is not a directory, counts as not ready.
     */
    public static boolean isFrameworkReady(Context context) {
        String frameworkPath = context.getFilesDir().getAbsolutePath() + File.separator + StorageUtil.getRootDirName() + "/" + FinStoreConfig.Companion.getLOCAL_FIN_STORE_NAME_MD5() + "/js/environment-0.0.0/framework/";
        File f = new File(frameworkPath);
        if (!f.exists()) {
            return false;
        }
        File[] files = f.listFiles();
        return files != null && files.length > 0;
    }

    private static class UnzipTask extends AsyncTask<String, Void, Boolean> {

        private ResultCallback callback;
        private String zipPath;
        private String frameworkPath;

        UnzipTask(Context context, String zipPath, ResultCallback callback) {
            // This must match the path in isFrameworkReady, or files extracted here would not be
            // seen by that check.
            this.frameworkPath = context.getFilesDir().getAbsolutePath() + File.separator + StorageUtil.getRootDirName() + "/" + FinStoreConfig.Companion.getLOCAL_FIN_STORE_NAME_MD5() + "/js/environment-0.0.0/framework/";
            File f = new File(frameworkPath);
            // The target directory is created up front so unzip has somewhere to write. The mkdirs
            // result is ignored.
            if (!f.exists()) {
                f.mkdirs();
            }
            this.zipPath = zipPath;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                ZipUtil.unzip(
                        zipPath,
                        frameworkPath,
                        null,
                        null,
                        new ZipCallback() {
                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onFailure(@Nullable String message) {
                                // The failure message is not passed on, so the caller only learns
                                // false.
                                if (callback!= null) {
                                    callback.onResult(false);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // 将状态告知callback
                                File dir = new File(frameworkPath);
                                boolean ready = false;
                                // Success is reported as ready only if something was extracted:
                                // one extracted file gives true, an empty archive gives false.
                                if (dir.exists()) {
                                    File[] files = dir.listFiles();
                                    ready = files != null && files.length > 0;
                                }
                                Log.d("FrameworkSyncManager", "unzip task is done: " + true + " && " + ready);
                                if (callback != null) {
                                    callback.onResult(ready);
                                }
                            }
                        }
                );
            } catch (Exception e) {
                // If unzip throws, the exception is only traced and onResult is not called, so a
                // caller waiting on the callback hears nothing.
                FinAppTrace.e("FrameworkSyncManager", e.getMessage());
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean isDone) {
        }
    }

    /**
     * Receives the single outcome of a sync: false on unzip failure, otherwise whether the
     * framework directory holds any entry.
     */
    public interface ResultCallback {
        void onResult(boolean result);
    }

}
