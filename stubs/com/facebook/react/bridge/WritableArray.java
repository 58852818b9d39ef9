/*
 * Stand-in for React Native's bridge: a list handed to JavaScript as an array.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableArray extends ArrayList<Object> {
    public void pushString(String value) {
        add(value);
    }
}
