/*
 * Declares accessors for a source's name, version, identifier and enabled flag.
 */
package com.welvilio.sdk.agent.business.entity;

public class InfoSource {
    public String getName () {
        throw null;
    }

    public String getVersion () {
        throw null;
    }

    public String getIdentifier () {
        throw null;
    }

    public boolean isEnabled () {
        throw null;
    }
}
