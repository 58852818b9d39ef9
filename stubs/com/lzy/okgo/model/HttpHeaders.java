/*
 * Replacement for OkGo's headers: names and values sent with a request.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
