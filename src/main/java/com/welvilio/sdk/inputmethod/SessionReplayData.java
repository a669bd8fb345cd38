/*
 * Mutable record of one session replay event: an integer event type code plus whichever payload
 * fits that type, such as a view reference, touch or swipe points, a keyboard rectangle, screen
 * orientation, swipe duration, a finished flag and a screenshot bitmap. Its timestamp is fixed
 * when the object is built, and the nested enums supply the integer codes stored in eventType and
 * used for screen edges.
 */
package com.welvilio.sdk.inputmethod;

import android.graphics.Bitmap;

import com.welvilio.sdk.agent.business.entity.sessionreplay.Location2;
import com.welvilio.sdk.agent.business.entity.sessionreplay.Rect2;
import com.welvilio.sdk.agent.ui.view.reference.ReferenceInfo;

import java.util.List;

/**
 * Fields left unset stay null, zero or false, except eventType, which starts at 0 (the VIEW code),
 * and screenOrientation, which starts at -1.
 */
public final class SessionReplayData {
    // 事件类型编码，取值见EventType
    private int eventType = 0;

    // view相关的报文
    private ReferenceInfo reference;
    //标识本次报文数据产生时间，单位微秒
    private long timeStamp = (System.currentTimeMillis() * 1000);

    // touch相关报文，包含点击坐标值 keyboard/swipe报文包含多个位置点
    private List<Location2> locations;

    // keyboard_shown相关报文，包含键盘区域位置信息
    private Rect2 keyboardArea;

    // 屏幕方向，-1表示未设置
    private int screenOrientation = -1;

    //滑动时长
    private long moveDuration;
    private boolean finished;

    private Bitmap screenshot;

    public final int getEventType() {
        return eventType;
    }

    /**
     * Stores the value as given; nothing checks that it matches an EventType code.
     */
    public final void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public final void setMoveDuration(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public final void setScreenshot(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    public final void setKeyboardArea(Rect2 keyboardArea) {
        this.keyboardArea = keyboardArea;
    }

    public final void setReference(ReferenceInfo reference) {
        this.reference = reference;
    }

    public final void setLocations(List<Location2> locations) {
        this.locations = locations;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final ReferenceInfo getReference() {
        return reference;
    }

    public final void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * Microseconds derived from the millisecond clock at construction, so 1,500 ms becomes
     * 1,500,000 and the last three digits are always zero.
     */
    public final long getTimeStamp() {
        return timeStamp;
    }

    public final List<Location2> getLocations() {
        return locations;
    }

    public final Rect2 getKeyboardArea() {
        return keyboardArea;
    }

    public final int getScreenOrientation() {
        return screenOrientation;
    }

    public final long getMoveDuration() {
        return moveDuration;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final Bitmap getScreenshot() {
        return screenshot;
    }

    @Override
    public final String toString() {
        // Leaves out finished and screenshot, so the bitmap never appears in the string.
        return "SessionReplayData{" +
                "eventType=" + eventType +
                ", reference=" + reference +
                ", timeStamp=" + timeStamp +
                ", locations=" + locations +
                ", keyboardArea=" + keyboardArea +
                ", screenOrientation=" + screenOrientation +
                ", moveDuration=" + moveDuration +
                '}';
    }

    // 事件类型
    public enum EventType {
        /**
         * Codes skip 6, so KEYBOARD_CLEAN has code 7 but ordinal 6; use getCode rather than
         * ordinal().
         */
        VIEW(0), TOUCH(1), KEYBOARD_SHOWN(2), KEYBOARD_HIDDEN(3),
        SWIPE(4), SCREEN_ORIENTATION(5), KEYBOARD_CLEAN(7);

        private final int code;

        EventType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }

    public enum ScreenEdge {
        /**
         * Edge codes start at 1, so top has code 1 while its ordinal is 0.
         */
        top(1), bottom(2), left(3), right(4);

        private final int code;

        ScreenEdge(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }
}
