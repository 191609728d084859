package com.cocos.www;

public final class R {
    private R() {}

    public static final class string {
        public static int done = 2131951812;

        public static int go = 2131951891;

        public static int next = 2131952155;

        public static int search = 2131952228;

        public static int send = 2131952240;

        private string() {}
    }
}
