package com.zenreren.wisecampus.jni;

public class Repository {
    // Keys are supplied by the native "repository" library, which callers load themselves.
    public static class Companion {
        /**
         * Calling either method before the library is loaded throws UnsatisfiedLinkError.
         */
        public static native String nativeKey1238();

        public static native String nativeKey1236();
    }
}
