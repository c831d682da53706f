// Stand-in for the CCB (China Construction Bank) pay SDK: the bank's Alipay payment channel.
package com.ccb.ccbnetpay.platform;

public class CcbPayAliPlatform extends Platform {

    private CcbPayAliPlatform(Builder builder) {
        super(builder);
    }

    public static class Builder extends Platform.Builder<Builder> {

        public CcbPayAliPlatform build() {
            return new CcbPayAliPlatform(this);
        }
    }
}
