/*
 * Stand-in for React Native's bridge: makes the maps and arrays that go to JavaScript.
 */
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap();
    }

    public static WritableArray createArray() {
        return new WritableArray();
    }
}
