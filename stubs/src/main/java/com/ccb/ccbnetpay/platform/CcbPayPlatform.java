// Stand-in for the CCB (China Construction Bank) pay SDK: the bank's own app/H5 payment channel.
package com.ccb.ccbnetpay.platform;

public class CcbPayPlatform extends Platform {

    private final PayStyle payStyle;

    private CcbPayPlatform(Builder builder) {
        super(builder);
        this.payStyle = builder.payStyle;
    }

    public static class Builder extends Platform.Builder<Builder> {

        private PayStyle payStyle = PayStyle.APP_OR_H5_PAY;

        public Builder setPayStyle(PayStyle payStyle) {
            this.payStyle = payStyle;
            return this;
        }

        public CcbPayPlatform build() {
            return new CcbPayPlatform(this);
        }
    }
}
