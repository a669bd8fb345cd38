package com.syvonix.lib.applet.media.transform

/**
 * 图像帧数据
 */
open class FrameData(val data: ByteArray, width: Int, height: Int, rotation: Int)
