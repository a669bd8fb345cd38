/*
 * Holds the mutable state of one transfer run (status, frame index, read timeout, frame length and
 * mode) behind plain getters and setters, with no checks or locking. The length field has only a
 * getter, so it stays 0 here, and handleText does nothing unless a subclass overrides it.
 */
package app.protocol.state;

/**
 * 运行过程中的状态管理
 */
public class PacketState {
    /**
     * 版本号
     */
    public int version = 1;

    /**
     * 当前传输状态
     */
    private int status;

    /**
     * 帧号
     */
    private int frameIndex;

    /**
     * 读取超时
     */
    private int timeout = -1;

    /**
     * 当前帧内容长度
     */
    private int length;

    /**
     * 当前传输模式
     */
    private int mode = 1;

    public int getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getLength() {
        return length;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns -1 until setTimeout is called, because the field starts at -1.
     */
    public int getTimeout() {
        return timeout;
    }

    public int getMode() {
        return mode;
    }


    /**
     * 文本数据回调
     *
     * @param msg 文本数据
     */
    public void handleText(String msg) {
    }

}
