// Stand-in for the XUpdate library: turns the version check's answer into an UpdateEntity.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;

public interface IUpdateParser {

    /** Parses synchronously; used when isAsyncParser() is false. */
    UpdateEntity parseJson(String json) throws Exception;

    /** Parses and answers the callback; used when isAsyncParser() is true. */
    void parseJson(String json, IUpdateParseCallback callback) throws Exception;

    boolean isAsyncParser();
}
