/*
 * Replacement for OkGo (com.lzy.okgo, not served): starts requests whose HTTP work OkHttp does.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
