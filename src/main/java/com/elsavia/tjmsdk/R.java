package com.elsavia.tjmsdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f120041;

        private string() {
        }

    }
}
