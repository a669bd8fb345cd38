/*
 * Crops a region from a source bitmap, scales it to the requested size and writes it to a
 * timestamped file in the given directory, returning that file. The format is PNG when the
 * IsPngCheck returns true, otherwise JPEG, at the given quality. All three bitmaps, the source
 * passed in included, are recycled before returning, so callers must not use the source
 * afterwards.
 */
package com.syvonix.lib.applet.canvas.draw

import android.graphics.Bitmap
import com.syvonix.lib.applet.file.FileUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

internal class SaveCroppedBitmap(
    private val bitmap: Bitmap,
    private val x: Int,
    private val y: Int,
    private val cropWidth: Int,
    private val cropHeight: Int,
    private val scaledWidth: Int,
    private val scaledHeight: Int,
    private val dir: File,
    private val ext: String,
    private val isPng: IsPngCheck,
    private val quality: Int
) : Function0<File> {
    override fun invoke(): File {

        // The crop size is clamped so it never reaches past the source bitmap
        val croppedBitmap = Bitmap.createBitmap(
            bitmap,
            x,
            y,
            min(cropWidth, bitmap.width - x),
            min(cropHeight, bitmap.height - y),
            null,
            true
        )

        // Scaling may stretch, since the target size need not match the crop's aspect ratio.
        val scaledBitmap = Bitmap.createScaledBitmap(
            croppedBitmap,
            scaledWidth,
            scaledHeight,
            true
        )

        FileUtils.createDirectoryIfAbsent(dir)

        val targetFile = File(dir, "tmp_${System.currentTimeMillis()}.${ext}")
        val targetFormat = if (isPng()) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val outputStream = FileOutputStream(targetFile)

        // Quality affects JPEG output; PNG is lossless and ignores it.
        scaledBitmap.compress(targetFormat, quality, outputStream)
        outputStream.flush()
        outputStream.close()

        bitmap.recycle()
        croppedBitmap.recycle()
        scaledBitmap.recycle()

        return targetFile
    }
}
