/*
 * Stand-in for Matisse (Kotlin fork, com.matisse): keeps the Uri of the photo last taken
 * with the camera (none here: the plain picker takes no photos).
 */
package com.matisse.utils;

import android.net.Uri;

public class MediaStoreCompat {

    private Uri currentPhotoUri;

    public Uri getCurrentPhotoUri() {
        return currentPhotoUri;
    }
}
