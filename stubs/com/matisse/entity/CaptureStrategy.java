/*
 * Stand-in for Matisse (Kotlin fork, com.matisse): where captured photos are stored and
 * the FileProvider authority that shares them.
 */
package com.matisse.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
