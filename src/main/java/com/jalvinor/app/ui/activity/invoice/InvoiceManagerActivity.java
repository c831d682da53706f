/*
 * A login-gated menu screen whose two rows open the invoice order list and the invoice history
 * list; it loads no data of its own.
 */
package com.jalvinor.app.ui.activity.invoice;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.view.ItemView;

/**
 * @ClassName InvoiceManagerActivity
 * @Description: 发票管理
 */
@PageConfig(isLogin = true)
public class InvoiceManagerActivity extends BaseTitleBarActivity {

    /**
     * Both rows are bound as fields and also carry click handlers, so each id must exist as an
     * ItemView.
     */
    @BindView(R.id.item_invoiceOrder) ItemView item_invoiceOrder;
    @BindView(R.id.item_invoiceHistory) ItemView item_invoiceHistory;

    @Override
    protected String loadTitle() {
        return "发票管理";
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_invoice_manager;
    }

    /**
     * Nothing is fetched here; the rows act only through the click handlers below.
     */
    @Override
    protected void initData() {
    }

    @OnClick(R.id.item_invoiceOrder)
    public void toInvoiceOrder() {
        IntentManager.intentToInvoiceOrderListActivity();
    }

    @OnClick(R.id.item_invoiceHistory)
    public void toInvoiceHistory() {
        IntentManager.intentToInvoiceHistoryListActivity();
    }
}
