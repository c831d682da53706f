/*
 * Shows the signed-in user's header and a menu of account screens, and keeps the header current.
 * showUser draws the header from what UserController has stored; requestUserInfo then fetches
 * fresh info, stores it and draws again. This pair runs when the view is first set up, whenever
 * the tab is shown again, and on login and user events from the event bus. The row listener only
 * routes taps to IntentManager.
 */
package com.jalvinor.app.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.image.RImageManager;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.LoginAction;
import com.jalvinor.app.event.action.UserAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.UserInfoEntity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.manager.ImageManager;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The "我的" tab of MainActivity: the logged-in user's name and avatar (tap for the personal
 * centre) or a login row, and one row per screen of the user's own data. Follows login, logout
 * and profile changes.
 */
@RBindEventBus
public class MineFragment extends BaseFragment {

    /**
     * Filled in initData from the root view and read by showUser.
     */
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_mobile;

    @Override
    public int initLayout() {
        return R.layout.fragment_mine;
    }

    /**
     * Reads getView() directly, so it must run after the fragment's view has been created.
     */
    @Override
    public void initData() {
        View root = getView();
        iv_head = root.findViewById(R.id.iv_head);
        tv_name = root.findViewById(R.id.tv_name);
        tv_mobile = root.findViewById(R.id.tv_mobile);

        // One listener serves every row and tells them apart by view id.
        root.findViewById(R.id.rl_user).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_vehicle).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_parkRecord).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_tradeRecord).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_payOther).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_monthCard).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_coupon).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_invoice).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_complain).setOnClickListener(rowClickListener);
        root.findViewById(R.id.item_setting).setOnClickListener(rowClickListener);

        // Cached data is drawn first, so the header is not blank while the request runs.
        showUser();
        requestUserInfo();
    }

    /**
     * The screens that need a login send a logged-out user to the login screen themselves.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the header row checks login here; the other rows go straight to their screens.
            if (id == R.id.rl_user) {
                if (UserController.isLogin()) {
                    IntentManager.intentToPersonCenterActivity();
                } else {
                    IntentManager.intentToLoginActivity(mActivity);
                }
            } else if (id == R.id.item_vehicle) {
                IntentManager.intentToCarManagerActivity();
            } else if (id == R.id.item_parkRecord) {
                IntentManager.intentToParkRecordListActivity();
            } else if (id == R.id.item_tradeRecord) {
                IntentManager.intentToTradeRecordActivity();
            } else if (id == R.id.item_payOther) {
                IntentManager.intentToPayOtherActivity();
            } else if (id == R.id.item_monthCard) {
                IntentManager.intentToMonthCardMineActivity();
            } else if (id == R.id.item_coupon) {
                IntentManager.intentToCouponMyActivity();
            } else if (id == R.id.item_invoice) {
                IntentManager.intentToInvoiceManagerActivity();
            } else if (id == R.id.item_complain) {
                IntentManager.intentToComplainMineListActivity();
            } else if (id == R.id.item_setting) {
                IntentManager.intentToSettingActivity();
            }
        }
    };

    /**
     * The tab is hidden and shown rather than rebuilt, so coming back to it must redraw and
     * refetch to pick up changes made elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showUser();
            requestUserInfo();
        }
    }

    /**
     * From the stored session and user info; a logged-in user whose info has not arrived yet is
     * shown by the number they logged in with.
     */
    private void showUser() {
        if (getView() == null) {
            return;
        }
        // Resets the head to the placeholder on every draw, so a previous user's picture does not
        // remain when the current user has no snapshot or is logged out.
        ImageManager.loadCircleImage(mActivity, iv_head, -1);
        if (!UserController.isLogin()) {
            tv_name.setText("登录/注册");
            tv_mobile.setText("登录后查看车辆、订单和月卡");
            return;
        }
        UserInfoEntity userInfo = UserController.getUserInfo();
        if (userInfo == null) {
            String userLogo = UserController.getUserLogo();
            // An empty stored value leaves the name blank rather than passing it to vagueMobile.
            tv_name.setText(TextUtils.isEmpty(userLogo) ? "" : StringUtil.vagueMobile(userLogo));
            tv_mobile.setText("");
            return;
        }
        // Missing fields fall back to a prompt for the nickname and an empty mobile line.
        tv_name.setText(TextUtils.isEmpty(userInfo.nickname) ? "未设置昵称" : userInfo.nickname);
        tv_mobile.setText(TextUtils.isEmpty(userInfo.mobile) ? "" : StringUtil.vagueMobile(userInfo.mobile));
        if (!TextUtils.isEmpty(userInfo.snapshot)) {
            RImageManager.loadCircleImage(mActivity, userInfo.snapshot, iv_head);
        }
    }

    private void requestUserInfo() {
        // Without a session there is nothing to fetch; the logged-out header comes from showUser
        // alone.
        if (!UserController.isLogin()) {
            return;
        }
        HttpManager.getInstance().getUserApiService().getUserInfo()
                .enqueue(new CommonCallback<CommonResponse<UserInfoEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<UserInfoEntity>> call, CommonResponse<UserInfoEntity> response) {
                        // An empty reply keeps the stored info and the header as they are.
                        if (response.value == null) {
                            return;
                        }
                        // Saved before showUser because showUser reads the info back from
                        // UserController.
                        UserController.saveUserInfo(response.value);
                        showUser();
                    }
                });
    }

    /**
     * Login (the session is stored by the time this runs), logout and profile edits all redraw
     * the header; a login or an edit also fetches the user info again.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(REventAction action) {
        // Because the subscription is sticky, the last posted event is also delivered when the
        // fragment registers, so a login that happened before this tab existed still reaches it.
        if (action instanceof LoginAction) {
            showUser();
            // Other LoginAction types only redraw; without a session the fetch would return at
            // once anyway.
            if ("ACTION_LOGIN".equals(action.getType())) {
                requestUserInfo();
            }
        } else if (action instanceof UserAction) {
            showUser();
            requestUserInfo();
        }
    }
}
