/*
 * Shows the user's paged message list, records which messages were opened on this device, and
 * sends each message to a screen chosen by its event type. initData wires the list, the empty
 * view, pull-to-refresh and load-more to requestList, which fetches page mPageNo with 10 items per
 * page. It then replaces or extends mList, pushes the unread count into the activity-scoped
 * SharedViewModel, and lets updateList adjust read states before handing the list to the adapter.
 * Tapping an unread item stores its id in shared preferences, asks the server to mark it read
 * (which reloads page 1), and calls jump2Page. The static routing methods chain network lookups
 * (bound cars, park record, debts, orders by plate) and open detail screens through the top
 * activity or IntentManager.
 */
package com.jalvinor.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.ui.RActivityStackManager;
import com.ren.core.ui.activity.RActivity;
import com.ren.core.util.RSharedPreferUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.MessageAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ArrearOrderEntity;
import com.jalvinor.app.http.entity.MessageBean;
import com.jalvinor.app.http.entity.MessageResponse;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.http.entity.ParkRecordRes;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.http.service.UserApiService;
import com.jalvinor.app.ui.activity.BillDetailActivity;
import com.jalvinor.app.ui.activity.BillDetailNewActivity;
import com.jalvinor.app.ui.activity.ResultPayActivity;
import com.jalvinor.app.ui.activity.TradeRecordActivity;
import com.jalvinor.app.ui.activity.month.MonthCardMineActivity;
import com.jalvinor.app.ui.adapter.MessageListAdapter;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.state.SharedViewModel;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 消息列表
 */
@RBindEventBus
public class MessageFragment extends BaseFragment {

    /**
     * These five views are filled by MessageFragment_ViewBinding, which also sends clicks on the
     * read-all text to onClickReadAllMessages.
     */
    @BindView(R.id.tv_read_all)
    TextView readAllTv;
    @BindView(R.id.lyNoData)
    LinearLayout lyNoData;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.refresh_header)
    ClassicsHeader refreshHeader;

    /**
     * The adapter receives data only through updateList, which always passes the whole of mList.
     */
    private MessageListAdapter mAdapter;

    /**
     * One-based page number with a page size of 10. It is reset to 1 for a pull-to-refresh, a
     * MessageAction or a read-state change, and the next successful response then replaces the list instead of appending
     * to it.
     */
    private int mPageNo = 1;
    /**
     * Holds every loaded page in server order. Click positions index straight into it, so it must
     * match what the adapter was last given.
     */
    private List<MessageBean> mList = new ArrayList<>();

    /**
     * Taken from the activity's ViewModelProvider, so anything sharing that activity sees the
     * unread count set on each successful load.
     */
    private SharedViewModel model;
    /**
     * Static so the static routing methods can show a dialog. It is replaced each time initData
     * runs and is null before that, which makes show and dismiss do nothing.
     */
    private static ProgressManager progressManager;

    @Override
    public int initLayout() {
        return R.layout.fragment_message;
    }

    /**
     * progressManager and model are created before the first request, because the callbacks and
     * routing methods use them.
     */
    @Override
    public void initData() {
        progressManager = new ProgressManager(requireActivity());

        model = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);

        mAdapter = new MessageListAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position comes from the adapter but is looked up in mList, relying on the
                // two holding the same items in the same order.
                MessageBean bean = mList.get(position);

                // Only items whose status is still "01" are recorded and sent; updateList turns
                // locally recorded "01" items into "00".
                if (TextUtils.equals("01", bean.status)) {
                    // Storing the id locally first means a list reloaded before the server applies
                    // the change still shows the item as read.
                    saveReadMsgId(getActivity(), bean.pkMsgId);
                    requestReadAllMessage(bean.pkMsgId);
                }

                // Navigation does not wait for the read request to finish.
                jump2Page(bean);

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        mRecyclerView.setAdapter(mAdapter);

        // A tap on the empty view retries with the current mPageNo, without resetting it.
        lyNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestList();
            }
        });

        refreshHeader.setAccentColor(getResources().getColor(R.color.white));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageNo = 1;
                requestList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request (and taken back if it fails). Because it
                // is then not 1, a success appends rather than replaces.
                mPageNo++;
                requestList();
            }
        });

        // The read-all link stays hidden until a load finds at least one message. INVISIBLE keeps
        // its layout space.
        readAllTv.setVisibility(View.INVISIBLE);
        requestList();
    }

    /**
     * Any non-null MessageAction reloads from page 1 on the main thread. The event is ignored once
     * the fragment has no activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageAction action) {
        if (action != null && getActivity() != null) {
            mPageNo = 1;
            requestList();
        }
    }

    /**
     * Requests page mPageNo of 10 items. If the service returns no Call, nothing is sent.
     */
    public void requestList() {
        Call<CommonResponse<MessageResponse>> call = HttpManager.getInstance().getUserApiService().getMessageList(mPageNo, 10);
        if (call == null) return;

        call.enqueue(new CommonCallback<CommonResponse<MessageResponse>>() {
            @Override
            public void onSuccess(Call<CommonResponse<MessageResponse>> call, CommonResponse<MessageResponse> response) {
                // Example: after a pull-to-refresh, the 20 items already held are cleared and the
                // new first page becomes the whole list; for page 3, the new items are appended
                // after those 20.
                if (mPageNo == 1) mList.clear();

                MessageResponse value = response.value;
                if (value != null) {
                    // The unread count is updated even when the page carries no items.
                    model.unReadCount.setValue(value.count);
                    if (value.jsonObjects != null) {
                        mList.addAll(value.jsonObjects);
                        // The adapter is refreshed only when the response actually includes items.
                        updateList();
                    }
                }

                // Both indicators are finished whichever gesture started the request, since the
                // callback does not know which one it was.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                // An empty list decides between the no-data view and the read-all link; the
                // recycler itself is made visible either way.
                boolean isEmpty = (mList == null || mList.size() == 0);
                mRecyclerView.setVisibility(View.VISIBLE);
                lyNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                readAllTv.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onFail(Call<CommonResponse<MessageResponse>> call, int code, String message) {
                super.onFail(call, code, message);
                // On an API error, the list is hidden and the no-data view is shown, so tapping it
                // retries the same page.
                mRecyclerView.setVisibility(View.GONE);
                lyNoData.setVisibility(View.VISIBLE);
                readAllTv.setVisibility(View.INVISIBLE);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The page that failed is asked for again by the next load-more.
                if (mPageNo > 1) mPageNo--;
            }

            @Override
            public void onFailure(Call<CommonResponse<MessageResponse>> call, Throwable t) {
                super.onFailure(call, t);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (mPageNo > 1) mPageNo--;
            }
        });
    }

    /**
     * The empty id makes requestReadAllMessage send an empty id list, the form this screen uses
     * for its read-all action.
     */
    @OnClick(R.id.tv_read_all)
    public void onClickReadAllMessages(View v) {
        requestReadAllMessage("");
    }

    /**
     * Sends a list with zero ids (empty or null msgId) or one id. On success it reloads from page
     * 1.
     */
    public void requestReadAllMessage(String msgId) {
        UserApiService apiService = HttpManager.getInstance().getUserApiService();
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(msgId)) list.add(msgId);
        // Only success is handled here; failures get just the base CommonCallback behaviour.
        apiService.updateMessageState(list).enqueue(new CommonCallback<CommonResponse<String>>() {
            @Override
            public void onSuccess(Call<CommonResponse<String>> call, CommonResponse<String> response) {
                mPageNo = 1;
                requestList();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Static and driven by the top activity from RActivityStackManager rather than this fragment,
     * so it needs no fragment instance. Event types not listed here open nothing.
     */
    public static void jump2Page(MessageBean bean) {
        String eventType = bean.eventType;
        if (TextUtils.equals("ClientCarEntryNotice", eventType)) {//入场通知
            // For entry notices, the message's orderId is passed on as the park record id, but
            // only after checking that the plate is still bound.
            judgeIsMyCar(bean.plate, bean.orderId);
        } else if (TextUtils.equals("ClientShortFeeExitNotice", eventType)) {//离场消息(短停)
            RActivity context = RActivityStackManager.getTopActivity();
            Intent intent = new Intent(context, TradeRecordActivity.class);
            // Unlike ClientWaitPayNotice below, this branch also passes the plate colour.
            intent.putExtra("position", 2);
            intent.putExtra("targetPlateNum", bean.plate);
            intent.putExtra("targetPlateColor", bean.plateColor);
            context.startActivity(intent);
        } else if (TextUtils.equals("ClientPayNotice", eventType)
                || TextUtils.equals("ClientAfterWardPayNotice", eventType)) {//缴费成功(欠费)
            BillVo billVo = new BillVo();
            billVo.pageType = BillDetailActivity.TYPE_PAY_HAVE;
            billVo.plate = bean.plate;
            // plateColor travels as a string on the message and is parsed only when non-empty. An
            // empty value leaves BillVo's default colour.
            if (!TextUtils.isEmpty(bean.plateColor)) {
                billVo.plateColor = Integer.parseInt(bean.plateColor);
            }
            // Payment notices use payOrderId, not orderId.
            billVo.orderId = bean.payOrderId;
            IntentManager.intentToBillDetailActivity(billVo);
        } else if (TextUtils.equals("ClientWaitPayNotice", eventType)) {//待缴账单
            RActivity context = RActivityStackManager.getTopActivity();
            Intent intent = new Intent(context, TradeRecordActivity.class);
            intent.putExtra("position", 2);
            intent.putExtra("targetPlateNum", bean.plate);
            context.startActivity(intent);
        } else if (TextUtils.equals("ClientMonthEffectNotice", eventType)
                || TextUtils.equals("ClientMonthSoonUnEffectNotice", eventType)
                || TextUtils.equals("ClientMonthRePayEffectNotice", eventType)) {//月卡生效（即将生效)
            RActivity context = RActivityStackManager.getTopActivity();
            Intent intent = new Intent(context, MonthCardMineActivity.class);
            // CLEAR_TOP reuses a MonthCardMineActivity already in the task and closes the
            // activities above it. The index extra is 0 for these three notices and 1 for the
            // expiry notice below.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index", 0);
            context.startActivity(intent);
        } else if (TextUtils.equals("ClientMonthUnEffectNotice", eventType)) {//月卡失效
            RActivity context = RActivityStackManager.getTopActivity();
            Intent intent = new Intent(context, MonthCardMineActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index", 1);
            context.startActivity(intent);
        } else if (TextUtils.equals("ClientCarAuthSuccessNotice", eventType)
                || TextUtils.equals("ClientCarAuthFailNotice", eventType)
                || TextUtils.equals("ClientCarAuthToCheckPlateColorNotice", eventType)) {//人工核实车辆结果
            IntentManager.intentToCarManagerActivity();
        } else if (TextUtils.equals("ClientRecommendNotice", eventType)) {//投诉消息
            IntentManager.intentToComplainMineListActivity();
        } else if (TextUtils.equals("ClientGetCouponNotice", eventType)) {//领券成功
            IntentManager.intentToCouponMyActivity();
        } else if (TextUtils.equals("ClientRejectEnterAlertNotice", eventType)
                || TextUtils.equals("ClientRejectExitAlertNotice", eventType)) {//进离场拒绝
            // Reject alerts look up orders by plate with no callback, so a plate with nothing
            // found ends in a toast.
            MessageFragment.findOrdersByPlate(bean.plate, bean.plateColor);
        }
    }

    /**
     * 检查是否绑定车辆
     */
    public static void judgeIsMyCar(String plateNum, String parkRecordId) {
        HttpManager.getInstance().getUserApiService().getMyCars(1).enqueue(new CommonCallback<CommonResponse<List<VehicleEntity>>>() {
            @Override
            public void onSuccess(Call<CommonResponse<List<VehicleEntity>>> call, CommonResponse<List<VehicleEntity>> response) {
                if (response != null && response.value != null && response.value.size() > 0) {
                    List<VehicleEntity> value = response.value;
                    List<String> plateList = new ArrayList<>();
                    for (VehicleEntity entity : value) {
                        plateList.add(entity.plate);
                    }
                    if (plateList.contains(plateNum)) {
                        requestInnerParkRecord(plateNum, parkRecordId);
                    } else {
                        ToastUtil.showToastShort("当前车辆已解绑，信息详情不可查看。");
                    }
                } else {
                    ToastUtil.showToastShort("当前车辆已解绑，信息详情不可查看。");
                }
            }

            @Override
            public void onFail(Call<CommonResponse<List<VehicleEntity>>> call, int code, String message) {
                super.onFail(call, code, message);
                requestInnerParkRecord(plateNum, parkRecordId);
            }
        });
    }

    /**
     * A BillVo is built only when the record comes back. A null value still goes to getArrears
     * with a null BillVo, which always ends in the vehicle-left toast.
     */
    private static void requestInnerParkRecord(final String plate, final String parkRecordId) {
        HttpManager.getInstance().getParkApiService().getInnerParkRecordDetail(parkRecordId).enqueue(new CommonCallback<CommonResponse<ParkRecordEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<ParkRecordEntity>> call, CommonResponse<ParkRecordEntity> response) {
                BillVo billVo = null;

                if (response.value != null) {
                    billVo = new BillVo();
                    billVo.pageType = BillDetailNewActivity.TYPE_PAY_OTHER;
                    billVo.plate = plate;
                    billVo.plateColor = response.value.plateColor;
                    billVo.parkRecordId = parkRecordId;
                }

                getArrears(plate, billVo);
            }

            @Override
            public void onFail(Call<CommonResponse<ParkRecordEntity>> call, int code, String message) {
                super.onFail(call, code, message);
                // The server's message is shown only when it is non-empty.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(message);
                }
            }
        });
    }

    /**
     * The colour is sent as an empty string unless the BillVo already carries a vehicle entity.
     * Debts are then fetched as page 1 with up to 99 items.
     */
    private static void getArrears(final String plate, final BillVo billVo) {
        String plateColor = "";
        if (billVo != null && billVo.getVehicleEntity() != null) {
            plateColor = String.valueOf(billVo.plateColor);
        }
        HttpManager.getInstance().getOrderApiService().getDebtOrderList(plate, plateColor, 1, 99).
                enqueue(new CommonCallback<CommonResponse<List<ArrearOrderEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<ArrearOrderEntity>>> call, CommonResponse<List<ArrearOrderEntity>> response) {
                        if (billVo != null && response.value != null && response.value.size() > 0) {
                            VehicleEntity vehicleEntity = new VehicleEntity();
                            vehicleEntity.plate = plate;
                            vehicleEntity.setArrearOrders(new ArrayList<>());
                            vehicleEntity.getArrearOrders().addAll(response.value);
                            billVo.setVehicleEntity(vehicleEntity);
                            billVo.plate = plate;
                            IntentManager.intentToBillDetailNewActivity(billVo);
                        } else if (billVo != null && (response.value == null || response.value.size() == 0)) {
                            VehicleEntity vehicleEntity = new VehicleEntity();
                            vehicleEntity.plate = plate;
                            billVo.setVehicleEntity(vehicleEntity);
                            IntentManager.intentToBillDetailNewActivity(billVo);
                        } else if (billVo == null && response.value != null && response.value.size() > 0) {
                            ToastUtil.showToastShort("车辆已离场");
                        } else {
                            ToastUtil.showToastShort("车辆已离场");
                        }
                    }
                });
    }

    /**
     * Looks up the plate's in-park record, debt list and debt notice in one call. The callback is
     * optional: with one, the caller also hears about the debts, and the nothing-found toast is
     * skipped. The dialog is dismissed in onComplete rather than in onSuccess.
     */
    public static void findOrdersByPlate(final String plate, final String plateColor, ResultPayActivity.OnGetVehicleOrders onGetVehicleOrders) {
        showProgressDialog("正在查询...");
        HttpManager.getInstance().
                getParkApiService().
                getOrderByPlate(plate, plateColor).
                enqueue(new CommonCallback<CommonResponse<ParkRecordRes>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<ParkRecordRes>> call, CommonResponse<ParkRecordRes> response) {

                        ParkRecordRes parkRecordRes = response.value;
                        // A response without a value opens nothing and calls neither callback
                        // method.
                        if (parkRecordRes != null) {
                            // No arrears list reads as an empty one.
                            if (parkRecordRes.afterwardList == null) parkRecordRes.afterwardList = new ArrayList<>();

                            // A record counts as in park only with a non-empty parkRecordId.
                            // parkFlag becomes 1 for parkType 1, 2 for parkType 0, and stays 0
                            // otherwise; for example, parkType 0 with an id gives flag 2 and
                            // hasInParkRecord true.
                            boolean hasInParkRecord = false;
                            int parkFlag = 0;
                            if (parkRecordRes.parkRecord != null && !TextUtils.isEmpty(parkRecordRes.parkRecord.parkRecordId)) {
                                if (parkRecordRes.parkRecord != null && parkRecordRes.parkRecord.parkType != null && parkRecordRes.parkRecord.parkType == 1) {
                                    parkFlag = 1;
                                } else if (parkRecordRes.parkRecord != null && parkRecordRes.parkRecord.parkType != null && parkRecordRes.parkRecord.parkType == 0) {
                                    parkFlag = 2;
                                }
                                hasInParkRecord = true;
                            }

                            BillVo billVo = null;
                            if (hasInParkRecord) {
                                billVo = new BillVo();
                                billVo.pageType = BillDetailNewActivity.TYPE_PAY_OTHER;
                                billVo.plate = plate;
                                // Without a plateColor (a message may carry none), the in-park
                                // record's colour is taken.
                                billVo.plateColor = TextUtils.isEmpty(plateColor) ? parkRecordRes.parkRecord.plateColor : Integer.parseInt(plateColor);
                            }

                            // Branches are tried in order. In park with flag 1 or 2 and debts
                            // opens the debt list with the park record attached. In park with flag
                            // 0 and debts opens bill detail. In park with no debts opens bill
                            // detail with a bare entity. Debts but no record opens the debt list
                            // by plate. Otherwise only a toast is shown.
                            if (billVo != null && parkFlag == 1 && parkRecordRes.afterwardList.size() > 0) {
                                VehicleEntity vehicleEntity = new VehicleEntity();
                                vehicleEntity.plate = plate;
                                vehicleEntity.plateColor = billVo.plateColor;
                                vehicleEntity.parkFlag = parkFlag;
                                vehicleEntity.parkRecord = parkRecordRes.parkRecord;
                                vehicleEntity.afterwardNotify = parkRecordRes.afterwardNotify;
                                vehicleEntity.setArrearOrders(new ArrayList<>());
                                vehicleEntity.getArrearOrders().addAll(parkRecordRes.afterwardList);
                                billVo.setVehicleEntity(vehicleEntity);
                                IntentManager.intentToArrearOrderListActivity(billVo, true);
                            } else if (billVo != null && parkFlag == 2 && parkRecordRes.afterwardList.size() > 0) {
                                VehicleEntity vehicleEntity = new VehicleEntity();
                                vehicleEntity.plate = plate;
                                vehicleEntity.plateColor = billVo.plateColor;
                                vehicleEntity.parkFlag = parkFlag;
                                vehicleEntity.parkRecord = parkRecordRes.parkRecord;
                                vehicleEntity.afterwardNotify = parkRecordRes.afterwardNotify;
                                vehicleEntity.setArrearOrders(new ArrayList<>());
                                vehicleEntity.getArrearOrders().addAll(parkRecordRes.afterwardList);
                                billVo.setVehicleEntity(vehicleEntity);
                                IntentManager.intentToArrearOrderListActivity(billVo, true);
                            } else if (billVo != null && parkRecordRes.parkRecord != null && parkRecordRes.afterwardList.size() > 0) {
                                VehicleEntity vehicleEntity = new VehicleEntity();
                                vehicleEntity.plate = plate;
                                vehicleEntity.plateColor = billVo.plateColor;
                                vehicleEntity.afterwardNotify = parkRecordRes.afterwardNotify;
                                vehicleEntity.setArrearOrders(new ArrayList<>());
                                vehicleEntity.getArrearOrders().addAll(parkRecordRes.afterwardList);
                                billVo.setVehicleEntity(vehicleEntity);
                                IntentManager.intentToBillDetailNewActivity(billVo);
                            } else if (billVo != null && (parkRecordRes.afterwardList == null || parkRecordRes.afterwardList.size() == 0)) {
                                VehicleEntity vehicleEntity = new VehicleEntity();
                                vehicleEntity.plate = plate;
                                vehicleEntity.plateColor = billVo.plateColor;
                                vehicleEntity.afterwardNotify = parkRecordRes.afterwardNotify;
                                billVo.setVehicleEntity(vehicleEntity);
                                IntentManager.intentToBillDetailNewActivity(billVo);
                            } else if (billVo == null && parkRecordRes.afterwardList != null && parkRecordRes.afterwardList.size() > 0) {
                                // With a notice present, the list opens only when its noticeStatus
                                // is "01" and its msg is non-empty; any other notice opens
                                // nothing.
                                if (parkRecordRes.afterwardNotify != null) {
                                    if (TextUtils.equals("01", parkRecordRes.afterwardNotify.noticeStatus) && !TextUtils.isEmpty(parkRecordRes.afterwardNotify.msg)) {
                                        IntentManager.intentToArrearOrderListActivity(plate, String.valueOf(plateColor), true, parkRecordRes.afterwardNotify.msg);
                                    }
                                } else {
                                    IntentManager.intentToArrearOrderListActivity(plate, String.valueOf(plateColor), true);
                                }
                            } else {
                                if (onGetVehicleOrders == null) {
                                    ToastUtil.showToastShort("当前车辆无在场停车记录或欠费记录");
                                }
                            }

                            // afterwardList is never null here (see above).
                            if (parkRecordRes.afterwardList.size() > 0) {
                                if (onGetVehicleOrders != null) {
                                    onGetVehicleOrders.onGetArrearsBills(parkRecordRes.afterwardList);
                                }
                            } else {
                                if (onGetVehicleOrders != null) {
                                    onGetVehicleOrders.onEmptyArrears();
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * The form used by jump2Page: with no callback, finding nothing shows a toast.
     */
    public static void findOrdersByPlate(final String plate, final String plateColor) {
        findOrdersByPlate(plate, plateColor, null);
    }

    /**
     * Preference key under which the locally read message ids are kept as a JSON string array.
     */
    private static final String KEY_MSG_READ_ID = "sp_key_msg_id_is_read";

    /**
     * Reads, appends and writes back the whole array. It appends without checking for the id, so
     * repeated taps store duplicates; contains still works on them.
     */
    public void saveReadMsgId(Context context, String msgId) {
        String json = RSharedPreferUtil.getInstance(context).getString(KEY_MSG_READ_ID, null);

        List<String> list = TextUtils.isEmpty(json) ? new ArrayList<>() : JSON.parseArray(json, String.class);

        list.add(msgId);

        RSharedPreferUtil.getInstance(context).putStringValue(KEY_MSG_READ_ID, JSON.toJSONString(list));
    }

    /**
     * An empty id returns false without reading preferences. Otherwise the stored array is parsed
     * on each call.
     */
    public boolean messageIsReadInLocal(String msgId) {
        if (TextUtils.isEmpty(msgId)) return false;

        String json = RSharedPreferUtil.getInstance(getActivity()).getString(KEY_MSG_READ_ID, null);

        List<String> list = TextUtils.isEmpty(json) ? new ArrayList<>() : JSON.parseArray(json, String.class);

        return list.contains(msgId);
    }

    /**
     * Example: the server returns A and B both as "01" and A's id is stored locally, so A is shown
     * as "00" and B stays "01". Items that are already "00" are left alone.
     */
    private void updateList() {
        if (mList != null) {
            for (MessageBean bean : mList) {
                if (messageIsReadInLocal(bean.pkMsgId) && TextUtils.equals(bean.status, "01")) {
                    //status = 01本地已经标识为已读，但是接口返回为未读
                    bean.status = "00";
                }
            }

            mAdapter.setList(mList);
        }
    }

    /**
     * Does nothing until initData has created progressManager.
     */
    private static void showProgressDialog(String msg) {
        if (progressManager != null) {
            progressManager.show(msg);
        }
    }

    private static void dismissProgressDialog() {
        if (progressManager != null) {
            progressManager.dismiss();
        }
    }
}
