package com.baidu.idl.face.example;

import com.baidu.idl.face.example.exception.FaceException;

/**
 * Callback for a result delivered later. Failures arrive as FaceException.
 */
public interface OnResultListener<T> {
    /**
     * 结果的回调方法
     *
     * @param result 透传的结果
     */
    void onResult(T result);

    /**
     * 出错后的回调方法
     *
     * @param error 返回错误信息
     */
    void onError(FaceException error);
}
