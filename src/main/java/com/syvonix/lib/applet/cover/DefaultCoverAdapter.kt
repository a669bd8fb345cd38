/*
 * Shows an image cover by placing a GifImageView that fills the content frame. On each parameter
 * change it resolves the cover URL, loads it through ImageLoader, and shows the result as an
 * animated GIF or as a decoded bitmap. The load callbacks do their view work on the UI thread and
 * resize the image view. They also report the shown image's pixel size through the CoverView's
 * dispatchMove, or 0 by 0 when loading fails.
 */
package com.syvonix.lib.applet.cover

import android.content.Context
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.file.decodeFile
import com.syvonix.lib.applet.file.orZero
import com.syvonix.lib.applet.file.runOnUiThread
import com.syvonix.lib.applet.config.AppConfig
import com.syvonix.lib.applet.gif.view.GifImageView
import com.syvonix.lib.applet.main.FinAppContextProvider
import com.syvonix.lib.applet.modules.imageloader.FileCallback
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.page.components.coverview.model.CoverParams
import com.syvonix.lib.applet.utils.FileOps
import com.syvonix.lib.applet.utils.PathUtils
import java.io.File

class DefaultCoverAdapter(
    context: Context,
    private val coverImage: CoverView
) : CoverAdapter(context, coverImage, coverImage) {

    private val imageView: GifImageView by lazy {
        GifImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    /**
     * Requires the context to implement FinAppContextProvider, and it is first read only when a
     * relative path has to be resolved.
     */
    private val appConfig: AppConfig by lazy {
        (context as FinAppContextProvider).appContext.appConfig
    }

    override fun onContentAttached(contentView: FrameLayout) {
        contentView.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onParamsChanged(coverParams: CoverParams) {
        // The URL comes from coverHost.coverParams; when it is null nothing is loaded and the
        // current image stays as it is.
        coverHost.coverParams.url?.let { path ->
            // Relative paths are resolved against the applet's local file directory
            val realPath: String = if (URLUtil.isNetworkUrl(path) || PathUtils.isAbsolutePath(path)) {
                // Network URLs and paths that PathUtils accepts as absolute pass through
                // unchanged; any other path goes to getLocalFileAbsolutePath.
                path
            } else {
                appConfig.getLocalFileAbsolutePath(context, path)
            }
            ImageLoader.get(context).load(realPath, object : FileCallback {
                override fun onLoadSuccess(file: File) {
                    FinAppTrace.d("CoverImageAdapter", "onLoadSuccess $realPath")
                    // The whole file is read into memory, so the same bytes serve both the GIF
                    // check and setGif.
                    val data = FileOps.readBytes(file)
                    if (FileOps.isGif(data)) {
                        context.runOnUiThread {
                            setImageSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            imageView.setImageBitmap(null)
                            imageView.setGif(data)
                            imageView.startAnimation()
                            // Reports the GIF's own frame size, while the view itself is stretched
                            // to its parent with FIT_XY.
                            coverImage.dispatchMove(imageView.getGifWidth(), imageView.getGifHeight())
                        }
                    } else {
                        try {
                            // Decoding runs on the callback's thread before switching to the UI
                            // thread; a decode exception is only printed, and the view keeps its
                            // previous image.
                            val bitmap = file.decodeFile(null)
                            context.runOnUiThread {
                                setImageSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                // Stops any GIF left running from an earlier load before the still
                                // image replaces it.
                                imageView.stopAnimation()
                                imageView.setImageBitmap(bitmap)
                                coverImage.dispatchMove(bitmap?.width.orZero().toInt(), bitmap?.height.orZero().toInt())
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                }

                override fun onLoadFailure() {
                    FinAppTrace.d("CoverImageAdapter", "onLoadFailure $realPath")
                    context.runOnUiThread {
                        // Collapses the view to zero size, so a failed load leaves no image area
                        // behind.
                        setImageSize(0, 0)
                        imageView.setImageBitmap(null)
                        imageView.stopAnimation()
                        coverImage.dispatchMove(0, 0)
                    }
                }
            })
        }
    }

    private fun setImageSize(width: Int, height: Int) {
        // Relies on the layout params that onContentAttached set when it added the view; the size
        // is changed in place, with no call that requests a new layout.
        with(imageView.layoutParams) {
            this.width = width
            this.height = height
        }
    }

}
