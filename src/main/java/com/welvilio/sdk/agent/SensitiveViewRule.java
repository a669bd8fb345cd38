/*
 * A rule record that pairs a sensitive-view kind with a content string and a numeric id. Its
 * fields are public and mutable, and toString prints all three.
 */
package com.welvilio.sdk.agent;

public class SensitiveViewRule {

    public SensitiveType sensitiveType;
    public String content;
    public int id;

    @Override
    public String toString() {
        return "SensitiveViewRule{" +
                "sensitiveType=" + sensitiveType +
                ", content='" + content + '\'' +
                ", id=" + id +
                '}';
    }

    public enum SensitiveType {
        VIEW(1),
        ID(2),
        STRING_ID(3);

        private final int value;

        SensitiveType(int value) {
            this.value = value;
        }

        /**
         * Returns the fixed code 1, 2 or 3, which, unlike ordinal(), does not depend on
         * declaration order.
         */
        public final int value() {
            return value;
        }
    }
}
