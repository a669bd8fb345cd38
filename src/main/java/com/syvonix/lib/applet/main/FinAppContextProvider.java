package com.syvonix.lib.applet.main;

/** Something that belongs to one applet and can hand out its context. */
public interface FinAppContextProvider {
    FinAppContext getAppContext();
}
