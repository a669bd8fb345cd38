package com.welvilio.sdk.agent.jsbridge.model;

/**
 * An action a web page reported: a time (ms), c duration (ms), d name, e kind (0 click,
 * 1 input), f the element, g the page.
 */
public class WebActionInfo {

    /** The element: a its outer HTML, b its XPath. */
    public static class Element {
        public String a;
        public String b;
    }

    public long a;
    public long c;
    public String d;
    public int e;
    public Element f;
    public String g;
}
