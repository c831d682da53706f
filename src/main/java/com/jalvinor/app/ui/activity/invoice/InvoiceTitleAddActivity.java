/*
 * Collects a new invoice title, either a company with a tax number or a personal one, and submits
 * it to the server. The radio group switches mTitleType and shows or hides the tax number row. On
 * confirm the company name is checked, and for type 1 the tax number is checked too, before the
 * create request is sent. A successful request posts an INVOICE_INSERT event and closes the
 * screen.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.event.manager.REventBusManager;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.InvoiceAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.InvoiceTitleEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.List;

import retrofit2.Call;

/**
 * @description：发票抬头添加
 */

public class InvoiceTitleAddActivity extends BaseTitleBarActivity {

    @BindView(R.id.et_companyName)
    EditText et_companyName;
    @BindView(R.id.et_taxNo)
    EditText et_taxNo;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rl_taxNo)
    RelativeLayout rl_taxNo;

    /**
     * Type 1 means the tax number is required and type 2 means it is not. The value starts at 1,
     * so the tax number stays required until the personal option is checked.
     */
    private int mTitleType = 1;


    @Override
    protected int initLayout() {
        return R.layout.activity_invoice_title_add;
    }

    @Override
    protected void initData() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_personal falls back to type 1 and shows the tax row
                // again.
                if (checkedId == R.id.rb_personal) {
                    mTitleType = 2;
                    rl_taxNo.setVisibility(View.GONE);
                } else {
                    mTitleType = 1;
                    rl_taxNo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.btn_confirm)
    public void doConfirm() {
        requestAddInvoiceTitle();
    }

    private void requestAddInvoiceTitle() {
        String companyName = et_companyName.getEditableText().toString();
        // Only an empty field is rejected, so a name of spaces alone passes.
        if (TextUtils.isEmpty(companyName)) {
            ToastUtil.showToastShort("请输入公司名称");
            return;
        }
        // Type 2 sends this empty string, even if the hidden tax field still holds text typed
        // earlier.
        String taxNo = "";
        if (mTitleType == 1) {
            // The text is read only for type 1, because a hidden row's value must not be sent.
            taxNo = et_taxNo.getEditableText().toString();
            if (!StringUtil.checkTaxNo(taxNo)) {
                ToastUtil.showToastShort("请输入正确的公司税号");
                return;
            }
        }
        // The returned list is not used; the screen only needs to know the request succeeded.
        HttpManager.getInstance().getInvoiceApiService().createInvoiceTitle(mTitleType, companyName, taxNo).enqueue(new CommonCallback<CommonResponse<List<InvoiceTitleEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<InvoiceTitleEntity>>> call, CommonResponse<List<InvoiceTitleEntity>> response) {
                ToastUtil.showToastShort("添加成功");
                // The event carries no entity, so receivers know that a title was added but not
                // which one.
                REventBusManager.getInstance().sendMessage(new InvoiceAction("INVOICE_INSERT", null));
                // The screen closes only in onSuccess, so on failure the typed values stay for a
                // retry.
                finish();
            }
        });
    }

    @Override
    protected String loadTitle() {
        return "添加发票抬头";
    }
}
