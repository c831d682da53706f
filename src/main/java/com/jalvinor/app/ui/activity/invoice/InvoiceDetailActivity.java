/*
 * Shows one invoice record passed in the launching intent under "vo": its company name, its
 * amount, and its tax number only for title type 1. Tapping the preview row opens a preview of the
 * same record. The entity is read while the title is loaded, written into the bound rows by
 * initData, and reused by doPreview.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvinor.app.R;
import com.jalvinor.app.http.entity.InvoiceHistoryEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.util.StringUtil;

/**
 * @ClassName InvoiceDetailActivity
 * @Description: 发票详情
 */
public class InvoiceDetailActivity extends BaseTitleBarActivity {

    @BindView(R.id.item_invoceState) ItemView item_invoceState;
    @BindView(R.id.item_companyName) ItemView item_companyName;
    @BindView(R.id.item_taxNo) ItemView item_taxNo;
    @BindView(R.id.item_money) ItemView item_money;

    private InvoiceHistoryEntity entity;

    @Override
    protected String loadTitle() {
        // The record is read here, not in initData. initData and doPreview both dereference
        // entity, so this must already have run, and a missing "vo" extra leaves it null.
        entity = (InvoiceHistoryEntity) getIntent().getSerializableExtra("vo");
        return "发票详情";
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    protected void initData() {
        item_companyName.setRight(entity.companyName);
        // Title type 1 shows the tax number row; any other value hides it and leaves its text
        // unset.
        if(entity.titleType == 1){
            item_taxNo.setVisibility(View.VISIBLE);
            item_taxNo.setRight(entity.companyTaxNo);
        }else{
            item_taxNo.setVisibility(View.GONE);
        }
        item_money.setRight(StringUtil.parsrMoney(entity.money) + "元");
        initItemView(item_invoceState,item_companyName,item_taxNo,item_money);
    }

    @OnClick(R.id.item_preview)
    public void doPreview() {
        IntentManager.intentToInvoicePreviewActivity(entity);
    }

    /**
     * Gives every passed row's right-hand text the same color, including the state row, which
     * initData never writes text into.
     */
    private void initItemView(ItemView... itemViews) {
        for (int i = 0 ; i < itemViews.length;i++){
            itemViews[i].getRightTextView().setTextColor(getResources().getColor(R.color.color_353535));
        }
    }
}
