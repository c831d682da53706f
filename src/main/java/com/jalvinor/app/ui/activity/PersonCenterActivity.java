/*
 * Shows and edits the logged-in user's profile: initData fetches it from the server into
 * mUserInfoEntity, which then fills the row texts and feeds every edit action. Text fields open a
 * separate edit screen carrying the current value. Sex is picked in a roller popup and posted
 * straight to the server. A camera or album picture is compressed and uploaded as the new head
 * image. Successful changes are saved through UserController.saveUserInfo and then either
 * refetched or announced as a UserAction, which onMessageEvent turns into a redraw from the saved
 * copy. Logout asks for confirmation, clears the push alias, stores a per-user flag and finishes
 * once the server replies with success.
 */
package com.jalvinor.app.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.ren.core.event.action.REventAction;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.event.manager.REventBusManager;
import com.ren.core.image.RImageManager;
import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.event.action.LoginAction;
import com.jalvinor.app.event.action.UserAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.UserInfoEntity;
import com.jalvinor.app.ui.activity.base.BaseAlbumActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.dialog.ConfirmDialog;
import com.jalvinor.app.ui.manager.ImageManager;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.popwindow.RollerPopWindow;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.ui.vo.PersonalVo;
import com.jalvinor.app.util.AppUtil;
import com.jalvinor.app.util.ToastUtil;

import java.io.File;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@RBindEventBus
@PageConfig(isLogin = true)
public class PersonCenterActivity extends BaseAlbumActivity {

    @BindView(R.id.item_nickName)
    ItemView item_nickName;//昵称

    @BindView(R.id.item_mobile)
    ItemView item_mobile;//手机

    @BindView(R.id.item_realName)
    ItemView item_realName;//真实姓名

    @BindView(R.id.item_sex)
    ItemView item_sex;//性别

    @BindView(R.id.item_area)
    ItemView item_area;//区域

    @BindView(R.id.item_sign)
    ItemView item_sign;//签名

    @BindView(R.id.iv_head)
    ImageView iv_head;

    /**
     * Profile last received from getUserInfo or reread from UserController. It stays null until
     * the first reply arrives, which is why each edit handler returns early on null.
     */
    private UserInfoEntity mUserInfoEntity;
    /**
     * Held so onDestroy can dismiss the logout dialog if the page closes while the dialog is
     * showing.
     */
    private ConfirmDialog mConfirmDialog;

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

        // Draws the head view before any profile exists; initUserView later loads the real picture
        // into the same view.
        ImageManager.loadCircleImage(mActivity, iv_head, -1);
        //获取个人信息
        requestUserInfo();
    }

    /**
     * 头像
     */
    @OnClick(R.id.rl_head)
    public void clickHead() {
        // The rows of this page work on the loaded profile: until it has arrived they do nothing.
        if (mUserInfoEntity == null) {
            return;
        }
        //选择拍照或者相册
        showCameraPopWindow();
    }

    /**
     * 昵称
     */
    @OnClick(R.id.item_nickName)
    public void toPersonEdit() {
        if (mUserInfoEntity == null) {
            return;
        }

        // The edit screen gets only a title and the current value, here the nickname.
        PersonalVo personalVo = new PersonalVo();
        personalVo.title = ("昵称");
        personalVo.value = (mUserInfoEntity.nickname);
        IntentManager.intentToPersonalEditActivity(personalVo);
    }

    /**
     * 手机号码
     */
    @OnClick(R.id.item_mobile)
    public void toMobileEdit() {
    }

    /**
     * 真实姓名
     */
    @OnClick(R.id.item_realName)
    public void toRealNameEdit() {
        if (mUserInfoEntity == null) {
            return;
        }

        PersonalVo personalVo = new PersonalVo();
        personalVo.title = ("真实姓名");
        personalVo.value = (mUserInfoEntity.userName);
        IntentManager.intentToPersonalEditActivity(personalVo);
    }

    /**
     * 性别
     */
    @OnClick(R.id.item_sex)
    public void clickSex() {
        if (mUserInfoEntity == null) {
            return;
        }

        // The popup reports the picked row through the callback below; nothing is sent until the
        // user selects a value.
        RollerPopWindow rollerPopWindow = new RollerPopWindow(mActivity, RollerPopWindow.RollerType.Sex);
        rollerPopWindow.setCallBack(new RollerPopWindow.PopWindowCallBack() {
            @Override
            public void onSelect(int position, String value, RollerPopWindow.RollerType rollerType) {

                RLogUtil.i(position + "  " + value);
                // The row shows the choice immediately, and the server request is made afterwards.
                item_sex.setRight(value);

                //男为1，其余为0
                int sex = 0;
                // Only the exact text 男 maps to 1; any other picked value, for example 女, is sent
                // as 0.
                if (value.equals("男")) {
                    sex = 1;
                }

                //提交性别到服务器
                requestAlterUserInfo(sex);

            }
        });
        // Anchored to the window's decor view so the popup is placed over the whole page.
        rollerPopWindow.show(getWindow().getDecorView());
    }

    /**
     * 个性签名
     */
    @OnClick(R.id.item_sign)
    public void toSignEdit() {
        if (mUserInfoEntity == null) {
            return;
        }

        PersonalVo personalVo = new PersonalVo();
        personalVo.title = ("个性签名");
        personalVo.value = (mUserInfoEntity.signature);
        IntentManager.intentToPersonalEditActivity(personalVo);
    }

    /**
     * 退出
     */
    @OnClick(R.id.tv_exit)
    public void logout() {
        // A new dialog is built on each tap, replacing any earlier reference held in
        // mConfirmDialog.
        mConfirmDialog = new ConfirmDialog(mActivity);
        mConfirmDialog.setLeftText("取消").setRightText("确认退出").setTitle("您确定要退出吗？")
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // These two steps run synchronously before the logout request is enqueued,
                        // so they take effect whatever the server answers.
                        clearAndStopJpush();
                        putDialogHistoryTrue();
                        requestLogout();
                    }
                });
        mConfirmDialog.getCancelButton().setTextColor(getResources().getColor(R.color.colorPrimary));
        mConfirmDialog.show();
    }

    /**
     * 重置极光推送设别别名
     */
    private void clearAndStopJpush() {
        // deleteAlias takes a sequence number that identifies this request in its asynchronous
        // result; a random value from 0 to 9999 is used.
        JPushInterface.deleteAlias(PersonCenterActivity.this, ThreadLocalRandom.current().nextInt(0, 10000));
    }

    /**
     * Shared Preference中保存dialogHistory
     */
    private void putDialogHistoryTrue() {
        SharedPreferences sharedPreferences = getSharedPreferences("yn_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The key joins the current user's logo string with "+dialogHistory", so the flag is
        // stored separately for each user; apply() writes it asynchronously.
        edit.putBoolean(UserController.getUserLogo() + "+dialogHistory", true);
        edit.apply();
    }

    /**
     * 退出登录
     */
    private void requestLogout() {

        // The page finishes only in onSuccess, so it stays open until the server accepts the
        // logout.
        final Call<CommonResponse> call = HttpManager.getInstance().getUserApiService().logout();
        call.enqueue(new CommonCallback<CommonResponse>() {
            @Override
            public void onSuccess(Call<CommonResponse> call, CommonResponse response) {

                //通知登录界面网络请求退出登录
                LoginAction loginAction = new LoginAction("ACTION_LOGOUT", PersonCenterActivity.class);
                // The logout is announced on the event bus with ACTION_LOGOUT and this class as
                // sender, and only then is the page closed.
                REventBusManager.getInstance().sendMessage(loginAction);

                //关闭当前页面
                finish();
            }
        });
    }

    /**
     * 拍照完成回调
     *
     * @param picPath
     */
    @Override
    protected void onResultCamera(String picPath) {

        RLogUtil.i("onResultCamera：" + picPath);
        // Camera and album results take the same path: preview, compress, upload.
        onResultAlbum(picPath);
    }

    /**
     * 相册完成回调
     *
     * @param picPath
     */
    @Override
    protected void onResultAlbum(String picPath) {

        RLogUtil.i("onResultAlbum：" + picPath);
        // The chosen local file is shown at once as a preview, before compression and upload have
        // finished.
        RImageManager.loadCircleImage(mActivity, picPath, iv_head);
        //压缩图片并上传
        requestUpHeadPhoto(picPath);
    }

    /**
     * 压缩图片并上传
     *
     * @param picPath
     */
    private void requestUpHeadPhoto(String picPath) {
        // Luban compresses asynchronously; ignoreBy(100) leaves files under 100 KB uncompressed
        // and hands them on as they are.
        Luban.with(mActivity)
                .load(picPath)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressedFile) {

                        // The compressed file is wrapped by createBodyPart and uploaded; failures
                        // of the request itself go to CommonCallback, not to onError below.
                        HttpManager.getInstance().getUserApiService().upUserHeadImage(createBodyPart(compressedFile))
                                .enqueue(new CommonCallback<CommonResponse<String>>() {
                                    @Override
                                    public void onSuccess(Call<CommonResponse<String>> call, CommonResponse<String> response) {

                                        // On success the server's reply value becomes the
                                        // profile's snapshot, is saved locally, and is announced
                                        // as ACTION_USERINFO_UPDATE, which onMessageEvent handles
                                        // by redrawing from the saved copy.
                                        ToastUtil.showToastShort("头像修改成功");

                                        //更改本地保存的头像
                                        mUserInfoEntity.snapshot = response.value;
                                        UserController.saveUserInfo(mUserInfoEntity);

                                        //刷新用户中心
                                        UserAction userAction = new UserAction("ACTION_USERINFO_UPDATE", null);
                                        REventBusManager.getInstance().sendMessage(userAction);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only when compression fails.
                        ToastUtil.showToastShort("头像修改失败");
                    }
                }).launch();
    }

    /**
     * 修改个人资料
     *
     * @param sex
     */
    private void requestAlterUserInfo(final int sex) {

        // Sends all editable fields, taking every field except sex from the current
        // mUserInfoEntity. The new sex is stored locally only after the server accepts it.
        final Call<CommonResponse> call = HttpManager.getInstance().getUserApiService().alterUserInfo(mUserInfoEntity.userName,
                mUserInfoEntity.nickname, mUserInfoEntity.areaId, sex, mUserInfoEntity.signature);
        call.enqueue(new CommonCallback<CommonResponse>() {
            @Override
            public void onSuccess(Call<CommonResponse> call, CommonResponse response) {

                //更改本地性别
                mUserInfoEntity.sex = sex;
                // After saving, the profile is fetched again so the rows show the server's
                // version.
                UserController.saveUserInfo(mUserInfoEntity);

                //刷新用户中心
                requestUserInfo();

            }
        });

    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {

        final Call<CommonResponse<UserInfoEntity>> call = HttpManager.getInstance().getUserApiService().getUserInfo();
        call.enqueue(new CommonCallback<CommonResponse<UserInfoEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<UserInfoEntity>> call, CommonResponse<UserInfoEntity> response) {

                // The server copy replaces the held profile and is saved, so later
                // UserController.getUserInfo calls in onMessageEvent read the same data.
                mUserInfoEntity = response.value;
                //更新本地用户信息
                UserController.saveUserInfo(mUserInfoEntity);
                //显示用户信息
                initUserView(mUserInfoEntity);
            }
        });
    }

    /**
     * 初始化用户信息
     *
     * @param entity
     */
    private void initUserView(UserInfoEntity entity) {

        // Text rows are filled first. Only the image load, which takes the activity as context, is
        // skipped once the activity is destroyed.
        item_sign.setRight(entity.signature);
        item_nickName.setRight(entity.nickname);
        item_mobile.setRight(entity.mobile);
        item_realName.setRight(entity.userName);
        // sex is stored as a number (1 for 男 as sent by clickSex); transformSex turns it into the
        // row's display text.
        item_sex.setRight(UserController.transformSex(entity.sex));
        if (AppUtil.isDestroy(mActivity)) {
            return;
        }

        RImageManager.loadCircleImage(mActivity, entity.snapshot, iv_head);

    }

    /**
     * Sticky main-thread subscription: a matching event posted before this page registered is
     * still delivered, and the views are touched on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(REventAction action) {
        super.onMessageEvent(action);

        if (action instanceof UserAction) {

            // For this type, the profile is reread from UserController instead of the network,
            // then drawn.
            if (action.getType() == "ACTION_USERINFO_UPDATE") {

                mUserInfoEntity = UserController.getUserInfo();
                initUserView(mUserInfoEntity);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its activity.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
            mConfirmDialog = null;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_person_center;
    }

    @Override
    protected String loadTitle() {
        return "个人资料";
    }
}
