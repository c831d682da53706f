/*
 * A generic Gson target; the type of value comes from the type argument the service method
 * declares.
 */
package com.jalvinor.app.http;

/**
 * Envelope of every API reply: {"code":0,"msg":"...","value":...}. code 0 means success.
 */
public class CommonResponse<T> {

    public int code;

    public String msg;

    public T value;
}
