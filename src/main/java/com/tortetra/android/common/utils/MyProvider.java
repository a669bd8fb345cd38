/*
 * An empty FileProvider subclass; all behavior comes from FileProvider.
 */
package com.tortetra.android.common.utils;

import androidx.core.content.FileProvider;

public class MyProvider extends FileProvider {
}
