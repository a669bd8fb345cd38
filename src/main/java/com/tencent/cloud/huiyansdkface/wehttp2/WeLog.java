package com.tencent.cloud.huiyansdkface.wehttp2;

/**
 * Logging settings of WeOkHttp: how much of each exchange is logged, and where.
 */
public class WeLog {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    public interface Logger {
        void log(String message);
    }

    public static class Builder {
        Level level = Level.NONE;
        boolean pretty;
        boolean cutLongStr;
        boolean withTag;
        Logger logger;

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder setPrettyLog(boolean pretty) {
            this.pretty = pretty;
            return this;
        }

        public Builder setCutLongStr(boolean cut) {
            this.cutLongStr = cut;
            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setLogWithTag(boolean withTag) {
            this.withTag = withTag;
            return this;
        }
    }
}
