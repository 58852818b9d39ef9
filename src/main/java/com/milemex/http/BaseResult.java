/*
 * Generic response envelope holding the backend's code and reason strings and a data payload of
 * type T; toString prints all three.
 */
package com.milemex.http;

import java.io.Serializable;

/**
 * 接口返回的通用封装格式
 */
public class BaseResult<T> implements Serializable {
    public String code;
    public String reason;
    public T data;

    @Override
    public String toString() {
        return "BaseResult{" +
                "code='" + code + '\'' +
                ", reason='" + reason + '\'' +
                ", data=" + data +
                '}';
    }
}
