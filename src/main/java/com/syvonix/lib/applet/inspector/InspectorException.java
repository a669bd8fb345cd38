/*
 * A checked exception for inspector errors that carries only a message.
 */
package com.syvonix.lib.applet.inspector;

public class InspectorException extends Exception {
    public InspectorException(String message) {
        super(message);
    }
}
