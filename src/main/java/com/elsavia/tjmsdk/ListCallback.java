package com.elsavia.tjmsdk;

import java.util.List;

/**
 * Callback for list queries, such as queryFileList.
 */
public interface ListCallback {

    /**
     * Result callback
     */
    void onResult(List<Object> resultList);

    /**
     * Error callback
     */
    void onError(int error);
}
