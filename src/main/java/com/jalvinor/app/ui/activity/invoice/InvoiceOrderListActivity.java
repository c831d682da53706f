/*
 * Shows the user's invoiceable parking orders grouped under parent entries, lets the user tick
 * orders of one group and one record type, and passes the ticked order ids, park id and paid total
 * to the invoice-opening screen. On start it fetches the vehicle list, builds a plate filter in
 * the title bar, and only then requests pages of orders. Each successful page is appended to
 * mFirstList, and the flat order list and index maps are rebuilt from it. Checked state lives in
 * mSecondMap, keyed by flat position, and calculateMoney derives mCheckedList and totalPaidMoney
 * from it after every change. The node adapter's two providers draw groups and orders, and the
 * order checkbox feeds back into checkFirstAll and calculateMoney.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ren.core.util.RLogUtil;
import com.ren.ui_core.view.RRefreshRecyclerView;
import com.ren.ui_core.view.RTitleBar;
import com.jalvinor.app.R;
import com.jalvinor.app.R2;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.InvoiceOrderEntity;
import com.jalvinor.app.http.entity.InvoiceOrderParentEntity;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.controller.PayController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.PopwindowManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.InvoiceVo;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class InvoiceOrderListActivity extends BaseTitleBarActivity {

    @BindView(R2.id.recyclerView)
    RRefreshRecyclerView refreshRecyclerView;
    /**
     * Created in setTitleRight once vehicles arrive; it shows and dismisses the plate option list.
     */
    private PopwindowManager popwindowManager;
    @BindView(R2.id.lyNoData)
    LinearLayout lyNoData;

    @BindView(R2.id.rl_bottom)
    RelativeLayout rl_bottom;
    @BindView(R2.id.tv_orderInfo)
    TextView tv_orderInfo;

    /**
     * Page of the current request: refresh and plate switches set it to 1, load-more increments
     * it, and retry reuses it; onSuccess reads it to decide whether to drop earlier groups.
     */
    private int pageNum = 1;

    /**
     * Plate sent as the filter, or the 'all' label; it stays null until the vehicle request
     * succeeds, and requestInvoiceOrderList shows the empty view while it is empty.
     */
    private String mSelectPlate;
    /**
     * Colour of the chosen vehicle's plate; -1 with the 'all' label, in which case the request
     * sends null instead.
     */
    private int mSelectPlateColor;


    private ProgressManager progressManager;

    private InvoiceOrderAdapter mAdapter;

    /**
     * Groups of every page loaded since the last page-1 load; this whole list is what the adapter
     * displays.
     */
    private List<FirstNode> mFirstList = new ArrayList<>();

    /**
     * Orders whose mSecondMap entry is true, rebuilt on each calculateMoney call; toInvoiceOpen
     * reads it.
     */
    private List<BaseNode> mCheckedList = new ArrayList<>();


    /**
     * Orders of all loaded groups flattened in group order; its indexes are the keys of mSecondMap
     * and mSecondFirstMap.
     */
    private List<BaseNode> mSecondList = new ArrayList<>();
    /**
     * Key is an order's flat index in mSecondList; value is whether it is checked. A page-1 load
     * (refresh or plate switch) starts it afresh.
     */
    private Map<Integer, Boolean> mSecondMap = new HashMap<>();
    /**
     * Flat order index to the index of its group in mFirstList, filled by transformSecondList.
     */
    private Map<Integer, Integer> mSecondFirstMap = new HashMap<>();
    /**
     * Sum of paidAmount over mCheckedList, in the integer units the response uses.
     */
    private int totalPaidMoney = 0;

    @Override
    protected int initLayout() {
        return R.layout.activity_invoice_order_list;
    }

    @Override
    protected String loadTitle() {
        return "可开票订单";
    }

    /**
     * Wires the adapter and the pull-to-refresh callbacks, shows the zero summary, then starts the
     * vehicle request; the first order request runs from that request's success.
     */
    @Override
    public void initData() {
        progressManager = new ProgressManager(mActivity);
        mAdapter = new InvoiceOrderAdapter();
        refreshRecyclerView.setAdapter(mAdapter);
        refreshRecyclerView.setRefreshListener(new RRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requestInvoiceOrderList();
            }

            @Override
            public void onLoadMoreRequest() {
                pageNum++;
                requestInvoiceOrderList();
            }

            @Override
            public void onRetry() {
                // Retry repeats the current page without changing pageNum.
                requestInvoiceOrderList();
            }
        });
        calculateMoney();
        requestCars();
    }

    /**
     * Recomputes mCheckedList and totalPaidMoney from mSecondMap and writes the summary line.
     * Example: with positions 0 and 3 checked at paidAmount 150 and 250, mCheckedList holds two
     * orders and the text is 2个订单,共 followed by parsrMoney(400). mCheckedList follows HashMap key
     * iteration order, not list order.
     */
    private void calculateMoney() {
        mCheckedList.clear();
        totalPaidMoney = 0;
        for (Integer secondPosition : mSecondMap.keySet()) {
            boolean checked = mSecondMap.get(secondPosition);
            if (checked) {
                mCheckedList.add(mSecondList.get(secondPosition));
            }
        }
        for (int i = 0; i < mCheckedList.size(); i++) {
            SecondNode node = (SecondNode) mCheckedList.get(i);
            totalPaidMoney += node.paidAmount;
        }
        String orderInfo;
        // With nothing checked a fixed zero text is shown and parsrMoney is not called.
        if (mCheckedList.size() == 0) {
            orderInfo = "0个订单,共0.00元（不可开票额度0.00元）";
        } else {
            orderInfo = mCheckedList.size() + "个订单,共" + StringUtil.parsrMoney(totalPaidMoney) + "元（不可开票额度0.00元）";
        }
        tv_orderInfo.setText(orderInfo);
    }

    /**
     * Sets every known position to unchecked but keeps the keys, so rows still find an entry when
     * they bind; putting over an existing key does not change the map's structure, so writing
     * inside the loop is allowed.
     */
    private void resetCheckedData() {
        for (Map.Entry<Integer, Boolean> item : mSecondMap.entrySet()) {
            Integer position = item.getKey();
            mSecondMap.put(position, false);
        }
        calculateMoney();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up the plate filter on the title bar's right text. It starts at the 'all' label, and
     * each click rebuilds the options from the vehicle list, which may be null or empty, leaving
     * only 'all'.
     */
    private void setTitleRight(final List<VehicleEntity> list) {

        popwindowManager = new PopwindowManager();

        final TextView rightView = titleBar.getView(RTitleBar.Views.rightTextView);
        Drawable rightDrawable = getDrawable(R.mipmap.arrow_more);
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        mSelectPlate = getString(R.string.condition_all);
        mSelectPlateColor = -1;

        rightView.setText(getString(R.string.condition_all));
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> conditionList = new ArrayList<>();
                conditionList.add(getString(R.string.condition_all));
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        conditionList.add(list.get(i).plate);
                    }
                }

                // Option 0 is 'all' and option k maps to vehicle k-1, hence the minus one in the
                // colour lookup. Example: vehicles [A, B] give options [all, A, B], and tapping
                // position 2 picks B's plate and colour.
                popwindowManager.showListWindow(rightView, conditionList, new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        popwindowManager.dismiss();
                        final String pop_name = conditionList.get(position);
                        if (position != 0) {
                            mSelectPlate = pop_name;
                            mSelectPlateColor = list.get(position - 1).plateColor;
                        } else {
                            mSelectPlate = pop_name;
                            mSelectPlateColor = -1;
                        }
                        // A plate switch restarts at page 1 and clears all checks before
                        // requesting, so totals from the old filter do not carry over.
                        pageNum = 1;
                        rightView.setText(pop_name);
                        resetCheckedData();
                        requestInvoiceOrderList();
                    }
                });
            }
        });
    }

    /**
     * Requests one page with page size 10 for the current filter; the 'all' label sends an empty
     * plate and a null colour, any other plate sends plate and colour.
     */
    private void requestInvoiceOrderList() {
        // Covers calls made before the vehicle request has set the filter, such as an early
        // pull-to-refresh.
        if (TextUtils.isEmpty(mSelectPlate)) {
            refreshRecyclerView.showEmpty();
            lyNoData.setVisibility(View.VISIBLE);
            return;
        }
        Call<CommonResponse<List<InvoiceOrderParentEntity>>> call;
        if (TextUtils.equals(getString(R.string.condition_all), mSelectPlate)) {
            call = HttpManager.getInstance().getInvoiceApiService().getInvoiceOrderList("", null, pageNum, 10);
        } else {
            call = HttpManager.getInstance().getInvoiceApiService().getInvoiceOrderList(mSelectPlate, mSelectPlateColor, pageNum, 10);
        }
        call.enqueue(new CommonCallback<CommonResponse<List<InvoiceOrderParentEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<InvoiceOrderParentEntity>>> call, CommonResponse<List<InvoiceOrderParentEntity>> response) {

                // Only a page-1 response drops earlier groups and checks; later pages append.
                if (pageNum == 1) {
                    mFirstList.clear();
                    mCheckedList.clear();
                    mSecondMap.clear();
                }
                // The flat list and group map are rebuilt from all of mFirstList; since new groups
                // are appended at the end, earlier orders keep their indexes and new orders get
                // higher ones.
                mSecondList.clear();
                mSecondFirstMap.clear();

                // A null response value becomes an empty group list here.
                List<FirstNode> orderParentList = transformOrderParentList(response.value);
                mFirstList.addAll(orderParentList);
                List<BaseNode> secondList = transformSecondList(mFirstList);
                mSecondList.addAll(secondList);


                for (int i = 0; i < mSecondList.size(); i++) {
                    SecondNode second = (SecondNode) mSecondList.get(i);
                    // indexOf matches by payOrderId through SecondNode.equals, so this equals i
                    // unless an earlier order has the same id.
                    int secondPosition = mSecondList.indexOf(second);
                    // Orders of earlier pages keep their checked state; new positions start
                    // unchecked.
                    if (!mSecondMap.containsKey(secondPosition)) {
                        mSecondMap.put(secondPosition, false);
                    }
                }
                calculateMoney();

                // The bottom bar holding the summary and next button shows only when at least one
                // group is loaded.
                if (mFirstList.size() == 0) {
                    rl_bottom.setVisibility(View.GONE);
                } else {
                    rl_bottom.setVisibility(View.VISIBLE);
                }

                // The whole accumulated group list is handed over, not just the new page.
                loadData(mFirstList);
                // A later page with no groups ends load-more, even with earlier pages loaded.
                if (pageNum > 1 && orderParentList.isEmpty()) {
                    refreshRecyclerView.getRefreshLayout().finishLoadMoreWithNoMoreData();
                }
                lyNoData.setVisibility((mFirstList == null || mFirstList.size() == 0) ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * data is empty only when no group is loaded at all. On later pages that ends load-more;
     * otherwise it shows the empty view.
     */
    public void loadData(List data) {
        // The adapter's data is replaced with the list passed in, and refreshComplete ends the
        // running refresh or load-more before the empty or content state is chosen.
        mAdapter.setNewInstance(data);
        mAdapter.notifyDataSetChanged();

        refreshRecyclerView.refreshComplete();
        if (data == null || data.size() == 0) {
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
     * Flattens the groups' orders into one list and records each flat index's group index in
     * mSecondFirstMap. Example: groups of 2 and 3 orders give indexes 0-1 mapped to 0 and 2-4
     * mapped to 1. It writes into the field directly, so the caller clears that map first.
     */
    private List<BaseNode> transformSecondList(List<FirstNode> list) {
        List<BaseNode> secondList = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            FirstNode firstNode = list.get(j);
            int startPosition = secondList.size();
            secondList.addAll(firstNode.orders);
            int endPosition = secondList.size();
            for (int i = startPosition; i < endPosition; i++) {
                mSecondFirstMap.put(i, j);
            }
        }
        return secondList;
    }

    /**
     * Wraps each response entry in a FirstNode whose merchant holds the entry's parkId and whose
     * orders are the converted orders; a null list gives an empty result.
     */
    private List<FirstNode> transformOrderParentList(List<InvoiceOrderParentEntity> responseList) {
        List<FirstNode> orderParentList = new ArrayList<>();
        if (responseList == null) {
            return orderParentList;
        }
        for (int i = 0; i < responseList.size(); i++) {
            InvoiceOrderParentEntity invoiceOrderParentEntity = responseList.get(i);
            FirstNode node = new FirstNode();
            node.merchant = invoiceOrderParentEntity.parkId;
            List<BaseNode> secondNodeList = transformInvoiceOrder(invoiceOrderParentEntity.orders);
            node.orders = secondNodeList;
            orderParentList.add(node);
        }
        return orderParentList;
    }

    /**
     * Copies each order entity into a SecondNode field by field; the entity's paidTime becomes
     * payTime.
     */
    private List<BaseNode> transformInvoiceOrder(List<InvoiceOrderEntity> response) {
        List<BaseNode> list = new ArrayList<>();
        for (int i = 0; i < response.size(); i++) {
            InvoiceOrderEntity invoiceOrderEntity = response.get(i);
            SecondNode node = new SecondNode();
            node.paidAmount = invoiceOrderEntity.paidAmount;
            node.parkId = invoiceOrderEntity.parkId;
            node.parkName = invoiceOrderEntity.parkName;
            node.plate = invoiceOrderEntity.plate;
            node.plateColor = invoiceOrderEntity.plateColor;
            node.totalAmount = invoiceOrderEntity.totalAmount;
            node.unpaidAmount = invoiceOrderEntity.unpaidAmount;
            node.payOrderId = invoiceOrderEntity.payOrderId;
            node.payTime = invoiceOrderEntity.paidTime;
            node.payType = invoiceOrderEntity.payType;
            node.duration = invoiceOrderEntity.duration;
            node.recordType = invoiceOrderEntity.recordType;
            node.parkType = invoiceOrderEntity.parkType;

            list.add(node);
        }
        return list;
    }

    /**
     * Fetches the vehicle list with argument 1; on success it builds the plate filter and then
     * loads the first page.
     */
    private void requestCars() {
        HttpManager.getInstance().getUserApiService().getMyCars(1).enqueue(new CommonCallback<CommonResponse<List<VehicleEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<VehicleEntity>>> call, CommonResponse<List<VehicleEntity>> response) {
                setTitleRight(response.value);
                requestInvoiceOrderList();
            }
        });
    }

    /**
     * Requires at least one checked order, then joins the checked payOrderIds into a bracketed,
     * quoted, comma-separated string, e.g. orders a1 and b2 give ["a1","b2"]. parkId comes from
     * the last checked order in loop order, and money is the current totalPaidMoney.
     */
    @OnClick(R2.id.btn_next)
    public void toInvoiceOpen() {
        if (mCheckedList.size() == 0) {
            ToastUtil.showToastShort("请选择需开发票订单");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        String parkId = "";
        for (int i = 0; i < mCheckedList.size(); i++) {
            SecondNode node = (SecondNode) mCheckedList.get(i);
            parkId = node.parkId;
            if (i > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append('"');
            stringBuilder.append(node.payOrderId);
            stringBuilder.append('"');
        }
        stringBuilder.append("]");
        RLogUtil.i("orderIds=" + stringBuilder.toString());
        InvoiceVo invoiceVo = new InvoiceVo();
        invoiceVo.orders = stringBuilder.toString();
        invoiceVo.parkId = parkId;
        invoiceVo.money = totalPaidMoney;
        IntentManager.intentToInvoiceOpenListActivity(invoiceVo);
    }

    /**
     * Node adapter with the group provider spanning the full row; getItemType returns 1 for groups
     * and 2 for anything else, matching the providers' getItemViewType values.
     */
    private class InvoiceOrderAdapter extends BaseNodeAdapter {

        public InvoiceOrderAdapter() {
            addFullSpanNodeProvider(new FirstNodeProvider());
            addNodeProvider(new SecondNodeProvider());
        }

        @Override
        protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
            BaseNode node = data.get(position);
            if (node instanceof FirstNode) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Draws a group header and expands or collapses its orders on click.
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
        public void convert(@NotNull BaseViewHolder helper, BaseNode data) {
            FirstNode firstNode = (FirstNode) data;
            // The divider line is hidden for the first group only.
            int position = mFirstList.indexOf(firstNode);
            RLogUtil.i("firstNode  " + position);
            View viewLine = helper.getView(R.id.line);
            if (position == 0) {
                viewLine.setVisibility(View.GONE);
            } else {
                viewLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {
            // position here is the adapter position of the clicked header.
            getAdapter().expandOrCollapse(position);
        }
    }

    // Unchecks orders of other groups and, within the clicked group, orders of a different record type
    private void checkFirstAll(int secondPosition) {
        // Afterwards checks remain only in the clicked order's group and record type; the clicked
        // order matches its own record type, so its new state is kept.
        for (int i = 0; i < mFirstList.size(); i++) {
            // mSecondFirstMap gives the clicked order's group index; the Integer is unboxed to
            // compare with i.
            if (mSecondFirstMap.get(secondPosition) == i) {
                List<BaseNode> firstOrders = mFirstList.get(i).orders;
                SecondNode clickNode = (SecondNode) mSecondList.get(secondPosition);
                for (int j = 0; j < firstOrders.size(); j++) {
                    SecondNode node = (SecondNode) firstOrders.get(j);
                    if (node.recordType != clickNode.recordType) {
                        int position = mSecondList.indexOf(node);
                        mSecondMap.put(position, false);
                    }

                }
            } else {
                List<BaseNode> firstOrders = mFirstList.get(i).orders;
                for (int j = 0; j < firstOrders.size(); j++) {
                    SecondNode node = (SecondNode) firstOrders.get(j);
                    int position = mSecondList.indexOf(node);
                    mSecondMap.put(position, false);
                }
            }
        }
    }

    /**
     * Draws one order row with its checkbox bound to mSecondMap.
     */
    private class SecondNodeProvider extends BaseNodeProvider {

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public int getLayoutId() {
            return R.layout.adapter_invoice_order;
        }

        @Override
        public void convert(@NotNull BaseViewHolder helper, BaseNode data) {
            SecondNode node = (SecondNode) data;
            // The row's flat position is found through SecondNode.equals and captured by the click
            // listener below.
            int position = mSecondList.indexOf(node);
            RLogUtil.i("position=" + position);
            helper.setText(R.id.tv_parkName, node.parkName);
            // Record type 1 is labelled with the help_pay string instead of the park type.
            if (node.recordType == 1) {
                //代缴
                helper.setText(R.id.tv_parkType, getString(R.string.help_pay));
            } else {
                String parkType = ParkController.transformParkType(node.parkType);
                helper.setText(R.id.tv_parkType, parkType);
            }
            helper.setText(R.id.tv_plate, "车牌号码：" + node.plate + "/" + BizUtils.getPlateColorName(node.plateColor));
            helper.setText(R.id.tv_payTime, "支付时间：" + node.payTime);

            helper.getView(R.id.tv_orderNo).setVisibility(View.GONE);
            helper.setText(R.id.tv_money, StringUtil.parsrMoney(node.paidAmount) + "元");
            helper.setText(R.id.tv_duration, "支付方式：" + PayController.transformResponsePayType(node.payType));

            CheckBox checkBox = helper.getView(R.id.checkbox);
            // Every flat position gets an entry when a page loads, so this lookup finds a value to
            // unbox.
            checkBox.setChecked(mSecondMap.get(position));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled when the click arrives, so this reads the
                    // new state. After storing it, conflicting checks are cleared, totals
                    // recomputed and all rows redrawn so cleared boxes update.
                    boolean checked = checkBox.isChecked();
                    mSecondMap.put(position, checked);
                    RLogUtil.i("checkbox position=" + position + " checked=" + checked);
                    checkFirstAll(position);
                    calculateMoney();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Row clicks do nothing; only the checkbox changes the selection.
         */
        @Override
        public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, BaseNode data, int position) {

        }
    }

    /**
     * Group node; merchant holds the group's parkId and getChildNode exposes its orders to the
     * node adapter.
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
     * Order node filled from one response order; amounts are ints copied as received.
     */
    private class SecondNode extends BaseNode {
        public String parkId;
        public String payOrderId;
        public String parkName;
        public String plate;
        public int plateColor;
        public int parkType;
        public String payTime;
        public int totalAmount;
        public int paidAmount;
        public int unpaidAmount;
        public int payType;
        public int recordType;
        public int duration;

        /**
         * Two orders are equal when their payOrderId matches; every indexOf over mSecondList
         * relies on this.
         */
        @Override
        public boolean equals(Object obj) {
            SecondNode secondNode = (SecondNode) obj;
            return payOrderId.equals(secondNode.payOrderId);
        }

        @Override
        public List<BaseNode> getChildNode() {
            // A null child list makes the order a leaf.
            return null;
        }
    }
}
