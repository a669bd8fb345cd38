package com.syvonix.lib.applet.externallib.wheel.format

import java.util.Locale

open class StringFormatter<T>(private val format: String = "%s") : LabelFormatter {
    /**
     * Null input yields an empty string; any other value goes through formatArg, which subclasses
     * must override.
     */
    override fun format(value: Any?): String {
        if (value == null) {
            return ""
        }
        return (value as? Any)?.let {
            String.format(Locale.getDefault(), format, formatArg(it as T)) ?: ""
        } ?: ""
    }

    /**
     * Supplies the argument passed to the format string; subclasses provide it.
     */
    protected open fun formatArg(value: T): Any {
        // The base version throws, so format fails for any non-null value unless a subclass
        // overrides this.
        throw NullPointerException()
    }
}
