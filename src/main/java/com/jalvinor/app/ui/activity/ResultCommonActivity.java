/*
 * Shows the outcome page for a month-card purchase or a complaint submission, as chosen by the
 * ResultVo passed in the intent under "vo". initLayout reads that extra, and initData relies on it
 * to pick the icon, title, texts and the back button's action. A month card shows success or
 * failure, with a button to the user's cards or a plain back. A complaint always shows the success
 * text with a note and a button to the main screen.
 */
package com.jalvinor.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvinor.app.R;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.vo.ResultVo;

/**
 * 月卡结果
 * 投诉结果
 */
public class ResultCommonActivity extends BaseTitleBarActivity {

    /**
     * Values of ResultVo.resultType. initData compares against them.
     */
    public static final int RESULT_MONTH_CARD = 1;//月卡
    public static final int RESULT_COMPLAIN_RESULT = 2;//投诉

    @BindView(R.id.iv_resultIcon)
    ImageView iv_resultIcon;

    @BindView(R.id.tv_resultText)
    TextView tv_resultText;

    @BindView(R.id.tv_introduction)
    TextView tv_introduction;

    @BindView(R.id.tv_back)
    TextView tv_back;

    private ResultVo resultVo;

    @Override
    protected int initLayout() {

        // Read here so resultVo is set when initData uses it.
        resultVo = (ResultVo) getIntent().getSerializableExtra("vo");

        return R.layout.activity_month_card_result;
    }

    @Override
    protected void initData() {

        // The icon follows resultState for every type, including values of resultType that match
        // neither branch below.
        if(resultVo.resultState){
            iv_resultIcon.setImageResource(R.mipmap.result_success_icon);
        }else{
            iv_resultIcon.setImageResource(R.mipmap.result_fail_icon);
        }
        //月卡
        if (resultVo.resultType == RESULT_MONTH_CARD) {
            titleBar.setTitle("开卡结果");
            tv_introduction.setVisibility(View.GONE);
            if (resultVo.resultState) {
                tv_resultText.setText("购买成功");
                iv_resultIcon.setImageResource(R.mipmap.result_success_icon);
                tv_back.setText("查看月卡");
                tv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentManager.intentToMonthCardMineActivity();
                    }
                });
            } else {
                tv_resultText.setText("购买失败");
                iv_resultIcon.setImageResource(R.mipmap.result_fail_icon);
                tv_back.setText("返回");
                tv_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        finish();
                    }
                });
            }
        }

        //投诉结果
        else if (resultVo.resultType == RESULT_COMPLAIN_RESULT) {
            // In the complaint branch resultState affects only the icon above; the texts always
            // report success.
            titleBar.setTitle("提交结果");
            tv_resultText.setText("提交成功");
            tv_introduction.setVisibility(View.VISIBLE);
            tv_introduction.setText("客服将在2个工作日内进行反馈");
            tv_back.setText("返回首页");
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    IntentManager.intentToMainActivity();
                }
            });
        }
    }
}
