/*
 * Stand-in for Matisse (Kotlin fork, com.matisse): sets of media kinds to choose from.
 */
package com.matisse;

import java.util.EnumSet;
import java.util.Set;

public final class MimeTypeManager {

    private MimeTypeManager() {
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.allOf(MimeType.class);
    }
}
