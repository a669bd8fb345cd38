package com.syvonix.lib.applet.externallib.easyphotos.easyphotos.models.album.entity

import java.io.Serializable

/** A photo or video the camera screen took: where its file is. */
class Photo(val path: String) : Serializable
