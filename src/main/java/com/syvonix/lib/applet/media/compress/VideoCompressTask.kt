package com.syvonix.lib.applet.media.compress

/** A compression of a video file at the bit rate, frame rate and size the page asks for. */
object VideoCompressTask {

    class Builder(private val srcPath: String) {
        private var bitrate = 0
        private var frameRate = 0
        private var resolution = 1f
        private var outputPath = ""

        /** In bits a second. */
        fun setBitrate(bitrate: Int) = apply { this.bitrate = bitrate }

        fun setFrameRate(frameRate: Int) = apply { this.frameRate = frameRate }

        /** The result's sides as a share of the source's, e.g. 0.5 for half. */
        fun setResolution(resolution: Float) = apply { this.resolution = resolution }

        fun setOutputPath(outputPath: String) = apply { this.outputPath = outputPath }

        fun build() = VideoCompressor.Task(outputPath, bitrate, frameRate, resolution) { it.setDataSource(srcPath) }
    }

    /** For a quality preset; the caller sets its values. */
    @JvmStatic
    fun qualityBuilder(srcPath: String) = Builder(srcPath)

    /** For the page's own values; a value left unset keeps the compressor's default. */
    @JvmStatic
    fun customBuilder(srcPath: String) = Builder(srcPath)
}
