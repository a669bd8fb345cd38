package com.syvonix.lib.applet.model

import android.net.Uri

/** A file the user chose: its content address and its path (or name). */
class FileInfo(val uri: Uri?, val path: String?)
