/*
 * Shows a plate's unpaid parking orders grouped under merchant headers and lets the user select
 * orders from one group and pay them. When a bill is passed in, it also shows the current parking
 * record with its own pay button. Pages of debt orders from the order API become FirstNode groups
 * holding SecondNode orders. These are flattened into mSecondList, whose positions key both the
 * selection map mSecondMap and the group map mSecondFirstMap. Ticking an order clears selections
 * in other groups and recomputes the total, and paying sends the checked payOrderIds to the order
 * API and hands the returned order parameters to PayController. The shared payCallback then
 * reloads the list and either toasts or opens the pay result page, using an amount kept in a
 * static field and in shared preferences.
 */
package com.jalvinor.app.ui.activity;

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
import com.ren.core.util.RSharedPreferUtil;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.event.action.PayAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ArrearOrderEntity;
import com.jalvinor.app.http.entity.OrderEntity;
import com.jalvinor.app.http.entity.PayEntity;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.controller.PayController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.PayDialogManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.DateUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;

@RBindEventBus
@PageConfig(isLogin = true)
public class ArrearOrderListActivity extends BaseTitleBarActivity {

    /**
     * List with pull-to-refresh and load-more; its refresh listener drives pageNum and
     * requestArrearOrderList.
     */
    @BindView(R.id.refreshRecyclerView)
    RRefreshRecyclerView refreshRecyclerView;
    /**
     * Bottom bar holding the total; shown only while at least one merchant group is loaded.
     */
    @BindView(R.id.rlBottom)
    RelativeLayout rlBottom;
    //支付提醒
    @BindView(R.id.rl_payment_reminder)
    RelativeLayout rl_payment_reminder;
    @BindView(R.id.tv_payment_reminder)
    TextView tv_payment_reminder;
    //欠费合计
    @BindView(R.id.tv_totalMoney)
    TextView tv_totalMoney;

    private ArrearOrdersAdapter mAdapter;
    private ProgressManager progressManager;
    /**
     * Plate and colour sent with every request on this screen; taken from the plate and plateColor
     * extras or, when a bill is passed, from its vehicle.
     */
    private String mSelectPlate;
    /**
     * 1-based page to request, with page size 10; reset to 1 by pull-to-refresh and raised by
     * load-more before each request.
     */
    private int pageNum = 1;
    /**
     * Merchant groups loaded so far across pages, in server order; this is the list handed to the
     * adapter.
     */
    private List<FirstNode> mFirstList = new ArrayList<>();
    /**
     * Checked orders, rebuilt from mSecondMap by calculateMoney; requestPay reads the order ids
     * and count from it.
     */
    private List<BaseNode> mCheckedList = new ArrayList<>();
    /**
     * Orders of all loaded groups flattened in group order; an order's index here is its position
     * key in both maps below.
     */
    private List<BaseNode> mSecondList = new ArrayList<>();
    /**
     * Flat position to checked flag; after each load every position has an entry, and a cleared
     * map means nothing is selected.
     */
    private Map<Integer, Boolean> mSecondMap = new HashMap<>();
    /**
     * Flat position to the index of its group in mFirstList, e.g. groups with 2 and 1 orders give
     * {0:0, 1:0, 2:1}.
     */
    private Map<Integer, Integer> mSecondFirstMap = new HashMap<>();
    /**
     * Sum of unpaidAmount over the checked orders, as an int in the units formatted by
     * StringUtil.parsrMoney.
     */
    private int totalUnpaidMoney = 0;
    /**
     * Bill passed in as the vo extra; when non-null, one of the two record cards is shown and
     * dialogManager exists.
     */
    private BillVo billVo;
    /**
     * Dialog for the fengbi card's pay button; created only when billVo is present, which is the
     * only case that card can be visible.
     */
    private PayDialogManager dialogManager;
    private boolean fromPayCost;
    private String mSelectPlateColor;

    /**
     * Card shown for a record whose parkFlag is not 1, with duration, unpaid amount and a pay
     * button.
     */
    @BindView(R.id.rl_fengbi)
    RelativeLayout rl_fengbi;
    /**
     * Card shown for a record whose parkFlag is 1; its pay button only shows a message.
     */
    @BindView(R.id.rl_luce)
    RelativeLayout rl_luce;
    @BindView(R.id.fengbi_parkName_tv)
    TextView fengbiParkNameTv;
    @BindView(R.id.fengbi_inTime_tv)
    TextView fengbiInTimeTv;
    @BindView(R.id.fengbi_park_duration_tv)
    TextView fengbiParkDurationTv;
    @BindView(R.id.fengbi_zhifu_tv)
    TextView fengbiZhifuTv;

    @BindView(R.id.luce_parkName_tv)
    TextView luceParkNameTv;
    @BindView(R.id.luce_inTime_tv)
    TextView luceInTimeTv;
    @BindView(R.id.luce_zhifu_tv)
    TextView luceZhifuTv;

    /**
     * Passed to the bottom pay dialog by doPay; starts true and is replaced by the answer of
     * requestIsBelong2User.
     */
    private boolean isBelongToUser = true;
    /**
     * Amount of the latest pay request; static and mirrored to shared preferences under needPay,
     * so payCallback can read it back when the static value is 0.
     */
    private static int needPay;
    /**
     * Bottom pay dialog for the selected-orders flow; payCallback dismisses it on success.
     */
    private PayDialogManager payDialogManager;
    /**
     * True when the last pay request came from the fengbi card, so payCallback marks that card's
     * button as paid; requestPay sets it back to false.
     */
    private boolean isPresentPay = false;
    /**
     * Whether unpaid orders would remain after paying; passed on to the pay result page.
     */
    private boolean hasUnpaidOrder = false;

    @Override
    protected int initLayout() {
        getIntentData();
        return R.layout.activity_arrear_order_list_new;
    }

    /**
     * A vo extra holding a BillVo overrides the plate and plateColor extras with its vehicle's
     * plate and colour, the colour kept as the string of the vehicle's int value.
     */
    private void getIntentData() {
        mSelectPlate = getIntent().getStringExtra("plate");
        fromPayCost = getIntent().getBooleanExtra("fromPayCost", false);
        mSelectPlateColor = getIntent().getStringExtra("plateColor");
        if (getIntent().hasExtra("vo")) {
            billVo = (BillVo) getIntent().getSerializableExtra("vo");
            mSelectPlate = billVo.getVehicleEntity().plate;
            mSelectPlateColor = String.valueOf(billVo.getVehicleEntity().plateColor);
            // Created only in the vo case, matching the only case where the fengbi card and its
            // pay button are shown.
            dialogManager = new PayDialogManager(mActivity);
        }
    }

    /**
     * Hides both record cards first, then shows exactly one of them when a bill is present:
     * parkFlag 1 picks the luce card, any other value picks the fengbi card.
     */
    private void initWidget() {
        // The reminder bar starts hidden; the next call shows it only when the bill's notice or a
        // reminder extra supplies text.
        hidePaymentReminder();
        showArrearageReminderText();
        rl_luce.setVisibility(View.GONE);
        rl_fengbi.setVisibility(View.GONE);
        if (billVo != null) {
            VehicleEntity vehicleEntity = billVo.getVehicleEntity();
            rl_fengbi.setVisibility(vehicleEntity.parkFlag == 1 ? View.GONE : View.VISIBLE);
            rl_luce.setVisibility(vehicleEntity.parkFlag == 1 ? View.VISIBLE : View.GONE);

            if (vehicleEntity.parkFlag == 1) {
                luceParkNameTv.setText(vehicleEntity.parkRecord.parkName);
                luceInTimeTv.setText(vehicleEntity.parkRecord.entryTime);
                // Paying is not offered from this card; the click only shows a long toast saying
                // payment follows leaving and finishing the order.
                luceZhifuTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showToastLong(ArrearOrderListActivity.this, "需离场，订单完结后支付，如有疑问，可联系客服咨询0000-0000000");
                    }
                });

                // Tapping the card itself opens the bill detail for the passed bill, the same as
                // the other card.
                rl_luce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentManager.intentToBillDetailNewActivity(billVo);
                    }
                });
            } else {
                rl_fengbi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentManager.intentToBillDetailNewActivity(billVo);
                    }
                });
                fengbiParkNameTv.setText(vehicleEntity.parkRecord.parkName);
                fengbiInTimeTv.setText(vehicleEntity.parkRecord.entryTime);
                fengbiParkDurationTv.setText(DateUtil.formatTime(vehicleEntity.parkRecord.duration));
                // Label reads 支付:<amount>元, with the record's unpaid amount formatted by
                // parsrMoney.
                fengbiZhifuTv.setText("支付:" + StringUtil.parsrMoney(vehicleEntity.parkRecord.unpaidAmount) + "元");
                fengbiZhifuTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks this as a record payment, so payCallback disables this button
                        // after a success.
                        isPresentPay = true;
                        dialogManager.showPayBottomDialog(true, new PayDialogManager.OnPayListener() {
                            @Override
                            public void onPayClickListener(int payType) {
                                // Only the TYPE_PAY_NO and TYPE_PAY_OTHER page types start a
                                // payment; in the other cases the chosen pay type has no effect.
                                switch (billVo.pageType) {
                                    case BillDetailNewActivity.TYPE_PAY_HAVE:
                                        break;
                                    case BillDetailNewActivity.TYPE_PAY_NO:
                                        requestInnerPay(payType);
                                        break;
                                    case BillDetailNewActivity.TYPE_PAY_ARREAR:
                                        break;
                                    case BillDetailNewActivity.TYPE_PAY_OTHER:
                                        requestInnerPay(payType);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void initData() {
        requestIsBelong2User();
        initWidget();
        payDialogManager = new PayDialogManager(mActivity);
        progressManager = new ProgressManager(mActivity);
        mAdapter = new ArrearOrdersAdapter();
        refreshRecyclerView.setAdapter(mAdapter);
        // Load-more stays on until a later page comes back empty, which ends it through
        // finishLoadMoreWithNoMoreData.
        refreshRecyclerView.getRefreshLayout().setEnableLoadMore(true);
        refreshRecyclerView.setRefreshListener(new RRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requestArrearOrderList();
            }

            @Override
            public void onLoadMoreRequest() {
                // pageNum is raised before the request, so the response handler sees the number of
                // the page being loaded.
                pageNum++;
                requestArrearOrderList();
            }

            @Override
            public void onRetry() {
                // Retry repeats the current pageNum without changing it.
                requestArrearOrderList();
            }
        });

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtil.showToastShort("" + position);
            }
        });

        //刷新数据
        calculateMoney();
        // calculateMoney has already run on empty maps, so the total shows the formatted zero
        // until this page-1 request answers and resets the groups and selection.
        requestArrearOrderList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the bill's afterward notice only when its noticeStatus is 01 and its msg is non-empty.
     * A reminder extra, if present, is applied last and always shows the bar with its text.
     */
    private void showArrearageReminderText() {
        if (billVo != null) {
            VehicleEntity vehicleEntity = billVo.getVehicleEntity();
            if (vehicleEntity != null && vehicleEntity.afterwardNotify != null) {
//拼接欠费提醒
                if (TextUtils.equals("01", vehicleEntity.afterwardNotify.noticeStatus)) {
                    if (!TextUtils.isEmpty(vehicleEntity.afterwardNotify.msg)) {
                        rl_payment_reminder.setVisibility(View.VISIBLE);
                        tv_payment_reminder.setText(vehicleEntity.afterwardNotify.msg);
                    } else {
                        rl_payment_reminder.setVisibility(View.GONE);
                    }
                } else {
                    rl_payment_reminder.setVisibility(View.GONE);
                }

            }
        }
        if (getIntent().hasExtra("reminder")) {
            String reminder = getIntent().getStringExtra("reminder");
            rl_payment_reminder.setVisibility(View.VISIBLE);
            tv_payment_reminder.setText(reminder);
        }
    }

    /**
     * Collects the orders whose flag in mSecondMap is true, sums their unpaidAmount and shows the
     * sum followed by 元. Example: checked orders of 300 and 200 give 500, displayed as
     * parsrMoney(500) plus 元. The checked list follows HashMap key order, which is not guaranteed
     * to match list order.
     */
    private void calculateMoney() {
        mCheckedList.clear();
        totalUnpaidMoney = 0;
        //计算筛选
        for (Integer position : mSecondMap.keySet()) {
            boolean checked = mSecondMap.get(position);
            if (checked) {
                // Position keys index into mSecondList, so the map has to be rebuilt whenever that
                // list is.
                mCheckedList.add(mSecondList.get(position));
            }
        }

        //计算欠费金额
        for (int i = 0; i < mCheckedList.size(); i++) {
            SecondNode secondNode = (SecondNode) mCheckedList.get(i);
            totalUnpaidMoney += secondNode.unpaidAmount;
        }
        tv_totalMoney.setText(StringUtil.parsrMoney(totalUnpaidMoney) + "元");
    }


    /**
     * 云停车欠费列表
     */
    private void requestArrearOrderList() {
        // The handler converts the page, merges it into mFirstList, rebuilds the flat list and
        // both maps, recomputes the total and sets the whole group list on the adapter again.
        CommonCallback<CommonResponse<List<ArrearOrderEntity>>> requestCallback = new CommonCallback<CommonResponse<List<ArrearOrderEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<ArrearOrderEntity>>> call, CommonResponse<List<ArrearOrderEntity>> response) {
                List<ArrearOrderEntity> value = response.value;
                // The first page resets the merged lists and the selection. Later pages are
                // appended, and an empty later page only ends load-more and leaves the list
                // unchanged.
                if (pageNum == 1) {
                    mFirstList.clear();
                    mCheckedList.clear();
                    mSecondMap.clear();
                } else {
                    if (value == null || value.size() == 0) {
                        //没有更多数据
                        refreshRecyclerView.getRefreshLayout().finishLoadMoreWithNoMoreData();
                        return;
                    }
                }

                //转换数据
                List<FirstNode> firstList = transformArrearOrders(value);
                mFirstList.addAll(firstList);

                // Flat positions and their group indexes are rebuilt over all loaded groups, so
                // orders of a later page continue the numbering of the earlier ones.
                mSecondList.clear();
                mSecondFirstMap.clear();
                // transformSecondList also fills mSecondFirstMap, which is why that map is cleared
                // just before.
                List<BaseNode> secondList = transformSecondList(mFirstList);
                mSecondList.addAll(secondList);

                for (int i = 0; i < mSecondList.size(); i++) {
                    SecondNode secondNode = (SecondNode) mSecondList.get(i);
                    // indexOf matches through SecondNode.equals, so the key is the first position
                    // with this payOrderId; with distinct ids it equals i.
                    int index = mSecondList.indexOf(secondNode);
                    // Existing keys keep their value, so orders checked on earlier pages stay
                    // checked after load-more; after a page-1 load the map is empty and every
                    // order starts unchecked.
                    if (!mSecondMap.containsKey(index)) {
                        mSecondMap.put(index, false);
                    }
                }
                calculateMoney();
                //加载数据
                if (mFirstList.size() == 0) {
                    rlBottom.setVisibility(View.GONE);
                } else {
                    rlBottom.setVisibility(View.VISIBLE);
                }
                // The full merged list is set each time, not only the new page.
                loadData(mFirstList);
                // Before any payment, unpaid orders remain whenever any order is listed;
                // requestPay refines this from the selection.
                if (mSecondList.size() > 0) {
                    hasUnpaidOrder = true;
                } else {
                    hasUnpaidOrder = false;
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };

        // Asks for page pageNum with page size 10 for the selected plate and colour; the callback
        // above handles the answer.
        HttpManager.getInstance().getOrderApiService()
                .getDebtOrderList(mSelectPlate, mSelectPlateColor, pageNum, 10)
                .enqueue(requestCallback);
    }

    /**
     * A null list counts as empty. An empty list ends load-more when pageNum is above 1 and shows
     * the empty view on page 1; otherwise the content is shown, after the refresh indicator is
     * stopped.
     */
    public void loadData(List list) {
        if (list == null) {
            list = new ArrayList();
        }
        mAdapter.setList(list);
        refreshRecyclerView.refreshComplete();
        if (list == null || list.size() == 0) {
            if (pageNum > 1) {
                refreshRecyclerView.getRefreshLayout().finishLoadMoreWithNoMoreData();
            } else {
                refreshRecyclerView.showEmpty();
            }
        } else {
            refreshRecyclerView.showContent();
        }
    }

    /**
     * 处理二级列表和一级列表的关系
     *
     * @param firstList
     * @return
     */
    private List<BaseNode> transformSecondList(List<FirstNode> firstList) {
        // Concatenates the orders of each group and records, for every flat index added, the index
        // of its group. Example: groups of 2 and 3 orders map flat positions 0–1 to group 0 and
        // 2–4 to group 1.
        List<BaseNode> secondNodes = new ArrayList<>();

        for (int i = 0; i < firstList.size(); i++) {
            FirstNode firstNode = firstList.get(i);
            int from = secondNodes.size();
            secondNodes.addAll(firstNode.orders);
            int to = secondNodes.size();
            for (int j = from; j < to; j++) {
                mSecondFirstMap.put(j, i);
            }
        }
        return secondNodes;
    }

    /**
     * 转换欠费数据
     *
     * @param arrearOrders
     * @return
     */
    private List<FirstNode> transformArrearOrders(List<ArrearOrderEntity> arrearOrders) {
        List<FirstNode> firstNodes = new ArrayList<>();
        // A null page body yields no groups, so a page-1 response still clears and reloads the
        // list.
        if (arrearOrders == null) return firstNodes;
        for (int i = 0; i < arrearOrders.size(); i++) {
            ArrearOrderEntity orderEntity = arrearOrders.get(i);
            FirstNode node = new FirstNode();
            node.merchant = orderEntity.merchant;
            // The group's orders become its child nodes, which getChildNode returns for listing
            // under the merchant header.
            node.orders = transformOrders(orderEntity.orders);
            firstNodes.add(node);
        }
        return firstNodes;
    }

    /**
     * Copies the order fields the screen uses into a SecondNode, keeping the server's order.
     */
    private List<BaseNode> transformOrders(List<OrderEntity> orders) {
        List<BaseNode> baseNodes = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            OrderEntity orderEntity = orders.get(i);
            SecondNode node = new SecondNode();
            node.entryTime = orderEntity.entryTime;
            node.exitTime = orderEntity.exitTime;
            node.paidAmount = orderEntity.paidAmount;
            node.parkId = orderEntity.parkId;
            node.parkName = orderEntity.parkName;
            node.parkSpaceCode = orderEntity.parkSpaceCode;
            node.plate = orderEntity.plate;
            node.plateColor = orderEntity.plateColor;
            node.totalAmount = orderEntity.totalAmount;
            node.unpaidAmount = orderEntity.unpaidAmount;
            node.payOrderId = orderEntity.payOrderId;
            node.parkType = orderEntity.parkType;
            node.days = orderEntity.days;
            baseNodes.add(node);
        }
        return baseNodes;
    }

    @OnClick(R.id.buttonPay)
    public void doPay() {
        boolean hasCheck = false;
        for (Boolean checked : mSecondMap.values()) {
            if (checked) {
                hasCheck = true;
                break;
            }
        }
        if (hasCheck) {
            payDialogManager.showPayBottomDialog(isBelongToUser, new PayDialogManager.OnPayListener() {
                @Override
                public void onPayClickListener(int payType) {
                    requestPay(payType);
                }
            });
        } else {
            ToastUtil.showToastShort("请选择支付订单");
        }
    }

    /**
     * Sends the checked orders' payOrderIds as an array string together with the total, then
     * passes the returned orderParam to the PayController method for the chosen type. Example: ids
     * a and b give ["a","b"].
     */
    private void requestPay(final int payType) {
        isPresentPay = false;
        progressManager.show("");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        int size = mCheckedList.size();
        // Paying every listed order leaves none unpaid; a partial selection leaves some, and the
        // result page is told which.
        if (size == mSecondList.size()) {
            hasUnpaidOrder = false;
        } else {
            hasUnpaidOrder = true;
        }
        for (int i = 0; i < size; i++) {
            SecondNode secondNode = (SecondNode) mCheckedList.get(i);
            if (i > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append('"').append(secondNode.payOrderId).append('"');
        }
        stringBuilder.append("]");
        RLogUtil.i("orderIds=" + stringBuilder.toString());
        // Kept in both the static field and shared preferences, so payCallback can still report
        // the amount if the static value reads 0 when the result arrives.
        needPay = totalUnpaidMoney;
        RSharedPreferUtil.getInstance(this).putIntValue("needPay", needPay);
        CommonCallback<CommonResponse<PayEntity>> callback = new CommonCallback<CommonResponse<PayEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<PayEntity>> call, CommonResponse<PayEntity> response) {
                //调起支付宝
                if (payType == PayDialogManager.PAY_TYPE_ALI) {
                    PayController.payAli(mActivity, response.value.orderParam, payCallback);
                } else if (payType == PayDialogManager.PAY_TYPE_WECHAT) {
                    PayController.payWechat(mActivity, response.value.orderParam, payCallback);
                } else if (payType == PayDialogManager.PAY_TYPE_UNION) {
                    // This pay type is started without payCallback, so payCallback does not run
                    // for it from here.
                    PayController.payCloudQuickPay(mActivity, response.value.orderParam);
                } else if (payType == PayDialogManager.PAY_TYPE_CCB) {
                    PayController.ccbLong(mActivity, response.value.orderParam, payCallback);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Closes the progress dialog that requestPay opened.
                progressManager.dismiss();
            }
        };
        // Arguments are the id array, pay type, the checked total and the plate with its colour.
        HttpManager.getInstance().getOrderApiService()
                .payDebt(stringBuilder.toString(), payType, totalUnpaidMoney, mSelectPlate, mSelectPlateColor, 1)
                .enqueue(callback);
    }

    /**
     * 某个二级的checkbox点击后，取消其他一级下所有二级的选中状态
     *
     * @param secondIndex
     */
    private void checkFirstAll(int secondIndex) {
        // Looks up the clicked position's group in mSecondFirstMap and sets every order of all
        // other groups to false through its flat index, so checked orders stay within one group.
        // Example: with {0:0, 1:0, 2:1}, clicking position 2 clears positions 0 and 1.
        for (int i = 0; i < mFirstList.size(); i++) {
            if (mSecondFirstMap.get(secondIndex) == i) {
                //忽略当前的
                continue;
            }
            List<BaseNode> orders = mFirstList.get(i).orders;
            for (int j = 0; j < orders.size(); j++) {
                SecondNode node = (SecondNode) orders.get(j);
                int index = mSecondList.indexOf(node);
                mSecondMap.put(index, false);
            }
        }
    }


    /**
     * Registers the header provider as full span and the order provider; getItemType gives 1 for a
     * FirstNode and 2 for anything else, matching each provider's getItemViewType.
     */
    private class ArrearOrdersAdapter extends BaseNodeAdapter {

        public ArrearOrdersAdapter() {
            addFullSpanNodeProvider(new FirstNodeProvider());
            addNodeProvider(new SecondNodeProvider());
        }

        @Override
        protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
            BaseNode baseNode = data.get(position);
            if (baseNode instanceof FirstNode) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Header row for a merchant group; its divider line is hidden only for the first group.
     */
    private class FirstNodeProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_arrear_order_title;
        }

        @Override
        public void convert(@NotNull final BaseViewHolder baseViewHolder, @NotNull BaseNode baseNode) {
            final FirstNode firstNode = (FirstNode) baseNode;
            // Index of this group among the loaded groups; only index 0 changes the layout.
            final int firstPosition = mFirstList.indexOf(firstNode);
            RLogUtil.i("firstNode  " + firstPosition);
            final View line = baseViewHolder.getView(R.id.line);

            if (firstPosition == 0) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }

        private void checkedAll(boolean checked) {
            for (Integer position : mSecondMap.keySet()) {
                mSecondMap.put(position, checked);
            }
        }

        @Override
        public void onClick(@NotNull BaseViewHolder baseViewHolder, @NotNull View view, @NotNull BaseNode baseNode, int position) {
            getAdapter().expandOrCollapse(position);
        }
    }

    /**
     * Order row: fills the texts from the SecondNode, restores its checkbox from mSecondMap and
     * wires the checkbox and the content clicks.
     */
    private class SecondNodeProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public int getLayoutId() {
            return R.layout.adapter_arrear_order_new;
        }

        @Override
        public void convert(@NotNull final BaseViewHolder baseViewHolder, @NotNull BaseNode baseNode) {
            final SecondNode item = (SecondNode) baseNode;
            // Flat position key for this order, shared by the checkbox state and its click
            // handler.
            final int position = mSecondList.indexOf(item);
            RLogUtil.i("position=" + position);

            //更新UI
            baseViewHolder.setText(R.id.tv_arrearDays, "欠费" + item.days + "天");
            baseViewHolder.setText(R.id.tv_parkName, item.parkName);
            baseViewHolder.setText(R.id.tv_money, StringUtil.parsrMoney(item.unpaidAmount));
            baseViewHolder.setText(R.id.tv_duration, getDuration(item.entryTime, item.exitTime));
            baseViewHolder.setText(R.id.tv_parkType, ParkController.transformParkType(item.parkType));

            final CheckBox checkBox = baseViewHolder.getView(R.id.checkbox);
            //刷新选择状态
            Boolean checked = mSecondMap.get(position);
            // A missing key counts as unchecked, so a recycled view does not keep another row's
            // tick.
            if (checked != null) {
                checkBox.setChecked(checked);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the state after the click has toggled the box, then clears other
                    // groups, recomputes the total and rebinds every row so the cleared boxes
                    // update.
                    boolean checked = checkBox.isChecked();
                    mSecondMap.put(position, checked);
                    RLogUtil.i("checkbox position=" + position + " checked=" + checked);
                    checkFirstAll(position);
                    calculateMoney();
                    mAdapter.notifyDataSetChanged();
                }
            });

            //跳转到订单详情看详细的二级订单
            baseViewHolder.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens BillDetailActivity in TYPE_PAY_ARREAR mode for this single order,
                    // identified by payOrderId, plate, colour and park type.
                    BillVo vo = new BillVo();
                    vo.orderId = item.payOrderId;
                    vo.plate = item.plate;
                    vo.plateColor = item.plateColor;
                    vo.pageType = BillDetailActivity.TYPE_PAY_ARREAR;
                    vo.parkType = item.parkType;
                    IntentManager.intentToBillDetailActivity(vo);
                }
            });
        }

        /**
         * Parses both times as yyyy-MM-dd HH:mm:ss, takes the difference in seconds and formats it
         * with DateUtil.formatTime after the 停车时长： prefix. Example: entry 08:00:00 and exit
         * 09:30:00 on the same day give 5400 seconds. An unparsable time leaves the duration at 0.
         */
        private String getDuration(String in, String out) {
            int duration = 0;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long diff = simpleDateFormat.parse(in).getTime() / 1000;
                diff = simpleDateFormat.parse(out).getTime() / 1000 - diff;
                duration = (int) diff;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "停车时长：" + DateUtil.formatTime(duration);
        }

        @Override
        public void onClick(@NotNull BaseViewHolder baseViewHolder, @NotNull View view, @NotNull BaseNode baseNode, int i) {
        }

    }

    /**
     * One merchant group; its orders are returned as child nodes so the adapter lists them under
     * the header.
     */
    private class FirstNode extends BaseNode {
        public String merchant;
        public List<BaseNode> orders;

        @Override
        public List<BaseNode> getChildNode() {
            return orders;
        }
    }

    /**
     * One unpaid order row; the amounts are ints in the units parsrMoney formats.
     */
    private class SecondNode extends BaseNode {
        public String parkId;
        public String parkName;
        public int totalAmount;
        public int paidAmount;
        public int unpaidAmount;
        public String parkSpaceCode;
        public String plate;
        public int plateColor;
        public String entryTime;
        public String exitTime;
        public String payOrderId;
        public int parkType;
        public int days;

        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }


        /**
         * Equality is by payOrderId only, which mSecondList.indexOf relies on to turn a node into
         * its flat position.
         */
        @Override
        public boolean equals(Object obj) {
            SecondNode secondNode = (SecondNode) obj;
            return payOrderId.equals(secondNode.payOrderId);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(REventAction event) {
        if (event instanceof PayAction) {
            PayAction payAction = (PayAction) event;
            if (payAction.getType() == "WECHAT_PAY_SUCCESS") {
                // Re-broadcasts the result as ACTION_PAY_PARK_SUCCESS with no target class, then
                // returns to the main screen.
                REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", null));
                IntentManager.intentToMainActivity();
            }
        }
    }

    @Override
    protected String loadTitle() {
        return "账单详情";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayController.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by both pay flows. On success it closes the bottom dialog, clears the selection and
     * total, reloads the list and marks the fengbi button as paid for a record payment. It then
     * reports the amount: 0 gives a 支付成功 toast, anything else opens the pay result page and
     * finishes this screen.
     */
    private PayController.PayCallback payCallback = new PayController.PayCallback() {
        @Override
        public void onSuccess() {
            payDialogManager.dismiss();
            // Clearing the map before calculateMoney empties mCheckedList and sets the total to 0.
            mSecondMap.clear();
            calculateMoney();
            requestArrearOrderList();
            if (isPresentPay) {
                fengbiZhifuTv.setText("已支付");
                fengbiZhifuTv.setEnabled(false);
            }
            // Falls back to the amount stored in shared preferences when the static field reads 0.
            if (needPay == 0) {
                needPay = RSharedPreferUtil.getInstance(ArrearOrderListActivity.this).getInt("needPay", 0);
            }
            if (needPay == 0) {
                ToastUtil.showToastShort("支付成功");
            } else {
                IntentManager.intentToPayResult(StringUtil.parsrMoney(needPay), hasUnpaidOrder, mSelectPlate, mSelectPlateColor);
                finish();
            }
        }

        @Override
        public void onFailed(String msg) {
            // A failure only shows the message as a long toast and keeps the selection.
            ToastUtil.showToast(mActivity, msg, Toast.LENGTH_LONG);
        }
    };

    /**
     * Pays the passed bill's current parking record for its unpaidAmount; it is reached from the
     * fengbi card's dialog for TYPE_PAY_NO and TYPE_PAY_OTHER.
     */
    private void requestInnerPay(final int payType) {
        progressManager.show("正在支付");
        if (billVo.getVehicleEntity() == null) {
            return;
        }
        // Stored the same way as in requestPay, so payCallback can report this amount.
        needPay = billVo.getVehicleEntity().parkRecord.unpaidAmount;
        RSharedPreferUtil.getInstance(ArrearOrderListActivity.this).putIntValue("needPay", needPay);
        CommonCallback<CommonResponse<PayEntity>> callback = new CommonCallback<CommonResponse<PayEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<PayEntity>> call, CommonResponse<PayEntity> response) {
                //调起支付宝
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

            @Override
            public void onFail(Call<CommonResponse<PayEntity>> call, int code, String message) {
                super.onFail(call, code, message);
                // Failure code 15 closes the record dialog; code 16 sends ACTION_PAY_PARK_SUCCESS
                // aimed at BillDetailNewActivity and returns to the main screen. Other codes get
                // only the base handling.
                if (code == 15) {
                    dialogManager.dismiss();
                } else if (code == 16) {
                    REventBusManager.getInstance().sendMessage(new PayAction("ACTION_PAY_PARK_SUCCESS", BillDetailNewActivity.class));
                    IntentManager.intentToMainActivity();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        };
        // Sends the record id, pay type, the vehicle's plate and colour, and needPay as the
        // amount.
        HttpManager.getInstance().getOrderApiService().payInner(billVo.getVehicleEntity().parkRecord.parkRecordId,
                payType, billVo.getVehicleEntity().plate, billVo.getVehicleEntity().plateColor, null, needPay, 0, 1).enqueue(callback);
    }

    private void hidePaymentReminder() {
        rl_payment_reminder.setVisibility(View.GONE);
    }

    private void showPaymentReminder(String text) {
        if (!TextUtils.isEmpty(text)) {
            rl_payment_reminder.setVisibility(View.VISIBLE);
        } else {
            hidePaymentReminder();
        }
    }

    /**
     * Calls the user API's isBelongToUser for the selected plate and colour and keeps the answer
     * in isBelongToUser for doPay's dialog.
     */
    private void requestIsBelong2User() {
        CommonCallback<CommonResponse<Boolean>> callback = new CommonCallback<CommonResponse<Boolean>>() {
            @Override
            public void onSuccess(Call<CommonResponse<Boolean>> call, CommonResponse<Boolean> response) {
                // Decides which options the bottom pay dialog offers. Until a response arrives the
                // value stays true, and a failed request or an answer without a value sets it to
                // false.
                isBelongToUser = Boolean.TRUE.equals(response.value);
            }

            @Override
            public void onFail(Call<CommonResponse<Boolean>> call, int code, String message) {
                super.onFail(call, code, message);
                isBelongToUser = false;
            }
        };
        HttpManager.getInstance().getUserApiService().isBelongToUser(mSelectPlate, mSelectPlateColor).enqueue(callback);
    }
}
