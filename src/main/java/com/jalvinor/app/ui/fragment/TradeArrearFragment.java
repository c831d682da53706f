/*
 * Shows a user's unpaid parking orders grouped under header nodes and lets them pay a selection.
 * Orders are fetched 10 per page, either for all plates (color -1) or for the selected plate and
 * color. Each response becomes FirstNode groups holding SecondNode orders, all flattened into
 * mSecondList, with checked flags and group indexes kept in maps keyed by flat index. Checkbox
 * clicks update the flags, uncheck other groups and recompute the total shown in the bottom bar.
 * The pay button opens a pay-type dialog, posts the checked order ids and total to the
 * debt-payment endpoint and passes the returned order parameters to the matching PayController
 * method; success clears the selection and reloads page 1.
 */
package com.jalvinor.app.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.event.manager.REventBusManager;
import com.ren.core.util.RLogUtil;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.PayAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ArrearOrderEntity;
import com.jalvinor.app.http.entity.OrderEntity;
import com.jalvinor.app.http.entity.PayEntity;
import com.jalvinor.app.ui.activity.BillDetailActivity;
import com.jalvinor.app.ui.activity.TradeRecordActivity;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.controller.PayController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.PayDialogManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@RBindEventBus
public class TradeArrearFragment extends BaseFragment implements TradeRecordActivity.OnPlateSwitchListener {

    @BindView(R.id.recyclerView)
    RRefreshRecyclerView refreshRecyclerView;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_totalMoney)
    TextView tv_totalMoney;
    /**
     * 1-based page index: refresh, resume, becoming visible, plate switch and payment success
     * reset it to 1, and load-more increments it.
     */
    private int pageNum = 1;
    private PayDialogManager payDialogManager;
    private ProgressManager progressManager;

    private ArrearOrdersAdapter mAdapter;

    /**
     * Groups from every page loaded since the last page-1 load; this same list is handed to the
     * adapter.
     */
    private List<FirstNode> mFirstList = new ArrayList<>();
    /**
     * Rebuilt by calculateMoney from the checked flags, in HashMap key order; requestPay reads it
     * to list the order ids.
     */
    private List<BaseNode> mCheckedList = new ArrayList<>();
    /**
     * Orders of all groups in mFirstList, flattened in group order; rebuilt from mFirstList after
     * each successful response.
     */
    private List<BaseNode> mSecondList = new ArrayList<>();
    /**
     * Flat order index to checked state. Keys persist across later pages and are cleared when page
     * 1 is reloaded, so they stay aligned with mSecondList.
     */
    private Map<Integer, Boolean> mSecondMap = new HashMap<>();
    /**
     * Maps a flat order index to its group's index in mFirstList; filled by transformSecondList
     * and read by checkFirstAll.
     */
    private Map<Integer, Integer> mSecondFirstMap = new HashMap<>();
    /**
     * Sum of unpaidAmount over the checked orders, shown in the bottom bar and sent as the payment
     * amount.
     */
    private int totalUnpaidMoney = 0;
    private String mSelectPlate;
    /**
     * -1 selects the all-orders endpoint and an empty plate in requestPay; it starts at 2 with no
     * plate until onSwitchPlate sets both.
     */
    private int mSelectPlateColor = 2;
    /**
     * Set true when a payment starts so onResume skips its reload; only opening a bill detail sets
     * it back to false.
     */
    private boolean isIntentPay;

    @Override
    public int initLayout() {
        return R.layout.fragment_arrear_order_list;
    }

    /**
     * Refresh reloads page 1, load-more fetches the next page, and retry repeats the current page.
     */
    @Override
    public void initData() {
        payDialogManager = new PayDialogManager(mActivity);
        progressManager = new ProgressManager(mActivity);
        mAdapter = new ArrearOrdersAdapter();
        refreshRecyclerView.setAdapter(mAdapter);
        refreshRecyclerView.getRefreshLayout().setEnableRefresh(true);
        refreshRecyclerView.getRefreshLayout().setEnableLoadMore(true);
        refreshRecyclerView.setRefreshListener(new RRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requestArrearOrderList();
            }

            @Override
            public void onLoadMoreRequest() {
                pageNum++;
                requestArrearOrderList();
            }

            @Override
            public void onRetry() {
                requestArrearOrderList();
            }
        });
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtil.showToastShort("" + position);
            }
        });
        // The flag map is still empty here, so the bottom bar starts at zero.
        calculateMoney();
    }

    /**
     * Example: flags {0:true, 1:false, 2:true} with unpaid amounts 500, 300, 200 put orders 0 and
     * 2 in mCheckedList and make the total 700.
     */
    private void calculateMoney() {
        mCheckedList.clear();
        totalUnpaidMoney = 0;
        for (Integer index : mSecondMap.keySet()) {
            Boolean checked = mSecondMap.get(index);
            // Every key must be a valid index into mSecondList; keys are only created from that
            // list's indexes, and the map is cleared whenever page 1 reloads.
            if (checked) {
                BaseNode baseNode = mSecondList.get(index);
                mCheckedList.add(baseNode);
            }
        }
        for (int i = 0; i < mCheckedList.size(); i++) {
            SecondNode entity = (SecondNode) mCheckedList.get(i);
            totalUnpaidMoney += entity.unpaidAmount;
        }
        // The view field is null before binding and after unbind, so the text is only written
        // while bound.
        if (tv_totalMoney != null) {
            tv_totalMoney.setText(StringUtil.parsrMoney(totalUnpaidMoney) + "元");
        }
    }

    /**
     * Coming back after a payment started does not reload, so the payment flow's own callbacks
     * decide when the list refreshes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isIntentPay) {
            pageNum = 1;
            requestArrearOrderList();
        }
    }

    /**
     * Each time the fragment is shown again it starts over at page 1.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            pageNum = 1;
            requestArrearOrderList();
        }
    }

    /**
     * Both endpoints are called with a page size of 10; mSelectPlateColor alone chooses between
     * them.
     */
    private void requestArrearOrderList() {
        Call<CommonResponse<List<ArrearOrderEntity>>> call = null;
        if (mSelectPlateColor == -1) {
            call = HttpManager.getInstance().getOrderApiService().getDebtAllOrders(pageNum, 10);
        } else {
            call = HttpManager.getInstance().getOrderApiService().getDebtOrderList(mSelectPlate, String.valueOf(mSelectPlateColor), pageNum, 10);
        }
        call.enqueue(new CommonCallback<CommonResponse<List<ArrearOrderEntity>>>() {

            @Override
            public void onSuccess(Call<CommonResponse<List<ArrearOrderEntity>>> call, CommonResponse<List<ArrearOrderEntity>> response) {
                // Later pages append groups, so earlier orders keep their flat indexes and checked
                // state. Page 1 starts again with nothing checked.
                if (pageNum == 1) {
                    mFirstList.clear();
                    mCheckedList.clear();
                    mSecondMap.clear();
                }
                // The flat list and group map are rebuilt from all groups each time, so earlier
                // indexes stay put: groups of 2 and 3 orders give indexes 0-4, and a next-page
                // group of 2 adds 5 and 6.
                mSecondList.clear();
                mSecondFirstMap.clear();
                List<FirstNode> list = transformArrearOrders(response.value);
                mFirstList.addAll(list);
                List<BaseNode> secondList = transformSecondList(mFirstList);
                mSecondList.addAll(secondList);
                // indexOf uses SecondNode.equals, so findIndex is the first index with this
                // payOrderId; new indexes start unchecked, existing ones keep their flag, and a
                // repeated id gets no key of its own.
                for (int i = 0; i < mSecondList.size(); i++) {
                    SecondNode baseNode = (SecondNode) mSecondList.get(i);
                    int findIndex = mSecondList.indexOf(baseNode);
                    if (!mSecondMap.containsKey(findIndex)) {
                        mSecondMap.put(findIndex, false);
                    }
                }
                // Recomputed so the total reflects the flags that survived a later page.
                calculateMoney();
                // The bottom bar with the total and pay button is hidden when no group is loaded.
                if (mFirstList.size() == 0) {
                    rlBottom.setVisibility(View.GONE);
                } else {
                    rlBottom.setVisibility(View.VISIBLE);
                }
                loadData(mFirstList);
            }

            // Runs on success or failure, stopping the refresh or load-more indicator either way.
            @Override
            public void onComplete() {
                super.onComplete();
                refreshRecyclerView.refreshComplete();
            }

            @Override
            public void onFail(Call<CommonResponse<List<ArrearOrderEntity>>> call, int code, String msg) {
                super.onFail(call, code, msg);
                refreshRecyclerView.showEmpty();
            }
        });
    }

    /**
     * Replaces the adapter's data with the given list and switches between content and empty
     * views.
     */
    public void loadData(List list) {
        mAdapter.setNewInstance(list);
        refreshRecyclerView.refreshComplete();
        if (list == null || list.size() == 0) {
            refreshRecyclerView.showEmpty();
        } else {
            refreshRecyclerView.showContent();
        }
    }


    /**
     * Example: groups with 2 and 1 orders give a flat list of 3, with mSecondFirstMap {0:0, 1:0,
     * 2:1}. It writes into mSecondFirstMap as it goes, so the caller clears that map first.
     */
    private List<BaseNode> transformSecondList(List<FirstNode> list) {
        List<BaseNode> secondList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FirstNode firstNode = list.get(i);
            int start = secondList.size();
            secondList.addAll(firstNode.orders);
            int end = secondList.size();
            for (int j = start; j < end; j++) {
                mSecondFirstMap.put(j, i);
            }
        }
        return secondList;
    }

    private List<FirstNode> transformArrearOrders(List<ArrearOrderEntity> arrearOrders) {
        List<FirstNode> list = new ArrayList<>();
        // A null order list yields no groups, so a page-1 response without data shows the empty
        // view.
        if (arrearOrders == null) {
            return list;
        }
        for (int i = 0; i < arrearOrders.size(); i++) {
            ArrearOrderEntity arrearOrder = arrearOrders.get(i);
            FirstNode firstNode = new FirstNode();
            firstNode.merchant = arrearOrder.merchant;
            firstNode.orders = transformOrders(arrearOrder.orders);
            list.add(firstNode);
        }
        return list;
    }

    /**
     * Copies each order into a SecondNode field by field; the list must not be null.
     */
    private List<BaseNode> transformOrders(List<OrderEntity> list) {
        List<BaseNode> listSecond = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OrderEntity orderEntity = list.get(i);
            SecondNode orderListEntity = new SecondNode();
            orderListEntity.entryTime = orderEntity.entryTime;
            orderListEntity.exitTime = orderEntity.exitTime;
            orderListEntity.paidAmount = orderEntity.paidAmount;
            orderListEntity.parkId = orderEntity.parkId;
            orderListEntity.parkName = orderEntity.parkName;
            orderListEntity.parkSpaceCode = orderEntity.parkSpaceCode;
            orderListEntity.plate = orderEntity.plate;
            orderListEntity.plateColor = orderEntity.plateColor;
            orderListEntity.totalAmount = orderEntity.totalAmount;
            orderListEntity.unpaidAmount = orderEntity.unpaidAmount;
            orderListEntity.payOrderId = orderEntity.payOrderId;
            orderListEntity.parkType = orderEntity.parkType;
            orderListEntity.days = orderEntity.days;
            listSecond.add(orderListEntity);
        }
        return listSecond;
    }

    @OnClick(R.id.btn_pay)
    public void doPay() {
        // Payment needs at least one true flag; otherwise a short toast is shown and nothing is
        // sent.
        boolean isChecked = false;
        for (Boolean checked : mSecondMap.values()) {
            if (checked) {
                isChecked = checked;
                break;
            }
        }
        if (!isChecked) {
            ToastUtil.showToastShort("请选择支付订单");
            return;
        }
        // The dialog reports the chosen pay type, which requestPay uses both for the request and
        // to pick the payment call.
        payDialogManager.showPayBottomDialog(new PayDialogManager.OnPayListener() {
            @Override
            public void onPayClickListener(int payType) {
                requestPay(payType);
            }
        });
    }

    private void requestPay(int payType) {
        // Keeps onResume from reloading while the user is away in the payment flow.
        isIntentPay = true;
        progressManager.show("");
        // Builds a JSON-style array of quoted ids; checked ids A1 and B2 give ["A1","B2"].
        StringBuilder orderIdstBuilder = new StringBuilder();
        orderIdstBuilder.append("[");
        for (int i = 0; i < mCheckedList.size(); i++) {
            SecondNode entity = (SecondNode) mCheckedList.get(i);
            if (i > 0) {
                orderIdstBuilder.append(",");
            }
            orderIdstBuilder.append('"').append(entity.payOrderId).append('"');
        }
        orderIdstBuilder.append("]");
        RLogUtil.i("orderIds=" + orderIdstBuilder.toString());
        Call<CommonResponse<PayEntity>> call = null;
        // Without a plate, or in all-plates mode, the plate is sent empty and the color as null.
        if (TextUtils.isEmpty(mSelectPlate) || mSelectPlateColor == -1) {
            call = HttpManager.getInstance().getOrderApiService().payDebt(orderIdstBuilder.toString(), payType, totalUnpaidMoney, "", null, 1);
        } else {
            call = HttpManager.getInstance().getOrderApiService().payDebt(orderIdstBuilder.toString(), payType, totalUnpaidMoney, mSelectPlate, String.valueOf(mSelectPlateColor), 1);
        }
        call.enqueue(new CommonCallback<CommonResponse<PayEntity>>() {

            @Override
            public void onSuccess(Call<CommonResponse<PayEntity>> call, CommonResponse<PayEntity> response) {
                // Each pay type passes response.value.orderParam to its own PayController method;
                // the union path passes no payCallback.
                if (payType == PayDialogManager.PAY_TYPE_ALI) {
                    PayController.payAli(mActivity, response.value.orderParam, payCallback);
                } else if (payType == PayDialogManager.PAY_TYPE_WECHAT) {
                    PayController.payWechat(mActivity, response.value.orderParam, payCallback);
                } else if (payType == PayDialogManager.PAY_TYPE_UNION) {
                    PayController.payCloudQuickPay(mActivity, response.value.orderParam);
                } else if (payType == PayDialogManager.PAY_TYPE_CCB) {
                    PayController.ccbLong(mActivity, response.value.orderParam, payCallback);
                }
            }

            // The progress dialog is dismissed whether the request succeeded or failed.
            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }

    /**
     * Flags are cleared and the total reset before the new plate's list arrives, so nothing from
     * the old plate stays selected.
     */
    @Override
    public void onSwitchPlate(String plate, int plateColor) {
        mSecondMap.clear();
        calculateMoney();
        mSelectPlate = plate;
        mSelectPlateColor = plateColor;
        pageNum = 1;
        requestArrearOrderList();
    }

    /**
     * Limits the selection to one group: every order outside the group of the clicked flat index
     * is set unchecked. Example: with {0:0, 1:0, 2:1}, clicking index 2 clears flags 0 and 1.
     */
    private void checkFirstAll(int position) {
        for (int i = 0; i < mFirstList.size(); i++) {
            int groupIndex = mSecondFirstMap.get(position);
            if (groupIndex != i) {
                List<BaseNode> childNodes = mFirstList.get(i).getChildNode();
                for (int j = 0; j < childNodes.size(); j++) {
                    SecondNode second = (SecondNode) childNodes.get(j);
                    int index = mSecondList.indexOf(second);
                    mSecondMap.put(index, false);
                }
            }
        }
    }

    /**
     * On success the dialog closes, the selection is cleared and page 1 reloads; on failure only
     * the message is shown.
     */
    private PayController.PayCallback payCallback = new PayController.PayCallback() {
        @Override
        public void onSuccess() {
            payDialogManager.dismiss();
            ToastUtil.showToastShort("支付成功");
            mSecondMap.clear();
            calculateMoney();
            pageNum = 1;
            requestArrearOrderList();
        }

        @Override
        public void onFailed(String msg) {
            ToastUtil.showToast(mActivity, msg, Toast.LENGTH_LONG);
        }
    };

    /**
     * Sticky main-thread subscription: on that pay-action type it posts a park-payment success
     * action and navigates to the main activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onMessageEvent(REventAction action) {
        if (action instanceof PayAction) {
            if (action.getType() == "WECHAT_PAY_SUCCESS") {
                REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", null));
                IntentManager.intentToMainActivity();
            }
        }
    }

    /**
     * Results are forwarded so PayController can handle payment screens that report back through
     * activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Headers get type 1 and span the full width; order rows get type 2, matching the two
     * providers' view types.
     */
    private class ArrearOrdersAdapter extends BaseNodeAdapter {

        public ArrearOrdersAdapter() {
            addFullSpanNodeProvider(new FirstNodeProvider());
            addNodeProvider(new SecondNodeProvider());
        }

        @Override
        protected int getItemType(List<? extends BaseNode> data, int position) {
            BaseNode node = data.get(position);
            if (node instanceof FirstNode) {
                return 1;
            }
            return 2;
        }
    }

    /**
     * Leaf row for one order; equals compares only payOrderId, which every indexOf lookup on
     * mSecondList relies on to find an order's flat index.
     */
    private class SecondNode extends BaseNode {
        public String parkId;
        public String parkName;
        public String parkSpaceCode;
        public String entryTime;
        public String exitTime;
        public int totalAmount;
        public int paidAmount;
        public int unpaidAmount;
        public String plate;
        public int plateColor;
        public int days;
        public String payOrderId;
        public int parkType;

        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }

        @Override
        public boolean equals(Object obj) {
            SecondNode second = (SecondNode) obj;
            return payOrderId.equals(second.payOrderId);
        }
    }

    private class SecondNodeProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public int getLayoutId() {
            return R.layout.adapter_arrear_order;
        }

        /**
         * position is the flat index in mSecondList found by payOrderId, not the adapter position,
         * and is the key used in mSecondMap.
         */
        @Override
        public void convert(BaseViewHolder helper, BaseNode data) {
            SecondNode item = (SecondNode) data;
            final int position = mSecondList.indexOf(item);
            RLogUtil.i("position=" + position);
            helper.setText(R.id.tv_arrearDays, "欠费" + item.days + "天");
            helper.setText(R.id.tv_parkName, item.parkName);
            helper.setText(R.id.tv_entryTime, "入场时间：" + item.entryTime);
            helper.setText(R.id.tv_exitTime, "出场时间：" + item.exitTime);
            helper.setText(R.id.tv_money, StringUtil.parsrMoney(item.unpaidAmount) + "元");
            helper.setText(R.id.tv_duration, "支付金额：" + StringUtil.parsrMoney(item.paidAmount) + "元");
            helper.setText(R.id.tv_plate, "车牌号码：" + item.plate + "/" + BizUtils.getPlateColorName(item.plateColor));
            helper.setText(R.id.tv_parkType, ParkController.transformParkType(item.parkType));
            helper.getView(R.id.tv_orderNo).setVisibility(View.GONE);
            final CheckBox checkBox = helper.getView(R.id.checkbox);
            // A row can be redrawn after onSwitchPlate cleared the flags and before the new list
            // arrives; a missing flag shows unchecked.
            Boolean checked = mSecondMap.get(position);
            checkBox.setChecked(checked != null && checked);
            // By the time onClick runs the CheckBox has already toggled, so isChecked is the new
            // state.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean checked = checkBox.isChecked();
                    mSecondMap.put(position, checked);
                    RLogUtil.i("checkbox position=" + position + " checked=" + checked);
                    checkFirstAll(position);
                    calculateMoney();
                    // Redraws all rows so boxes unchecked in other groups by checkFirstAll show
                    // it.
                    mAdapter.notifyDataSetChanged();
                }
            });

            // Opening the bill detail clears isIntentPay, so returning to this fragment reloads
            // page 1.
            helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isIntentPay = false;
                    BillVo billVo = new BillVo();
                    billVo.orderId = item.payOrderId;
                    billVo.plate = item.plate;
                    billVo.plateColor = item.plateColor;
                    billVo.pageType = BillDetailActivity.TYPE_PAY_ARREAR;
                    billVo.parkType = item.parkType;
                    IntentManager.intentToBillDetailActivity(billVo);
                }
            });
        }

        @Override
        public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        }
    }

    /**
     * Group header; its orders are the child nodes the adapter expands and collapses.
     */
    private class FirstNode extends BaseNode {

        public String merchant;
        public List<BaseNode> orders;

        @Override
        public List<BaseNode> getChildNode() {
            return orders;
        }
    }

    private class FirstNodeProvider extends BaseNodeProvider {

        public FirstNodeProvider() {
        }

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_arrear_order_title;
        }

        /**
         * The divider line is hidden only above the first group.
         */
        @Override
        public void convert(BaseViewHolder helper, BaseNode data) {
            FirstNode item = (FirstNode) data;
            int position = mFirstList.indexOf(item);
            RLogUtil.i("firstNode  " + position);
            View viewLine = helper.getView(R.id.line);
            if (position == 0) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
        }

        private void checkedAll(boolean checked) {
            Set<Integer> keys = mSecondMap.keySet();
            for (Integer key : keys) {
                mSecondMap.put(key, checked);
            }
        }

        /**
         * Clicking a header toggles its group between expanded and collapsed at that adapter
         * position.
         */
        @Override
        public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
            getAdapter().expandOrCollapse(position);
        }
    }

}
