package com.syvonix.lib.applet.utils

import android.graphics.Color

/** Colors as applets write them: "#rgb", "#rrggbb", "#rrggbbaa", "rgb(r,g,b)" or "rgba(r,g,b,a)". */
object ColorUtil {

    /** Android's form of the color ("#aarrggbb" stays as Android reads it); black when unreadable. */
    @JvmStatic
    fun parseColor(color: String?): Int = parse(color, webAlpha = false)

    /** The color with its alpha dropped. */
    @JvmStatic
    fun parseRGB(color: String?): Int = parse(color, webAlpha = true) or 0xFF000000.toInt()

    /** The color with "#rrggbbaa" read in the web's order. */
    @JvmStatic
    fun parseRGBA(color: String?): Int = parse(color, webAlpha = true)

    /** As parseRGBA, with the color given when unreadable. */
    @JvmStatic
    fun parseRGBA(color: String?, defaultColor: Int): Int = parse(color, webAlpha = true, defaultColor)

    /** The color drawn over the background: alpha-blended into an opaque color. */
    @JvmStatic
    fun composeColor(color: Int, background: Int): Int {
        val a = Color.alpha(color) / 255f
        fun mix(c: Int, b: Int) = (c * a + b * (1 - a)).toInt()
        return Color.rgb(
            mix(Color.red(color), Color.red(background)),
            mix(Color.green(color), Color.green(background)),
            mix(Color.blue(color), Color.blue(background))
        )
    }

    /** A light color, on which dark text reads better. */
    @JvmStatic
    fun isLightColor(color: Int): Boolean =
        0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) >= 160

    private fun parse(color: String?, webAlpha: Boolean, defaultColor: Int = Color.BLACK): Int {
        val c = color?.trim().orEmpty()
        return try {
            when {
                c.startsWith("rgb") -> {
                    val parts = c.substringAfter("(").substringBefore(")").split(",").map { it.trim() }
                    val alpha = parts.getOrNull(3)?.toFloat()?.let { (it * 255).toInt() } ?: 255
                    Color.argb(alpha, parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
                }
                c.length == 4 && c.startsWith("#") ->
                    Color.parseColor("#" + c.drop(1).map { "$it$it" }.joinToString(""))
                c.length == 9 && c.startsWith("#") && webAlpha ->
                    Color.parseColor("#" + c.substring(7, 9) + c.substring(1, 7))
                else -> Color.parseColor(c)
            }
        } catch (e: Exception) {
            defaultColor
        }
    }
}
