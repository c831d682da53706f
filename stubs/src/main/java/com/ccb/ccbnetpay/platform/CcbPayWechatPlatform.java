// Stand-in for the CCB (China Construction Bank) pay SDK: the bank's WeChat Pay payment channel.
package com.ccb.ccbnetpay.platform;

public class CcbPayWechatPlatform extends Platform {

    private CcbPayWechatPlatform(Builder builder) {
        super(builder);
    }

    public static class Builder extends Platform.Builder<Builder> {

        public CcbPayWechatPlatform build() {
            return new CcbPayWechatPlatform(this);
        }
    }
}
