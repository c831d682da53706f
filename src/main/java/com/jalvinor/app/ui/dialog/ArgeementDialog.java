/*
 * Builds a non-cancelable consent dialog that joins four text fields into one SpannableString, so
 * the two bracketed titles are colored and open web pages when tapped. The constructor inflates
 * the layout, binds the views and wires Cancel to dismiss. It then calls initProtocol, which sets
 * the spanned text and switches the text view to link handling. Confirm does nothing until a
 * caller passes a listener to setOnConfirmListener, and that listener must dismiss the dialog
 * itself.
 */
package com.jalvinor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ren.core.ui.vo.RWebViewVo;
import com.jalvinor.app.R;
import com.jalvinor.app.ui.manager.IntentManager;

/**
 * 用户协议与隐私政策确认弹框
 */
public class ArgeementDialog extends Dialog {

    /**
     * The four parts are joined in order in initProtocol, and the span offsets there are computed
     * from their lengths, so changing the text of any part moves the link ranges automatically.
     */
    String agreementPart1 = "亲爱的用户，感谢您一直以来的支持！为了更好地保护您的权益，再次提醒您，请您审慎阅读以下协议，确保您充分理解协议中的各条款内容后再选择点击同意或不同意：\n";
    String agreementPart2 = "《用户协议》";
    String agreementPart3 = "《隐私政策》";
    String agreementPart4 = "我们依据最新的监管要求特向您说明如下： \n" +
            "（1）为了向您提供基本服务，我们会遵循正当、合法、必要的原则收集和使用必要的信息； \n" +
            "（2）基于您的授权，我们后续可能会收集和使用您的位置（以便为您推荐附近停车场）信息，您有权拒绝或取消授权； \n" +
            "（3）未经您的授权同意，我们不会将您的信息共享给第三方或用于您未授权的其他用途； \n" +
            "（4）您可以查询、更正、删除您的个人信息，我们也提供账户注销的通道。";
    private Context mContext;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tv_flag3;// 可滚动的协议内容

    public ArgeementDialog(Context context) {
        super(context);
        mContext = context;
        setContentView(R.layout.dialog_agreement);
        // With cancelable off, the back key cannot close the dialog, so only the Cancel button or
        // the confirm listener can close it.
        setCancelable(false);

        tv_flag3 = findViewById(R.id.tv_flag3);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // initProtocol replaces this with LinkMovementMethod. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls.
        tv_flag3.setMovementMethod(ScrollingMovementMethod.getInstance());
        initProtocol();
    }

    private void initProtocol() {
        SpannableString titleBuilder = new SpannableString(agreementPart1 + agreementPart2 + agreementPart3  + agreementPart4);
        //关键字变色
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));

        //点击事件
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RWebViewVo rWebViewVo = new RWebViewVo();
                rWebViewVo.url = "https://cdn.app-host.example/download/applet/yonghuxieyi.html";
                IntentManager.intentToWebViewActivity(rWebViewVo);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RWebViewVo rWebViewVo = new RWebViewVo();
                rWebViewVo.url = "https://cdn.app-host.example/download/applet/yinsizhengce.html";
                IntentManager.intentToWebViewActivity(rWebViewVo);
            }
        };

        //获取关键字的位置
        int start1 = agreementPart1.length();
        // Worked offsets: if part1 has N characters, the six-character title part2 spans N to N+6,
        // and the six-character part3 spans N+6 to N+12.
        int end1 = (agreementPart1 + agreementPart2).length();
        int start2 = (agreementPart1 + agreementPart2).length();
        int end2 = (agreementPart1 + agreementPart2 + agreementPart3).length();

        titleBuilder.setSpan(mForegroundColorSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.setSpan(userAgreementSpan, start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A new span instance with the same color is needed because calling setSpan again with the
        // same object only moves it, which would leave the first title uncolored.
        titleBuilder.setSpan(new ForegroundColorSpan(mForegroundColorSpan.getForegroundColor()), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.setSpan(privacySpan, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_flag3.setText(titleBuilder);
        // LinkMovementMethod is what turns taps into ClickableSpan.onClick calls; without it the
        // titles are colored but not clickable.
        tv_flag3.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces any earlier confirm listener and returns this, so the call can be chained before
     * show().
     */
    public ArgeementDialog setOnConfirmListener(View.OnClickListener onClickListener) {
        tvConfirm.setOnClickListener(onClickListener);
        return this;
    }

}
