/*
 * Stand-in for React Native's bridge: the JavaScript promise a native module resolves.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
