/*
 * Converts camera YUV buffers: one NV21 to RGBA conversion written in Kotlin, plus native I420
 * helpers for format conversion, mirroring, rotation, scaling and cropping. The native library
 * loads when the object is first touched, so every call, including the Kotlin one, needs it
 * present.
 */
package com.syvonix.lib.applet.media

object YuvUtil {

    init {
        System.loadLibrary("fin-yuvutil")
    }

    /**
     * 将NV21格式的byte数组转换为RGBA格式的数组
     * 透明度通道填充0xf
     * @param inputNv21 NV21格式的数组
     * @param outputRGBA RGBA存储的结果的byte数组
     * @param width 宽
     * @param height 高
     */
    fun convertNv21ToRgba(inputNv21: ByteArray, outputRGBA: ByteArray, width: Int, height: Int) {
        // NV21 holds a full Y plane and then an interleaved VU plane at quarter resolution, so its
        // size is width*height*3/2; for example, 4x2 gives 12 bytes.
        if (inputNv21.size != width * height / 2 * 3) {
            throw IllegalArgumentException("Invalid inputNv21.size and width, height")
        }
        if (outputRGBA.size != width * height * 4) {
            throw IllegalArgumentException("Invalid outputRGBA.size and width, height")
        }
        var index = 0
        (0 until height).forEach { indexH ->
            (0 until width).forEach { indexW ->
                val indexY = indexW + width * indexH
                // Each 2x2 block of pixels shares one V,U pair after the Y plane; for width 4,
                // height 2 and pixel (3,1): 8 + 0*4 + 1*2 = 10, so V is at 10 and U at 11.
                val indexUV = width * height + (indexH / 2) * width + (indexW / 2) * 2
                // Masking with 0xff reads the signed bytes as unsigned values from 0 to 255.
                val y = inputNv21[indexY].toInt() and 0xff
                val v = inputNv21[indexUV].toInt() and 0xff
                val u = inputNv21[indexUV + 1].toInt() and 0xff
                // 填充r, g, b, f
                val valueR = (1.370705 * (v - 128)) + y
                val valueG = y - 0.698001 * (u - 128) - (v - 128) * 0.703125
                val valueB = (1.732446 * (u - 128)) + y
                // Clamping keeps out-of-range results from wrapping when they are narrowed to a
                // byte.
                outputRGBA[index++] = valueR.coerceIn(0.0, 255.0).toInt().toByte()
                outputRGBA[index++] = valueG.coerceIn(0.0, 255.0).toInt().toByte()
                outputRGBA[index++] = valueB.coerceIn(0.0, 255.0).toInt().toByte()
                outputRGBA[index++] = 0xf
            }
        }
    }

    external fun yuvI420ToNV21(i420Src: ByteArray?, width: Int, height: Int, nv21Dst: ByteArray?)

    external fun yuvMirrorI420LeftRight(
        i420Src: ByteArray?,
        width: Int,
        height: Int,
        i420Dst: ByteArray?
    )

    external fun yuvNV12ToI420(
        nv12Src: ByteArray?,
        width: Int,
        height: Int,
        i420Dst: ByteArray?
    )

    external fun yuvRotateI420(
        i420Src: ByteArray?,
        width: Int,
        height: Int,
        i420Dst: ByteArray?,
        degree: Int
    )

    external fun yuvScaleI420(
        i420Src: ByteArray?,
        width: Int,
        height: Int,
        i420Dst: ByteArray?,
        dstWidth: Int,
        dstHeight: Int,
        mode: Int
    )

    external fun yuvCropI420( i420Src: ByteArray?,
                              width:Int, height:Int,
                              i420Dst:ByteArray?,
                              dst_width:Int,dst_height:Int,
                              left:Int, top:Int)


}
