/*
 * Stand-in for React Native's bridge: the JavaScript promise a native module resolves or rejects.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable reason);
}
