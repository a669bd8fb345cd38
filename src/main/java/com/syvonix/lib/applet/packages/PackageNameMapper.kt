/*
 * Maps a Package to its name, else its root, else an empty string.
 */
package com.syvonix.lib.applet.packages

import com.syvonix.lib.applet.rest.model.Package

internal object PackageNameMapper : (
    Package
) -> CharSequence {

    override fun invoke(pack: Package): CharSequence {
        return pack.name ?: pack.root ?: ""
    }
}
