/*
 * Keeps the audio contexts created through the module in a list and forwards each per-id call to
 * the matching entry; a call naming an id with no entry does nothing.
 */
package com.syvonix.lib.applet.api.image

import com.syvonix.lib.applet.main.FinAppHomeActivity

/**
 * Holds one InnerAudioContext per context id for a single activity; every lookup is a linear search by id.
 */
class InnerAudioContextManager(private val activity: FinAppHomeActivity) {
    /**
     * Only create adds to this list and nothing clears it, so an entry stays until stopAndRemove
     * or a later create with the same id drops it.
     */
    private val innerAudioContexts: MutableList<InnerAudioContext> by lazy {
        mutableListOf<InnerAudioContext>()
    }

    fun create(
        id: String,
        src: String,
        startTime: Double,
        autoplay: Boolean,
        loop: Boolean,
        volume: Float,
        playbackRate: Float,
        maxDuration: Long? = null,
        listener: InnerAudioContext.CompletionListener? = null
    ) {
        // Any entry with this id is dropped before the new one is added, so the list holds at most
        // one context per id.
        innerAudioContexts.removeAll { it.id == id }
        val apiPlugin =
            InnerAudioContext(
                activity,
                id,
                src,
                startTime,
                false,
                autoplay,
                loop,
                volume,
                playbackRate,
                maxDuration,
                listener
            )

        innerAudioContexts.add(apiPlugin)
    }

    fun updateSource(
        id: String,
        src: String,
        isPlayMethod: Boolean,
        autoplay: Boolean,
        startTime: Double,
        loop: Boolean,
        volume: Float,
        playbackRate: Float,
        maxDuration: Long? = null
    ) {
        // Only an existing context is told to play the new source; without an earlier create for
        // this id the call does nothing.
        innerAudioContexts.find { it.id == id }?.play(
            src,
            isPlayMethod,
            autoplay,
            startTime,
            loop,
            volume,
            playbackRate,
            maxDuration
        )
    }

    fun pause(id: String) {
        innerAudioContexts.find { it.id == id }?.pause()
    }

    fun stop(id: String) {
        innerAudioContexts.find { it.id == id }?.stop()
    }

    fun seek(id: String, position: Double) {
        innerAudioContexts.find { it.id == id }?.seekTo(position)
    }

    fun destroy(id: String) {
        // The entry stays in the list, so pauseAll and destroyAll still reach it; stopAndRemove() is what
        // takes it out.
        innerAudioContexts.find { it.id == id }?.destroy()
    }

    /**
     * Pauses every listed entry, including ones already destroyed by id.
     */
    fun pauseAll() {
        innerAudioContexts.forEach {
            it.pause()
        }
    }

    fun destroyAll() {
        innerAudioContexts.forEach {
            it.destroy()
        }
    }

    fun findById(id: String): InnerAudioContext? {
        return innerAudioContexts.find { it.id == id }
    }

    /**
     * Stop runs before the list drops the entry; an unknown id leaves the list unchanged.
     */
    fun stopAndRemove(id: String) {
        innerAudioContexts.find { it.id == id }?.let {
            it.stop()
            innerAudioContexts.remove(it)
        }
    }
}
