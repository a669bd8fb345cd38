/*
 * Holds a result code and a list of untyped items. The fields have no setters, so they are
 * assigned directly, and items stays null until then.
 */
package com.elsavia.tjmsdk.m1s.entity;

import java.util.List;

public class CommandResult {
    public int code;
    public List<Object> items;

    public int getCode() {
        return code;
    }

    public List<Object> getItems() {
        return items;
    }
}
