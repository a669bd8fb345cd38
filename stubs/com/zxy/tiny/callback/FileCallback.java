/*
 * Stand-in for Tiny (com.zxy.tiny): told where the compressed copy was written.
 */
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
