/*
 * Accepts only files whose name ends in ".image", the files readSessionImages joins.
 */
package com.welvilio.sdk.sessionreplay;

import java.io.File;
import java.io.FileFilter;

final class ImageFileFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        if (!file.getName().endsWith(".image")) {
            return false;
        }
        return true;
    }

}
