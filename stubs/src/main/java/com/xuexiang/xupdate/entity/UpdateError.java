// Stand-in for the XUpdate library: why a version check or an update did not go ahead.
package com.xuexiang.xupdate.entity;

public class UpdateError extends Throwable {

    /**
     * This stub has no getCode, unlike XUpdate's UpdateError, so the code shows only in toString.
     */
    private final int code;
    private final String detailMsg;

    public UpdateError(int code, String detailMsg) {
        super(detailMsg);
        this.code = code;
        this.detailMsg = detailMsg;
    }

    public UpdateError(int code, String detailMsg, Throwable cause) {
        super(detailMsg, cause);
        this.code = code;
        this.detailMsg = detailMsg;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    @Override
    public String toString() {
        return "更新失败[" + code + "]：" + detailMsg;
    }
}
