/*
 * Loads an applet in two phases on a cached thread pool. First an info task fetches the FinApplet.
 * Then a framework task and a download task run in parallel with that applet. A CountDownLatch of
 * 2 blocks the info thread until both finish, and one merged outcome is then posted to the
 * Listener on the main thread. All three tasks must be set through the chained setters before
 * start, and each Task also posts its own onSuccess or onError to the main thread.
 */
package com.syvonix.lib.applet.main.loader

import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.db.entity.FinApplet
import com.syvonix.lib.applet.file.replaceApplet
import com.syvonix.lib.applet.main.FinAppContext2
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.utils.MainThreadHandler
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

class ParallelGetter {

    /**
     * A cached pool creates threads on demand, so the info thread blocked on the latch does not
     * starve the two worker tasks it waits for.
     */
    private val executor = Executors.newCachedThreadPool()

    private lateinit var getAppletInfoTask: Task<Unit, FinApplet, ApiError>
    private lateinit var getFrameworkTask: Task<FinApplet, FrameworkInfo, ApiError>
    private lateinit var downloadAppletTask: DownloadTask

    /**
     * Fallback download error for when the download result carries no error; the message goes
     * through replaceApplet with the configured applet text.
     */
    private fun createAppletError(): ApiError {
        val error = "获取小程序失败".replaceApplet(
            FinAppContext2.AppletConfig.getFinAppConfig().appletText
        )
        return ApiError(error, error)
    }

    /**
     * Fallback framework error, used when the framework result carries no error, including the
     * case where both branches failed.
     */
    private fun createFrameworkError(): ApiError {
        return ApiError("获取基础库失败", "获取基础库失败")
    }

    /**
     * The setters return this so they can be chained; start throws if any of the three is still
     * unset.
     */
    fun setDownloadTask(task: DownloadTask): ParallelGetter {
        this.downloadAppletTask = task
        return this
    }

    fun setAppletInfoTask(task: Task<Unit, FinApplet, ApiError>): ParallelGetter {
        this.getAppletInfoTask = task
        return this
    }

    /**
     * Returns at once, because all work runs on pool threads and the listener is reached only
     * through the main thread handler.
     */
    fun start(listener: Listener) {
        if (!::getAppletInfoTask.isInitialized || !::getFrameworkTask.isInitialized || !::downloadAppletTask.isInitialized) {
            throw IllegalStateException("You must call setGetAppletInfoTask, setGetFrameworkTask and setDownloadAppletTask before start")
        }

        FinAppTrace.d("ParallelGetter", "getAppletInfoTask before execute")
        executor.execute {
            FinAppTrace.d("ParallelGetter", "getAppletInfoTask execute")
            // The two parallel fetches are started only inside doOnSuccess, and both receive the
            // applet the info task returned.
            getAppletInfoTask.run(Unit).doOnSuccess { applet ->
                FinAppTrace.d("ParallelGetter", "getAppletInfoTask execute success")
                // The framework and the applet package are fetched in parallel; wait for both
                val cd = CountDownLatch(2)
                // These are written on worker threads and read after cd.await(); countDown and
                // await give the happens-before that makes those writes visible here.
                var frameworkResult: AppletResult<FrameworkInfo, ApiError>? = null
                var appletResult: AppletResult<AppletStats, ApiError>? = null

                FinAppTrace.d("ParallelGetter", "getFrameworkTask before execute")
                executor.execute {
                    // Any Throwable becomes an error result, so finally still counts down and
                    // await cannot hang on this branch.
                    try {
                        frameworkResult = getFrameworkTask.run(applet)
                        FinAppTrace.d("ParallelGetter", "getFrameworkTask execute result $frameworkResult")
                    } catch (t: Throwable) {
                        frameworkResult = AppletResult(
                            null,
                            ApiError(t.localizedMessage ?: "", t.localizedMessage ?: "")
                        )
                        FinAppTrace.d("ParallelGetter", "getFrameworkTask execute Throwable $frameworkResult")
                    } finally {
                        FinAppTrace.d("ParallelGetter", "getFrameworkTask execute cd.countDown()")
                        cd.countDown()
                    }
                }

                FinAppTrace.d("ParallelGetter", "downloadAppletTask before execute")
                executor.execute {
                    try {
                        appletResult = downloadAppletTask.run(applet)
                        FinAppTrace.d("ParallelGetter", "downloadAppletTask execute result $appletResult")
                    } catch (t: Throwable) {
                        // Same conversion as the framework branch, but built with
                        // ApiError.withError; the message is empty when the throwable has none.
                        appletResult = AppletResult(
                            null,
                            ApiError.withError(t.localizedMessage ?: "")
                        )
                        FinAppTrace.d("ParallelGetter", "downloadAppletTask execute Throwable $appletResult")
                    } finally {
                        FinAppTrace.d("ParallelGetter", "downloadAppletTask execute cd.countDown()")
                        cd.countDown()
                    }
                }

                // Blocks this pool thread until both branches have counted down, in whichever
                // order they finish.
                cd.await()
                FinAppTrace.d("ParallelGetter", "await $frameworkResult, $appletResult")

                MainThreadHandler.getHandler().post {
                    // A null result counts as failure, since only an exact true passes.
                    val frameworkSucceeded = frameworkResult?.isSuccess == true
                    val downloadSucceeded = appletResult?.isSuccess == true
                    // Framework failed with download succeeded gives onFrameworkError, and the
                    // reverse gives onDownloadError. If both failed, only the framework error is
                    // reported and the download error is dropped.
                    if (frameworkSucceeded && downloadSucceeded) {
                        // The non-null asserts rely on every successful result carrying data.
                        listener.onSuccess(applet, frameworkResult!!.data!!, appletResult!!.data!!)
                    } else if (downloadSucceeded) {
                        listener.onFrameworkError(frameworkResult?.error ?: createFrameworkError())
                    } else if (frameworkSucceeded) {
                        listener.onDownloadError(appletResult?.error ?: createAppletError())
                    } else {
                        listener.onFrameworkError(frameworkResult?.error ?: createFrameworkError())
                    }
                }
            }
        }
    }

    fun setFrameworkTask(task: Task<FinApplet, FrameworkInfo, ApiError>): ParallelGetter {
        this.getFrameworkTask = task
        return this
    }

    abstract class Task<P, R, E> {

        /**
         * Runs execute synchronously on the caller's thread and returns its result, while the
         * matching callback is posted to the main thread and runs after this return.
         */
        fun run(param: P): AppletResult<R, E> {
            val result = execute(param)
            if (result.isSuccess) {
                MainThreadHandler.getHandler().post {
                    onSuccess(result.data!!)
                }
            } else {
                MainThreadHandler.getHandler().post {
                    onError(result.error!!)
                }
            }
            return result
        }

        abstract fun execute(param: P): AppletResult<R, E>

        abstract fun onError(error: E)

        abstract fun onSuccess(result: R)
    }

    abstract class DownloadTask : Task<FinApplet, AppletStats, ApiError>() {

        /**
         * If packages is null or empty, the whole applet is downloaded here and the result is
         * AppletStats(false, file). A non-empty list skips downloading and gives AppletStats(true,
         * null).
         */
        override fun execute(param: FinApplet): AppletResult<AppletStats, ApiError> {
            var stats: AppletStats? = null
            val packages = param.packages
            if (packages.isNullOrEmpty()) {
                val result = downloadApplet(param)
                // onDownloaded is posted for both success and failure, before execute returns.
                MainThreadHandler.getHandler().post {
                    onDownloaded(param, result.isSuccess, result.error)
                }

                stats = if (result.isSuccess) {
                    AppletStats(false, result.data)
                } else {
                    // A failed download returns early from execute with its error and no stats.
                    return AppletResult(null, result.error)
                }
            } else {
                stats = AppletStats(true, null)
            }
            return AppletResult(stats, null)
        }

        abstract fun onDownloaded(applet: FinApplet, success: Boolean, error: ApiError?)

        abstract fun downloadApplet(applet: FinApplet): AppletResult<File, ApiError>
    }

    /**
     * isSubPackaged true means execute fetched no file, so file is null.
     */
    data class AppletStats(val isSubPackaged: Boolean, val file: File?)

    /**
     * Called on the main thread with exactly one of these three per run that reaches the parallel
     * phase.
     */
    interface Listener {

        fun onSuccess(applet: FinApplet, info: FrameworkInfo, stats: AppletStats)

        fun onDownloadError(error: ApiError)

        fun onFrameworkError(error: ApiError)
    }
}
