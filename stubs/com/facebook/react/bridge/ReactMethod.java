/*
 * Stand-in for React Native's bridge (com.facebook.react), which this repository does not have: JavaScript
 * calls a native module's methods marked with this annotation, by name.
 */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
