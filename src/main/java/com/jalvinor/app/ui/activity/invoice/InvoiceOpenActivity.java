/*
 * Collects invoice title details for a payment summary passed in the intent as an InvoiceVo, then
 * submits an invoice request. A radio group switches between a company title (type 1, tax number
 * shown and required) and a personal title (type 2, tax row hidden, tax number sent empty). The
 * saved-title dialog can fill in the name and tax number, and a sticky "INVOICE_INSERT" event
 * makes it reload its titles. On confirm, inputs are checked in order and a progress dialog covers
 * the network call. Success opens the invoice manager screen and closes this one.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.InvoiceAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.InvoiceTitleEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.manager.InnvoiceTitleDialogManager;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.InvoiceVo;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * @ClassName InvoiceOpenActivity
 * @Description: 开发票
 */
@RBindEventBus
public class InvoiceOpenActivity extends BaseTitleBarActivity {

    @BindView(R.id.radioGroup) RadioGroup radioGroup;
    @BindView(R.id.rb_company) RadioButton rb_company;
    @BindView(R.id.rb_personal) RadioButton rb_personal;

    @BindView(R.id.et_companyName) EditText et_companyName;
    @BindView(R.id.et_taxNo) EditText et_taxNo;
    @BindView(R.id.tv_money) TextView tv_money;
    @BindView(R.id.et_email) EditText et_email;
    @BindView(R.id.rl_taxNo)
    RelativeLayout rl_taxNo;

    private InnvoiceTitleDialogManager innvoiceTitleDialogManager;
    private ProgressManager progressManager;
    private InvoiceVo vo;
    /**
     * Starts at 1 to match a company title, changes only through the radio group listener, and is
     * sent to the server as is.
     */
    private int mInvoiceType = 1;   //type 1公司，2个人

    @Override
    protected int initLayout() {
        // The extra is read while the layout id is requested. initData and requestOpenInvoice both
        // dereference vo, so a missing "vo" extra leaves it null there.
        vo = (InvoiceVo) getIntent().getSerializableExtra("vo");
        return R.layout.activity_invoice_open;
    }

    @Override
    protected String loadTitle() {
        return "开具发票";
    }

    @Override
    protected void initData() {
        progressManager = new ProgressManager(mActivity);
        innvoiceTitleDialogManager = new InnvoiceTitleDialogManager(mActivity);
        // Picking a saved title overwrites both fields, even while the personal type hides the tax
        // row; in that case the tax number is not sent.
        innvoiceTitleDialogManager.setOnInvoiceTitleItemClickListener(new InnvoiceTitleDialogManager.OnInvoiceTitleItemClickListener() {
            @Override
            public void onItemClick(int position, InvoiceTitleEntity entity) {
                et_companyName.setText(entity.companyName);
                et_taxNo.setText(entity.companyTaxNo);
            }
        });

        // The listener fires only on changes, so the starting value of mInvoiceType (1) must match
        // whichever button the layout checks first.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId == R.id.rb_personal){
                    mInvoiceType = 2;
                    rl_taxNo.setVisibility(View.GONE);
                }else{
                    mInvoiceType = 1;
                    rl_taxNo.setVisibility(View.VISIBLE);
                }
            }
        });
        // vo.money is an int formatted by StringUtil.parsrMoney for display; requestOpenInvoice
        // sends the same raw int.
        tv_money.setText(StringUtil.parsrMoney(vo.money) + "元");
    }

    @OnClick(R.id.btn_confirm)
    public void clickConfirm() {
        requestOpenInvoice();
    }

    @OnClick(R.id.iv_invoiceTitle)
    public void doInvoiceTitle() {
        innvoiceTitleDialogManager.show();
    }

    private void requestOpenInvoice() {
        String companyName = et_companyName.getEditableText().toString();
        String email = et_email.getEditableText().toString();
        String parkId = vo.parkId;
        String orders = vo.orders;
        int money = vo.money;

        // Stays empty for a personal title, so the request always carries a tax number argument.
        String taxNo = "";
        // Checks run in this order and stop at the first failure with a toast: company name, then
        // the tax number for company titles only, then the email.
        if(TextUtils.isEmpty(companyName)){
            ToastUtil.showToastShort("请输入公司名称");
            return;
        }
        if(mInvoiceType == 1){
            taxNo = et_taxNo.getEditableText().toString();
            if(!StringUtil.checkTaxNo(taxNo)) {
                ToastUtil.showToastShort("请输入正确的公司税号");
                return;
            }
        }
        // The same prompt appears whenever checkEmail rejects the input, whether the field is
        // empty or malformed.
        if (!StringUtil.checkEmail(email)) {
            ToastUtil.showToastShort("请输入电子邮箱");
            return;
        }

        // Shown before the call is enqueued and dismissed in onComplete below.
        progressManager.show("正在开具发票");
        HttpManager.getInstance().getInvoiceApiService().makeInvoice(mInvoiceType, companyName, taxNo, parkId, money, email, orders).enqueue(new CommonCallback<CommonResponse>() {
            @Override
            public void onSuccess(Call<CommonResponse> call, CommonResponse response) {
                ToastUtil.showToastShort("开票成功");
                IntentManager.intentToInvoiceManagerActivity();
                // The manager screen is started first and this form is then finished, so going
                // back does not return to the filled form.
                finish();
            }

            @Override
            public void onComplete() {
                // The base callback's completion work runs before the progress dialog is
                // dismissed.
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }

    /**
     * Sticky delivery on the main thread means an event posted before this activity subscribed is
     * still delivered once it does.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(REventAction action) {
        // Only an InvoiceAction of type "INVOICE_INSERT" reloads the saved titles; every other
        // action is ignored.
        if (action instanceof InvoiceAction && action.getType().equals("INVOICE_INSERT")) {
            innvoiceTitleDialogManager.requestInvoiceTitle();
        }
    }
}
