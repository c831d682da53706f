/*
 * Lists the user's invoice titles in a reusable bottom sheet. mTitleList holds the last server
 * reply and is the single source for the sheet. requestInvoiceTitle replaces it, updateList copies
 * it into the adapter and sizes the list, and the item click reads the chosen entry from it by
 * position. The sheet is built on the first show and kept; the list is fetched on the first show
 * only, and later refreshes are the caller's job.
 */
package com.jalvinor.app.ui.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.InvoiceTitleEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The user's saved invoice titles in a bottom sheet. Tapping one closes the sheet and reports it;
 * "添加发票抬头" opens the add screen, after which the page calls requestInvoiceTitle again.
 */
public class InnvoiceTitleDialogManager {

    /**
     * position is the row index, which is also the index into the list from the last reply.
     */
    public interface OnInvoiceTitleItemClickListener {
        void onItemClick(int position, InvoiceTitleEntity entity);
    }

    /** Up to this many rows show at once; a longer list scrolls. */
    private static final int MAX_VISIBLE_ROWS = 4;
    /**
     * Fixed list height used once there are more than MAX_VISIBLE_ROWS titles, converted to pixels
     * by screen density.
     */
    private static final int MAX_LIST_HEIGHT_DP = 280;

    private final Activity mActivity;
    private final List<InvoiceTitleEntity> mTitleList = new ArrayList<>();
    /**
     * True after the first reply, so "no titles" can be told apart from "not fetched yet".
     */
    private boolean mLoaded;
    private OnInvoiceTitleItemClickListener mListener;

    /**
     * Null until the first show; updateList does nothing before that.
     */
    private BottomSheetDialog mDialog;
    private RecyclerView rvTitle;
    private TextView tvEmpty;
    private TitleAdapter mAdapter;

    public InnvoiceTitleDialogManager(Activity activity) {
        mActivity = activity;
    }

    public void setOnInvoiceTitleItemClickListener(OnInvoiceTitleItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Opens the sheet; the titles are fetched the first time.
     */
    public void show() {
        if (mActivity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            createDialog();
        }
        // Shows whatever is cached at once, before any reply.
        updateList();
        if (!mLoaded) {
            requestInvoiceTitle();
        }
        mDialog.show();
    }

    /**
     * Fetches the saved titles again and shows them in the sheet.
     */
    public void requestInvoiceTitle() {
        // The reply is applied whether or not the sheet is open. If the sheet was never built,
        // only mTitleList changes, and it is shown on the next show.
        HttpManager.getInstance().getInvoiceApiService().getInvoiceTitleList()
                .enqueue(new CommonCallback<CommonResponse<List<InvoiceTitleEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<InvoiceTitleEntity>>> call, CommonResponse<List<InvoiceTitleEntity>> response) {
                        mLoaded = true;
                        // A null value is treated as an empty list, which shows the empty text.
                        mTitleList.clear();
                        if (response.value != null) {
                            mTitleList.addAll(response.value);
                        }
                        updateList();
                    }
                });
    }

    private void createDialog() {
        View view = View.inflate(mActivity, R.layout.dialog_invoice_title, null);
        mDialog = new BottomSheetDialog(mActivity);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        rvTitle = view.findViewById(R.id.rv_title);
        tvEmpty = view.findViewById(R.id.tv_empty);
        rvTitle.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new TitleAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Closed before reporting, so the listener may open another screen or dialog.
                mDialog.dismiss();
                if (mListener != null) {
                    // Valid because the adapter is always filled from a copy of mTitleList in the
                    // same order.
                    mListener.onItemClick(position, mTitleList.get(position));
                }
            }
        });
        rvTitle.setAdapter(mAdapter);

        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                IntentManager.intentToInvoiceTitleAddActivity();
            }
        });
    }

    private void updateList() {
        if (mDialog == null) {
            return;
        }
        // A copy, so the adapter never shares the list that the next reply clears.
        mAdapter.setList(new ArrayList<>(mTitleList));
        tvEmpty.setVisibility(mLoaded && mTitleList.isEmpty() ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = rvTitle.getLayoutParams();
        // With density 2.0, five titles give a fixed 560-pixel list that scrolls; four or fewer
        // wrap their content.
        params.height = mTitleList.size() > MAX_VISIBLE_ROWS
                ? Math.round(MAX_LIST_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        rvTitle.setLayoutParams(params);
    }

    private static class TitleAdapter extends BaseQuickAdapter<InvoiceTitleEntity, BaseViewHolder> {

        TitleAdapter() {
            super(R.layout.adapter_invoice_title);
        }

        @Override
        protected void convert(BaseViewHolder helper, InvoiceTitleEntity item) {
            helper.setText(R.id.tv_companyName, item.companyName);
            // Personal titles carry no tax number.
            helper.setText(R.id.tv_taxNo, TextUtils.isEmpty(item.companyTaxNo) ? "个人" : "税号：" + item.companyTaxNo);
        }
    }
}
