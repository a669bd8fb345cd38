package com.syvonix.lib.applet.rest.model

/**
 * One package of a subpackaged applet: its name ("__APP__" for the main one), root directory,
 * pages, and the file to download with its md5.
 */
class Package(
    var name: String? = null,
    var root: String? = null,
    var pages: List<String>? = null,
    var independent: Boolean? = null,
    var filename: String? = null,
    var fileUrl: String? = null,
    var fileMd5: String? = null
) {
    override fun toString(): String = "Package(name=$name, root=$root, filename=$filename)"
}
