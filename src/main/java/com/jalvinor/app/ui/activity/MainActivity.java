/*
 * Hosts the four bottom tabs (home, map, message, mine) as fragments in one container and switches
 * between them from the tab bar or from public show methods. Startup creates the fragments only
 * after AppUtil.checkSha1 passes. Otherwise the activity finishes. An incoming or new intent is
 * handed to processExtraData, which opens a pushed message when it belongs to the current account.
 * An unread count in a shared view model drives the badge on tab 2, and changes to the message tab
 * post a delayed refresh event. The back key is intercepted so a second press within two seconds
 * moves the task to the background instead of closing it.
 */
package com.jalvinor.app.ui.activity;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ren.core.event.annotation.RBindEventBus;
import com.ren.core.event.manager.REventBusManager;
import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.HideKeyViewAction;
import com.jalvinor.app.event.action.MessageAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.MessageBean;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.base.BaseActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.fragment.HomeFragment;
import com.jalvinor.app.ui.fragment.MapFragment;
import com.jalvinor.app.ui.fragment.MessageFragment;
import com.jalvinor.app.ui.fragment.MineFragment;
import com.jalvinor.app.ui.state.SharedViewModel;
import com.jalvinor.app.util.AppUtil;
import com.jalvinor.app.util.LocalBeanUtil;
import com.jalvinor.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@RBindEventBus
public class MainActivity extends BaseActivity {

    /**
     * Tags passed to addFragment, one for each tab fragment.
     */
    public static final String KEY_TAB_HOME = "KEY_TAB_HOME";
    public static final String KEY_TAB_MESSAGE = "KEY_TAB_MESSAGE";
    public static final String KEY_TAB_MAP = "KEY_TAB_MAP";
    public static final String KEY_TAB_MINE = "KEY_TAB_MINE";

    @BindView(R.id.tabLayout)
    CommonTabLayout commonTabLayout;

    @BindView(R.id.keyboard_view)
    public KeyboardView keyboardView;

    private Fragment homeFragment;
    private Fragment mapFragment;
    /**
     * Kept as the concrete type because processExtraData calls its read-marking methods directly.
     * It stays null if the signature check fails.
     */
    private MessageFragment messageFragment;
    private Fragment mineFragment;


    /**
     * Array order is the tab position used by onTabSelect, setCurrentTab and the badge index 2.
     */
    private String[] mTitles = {"首页", "地图", "消息", "我的"};
    //标记连按两次返回后台
    private int mBackTimes = 0;
    //保存第一次按下返回键的系统当前时间 毫秒
    private long mStartTime;

    /**
     * Its unReadCount is observed in init and feeds showMsgCount.
     */
    public SharedViewModel sharedViewModel;

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected void init() {
        // The window flag is set before super.init() runs the base class setup.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.init();
        sharedViewModel = new ViewModelProvider(this).get(SharedViewModel.class);
        // Setting 0 before observing means the first delivery hides the badge instead of leaving
        // it unset.
        sharedViewModel.unReadCount.setValue(0);
        sharedViewModel.unReadCount.observe(this, unReadCount -> showMsgCount(unReadCount));
    }

    @Override
    protected void initData(){
        Log.d("MainActivity","---initData---");
        boolean isCheckSignSuccess = AppUtil.checkSha1(this);
        if (isCheckSignSuccess) {
            // Fragments must exist before processExtraData so a pushed message can be marked read
            // through messageFragment.
            initFragments();
            processExtraData();
        } else {
            ToastUtil.showToastShort("当前版本非官方正版，请重新下载安装");
            finish();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("MainActivity","---onNewIntent---");
        super.onNewIntent(intent);
        // Replacing the stored intent makes processExtraData and later onResume calls read the new
        // extras and data.
        setIntent(intent);
        // A new intent always returns the user to the home tab before any message page is opened.
        showHomeFragment();
        processExtraData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // The intent is kept, so every resume with a non-empty data URI sends the refresh event
        // again, not only the first one.
        if (intent != null) {
            Uri uri = intent.getData();
            String uriString = null;
            if (uri != null) {
                uriString = uri.toString();
            }
            if (!TextUtils.isEmpty(uriString)) {
                REventBusManager.getInstance().sendMessage(new MessageAction("1", "刷新消息"));
            }
        }
    }

    // 处理额外数据-比如推送过来的消息等
    public void processExtraData() {
        Intent intent = getIntent();
        // Assumes getIntent() is non-null. The "message" extra is JSON parsed into a MessageBean.
        if (intent.hasExtra("message")) {
            MessageBean messageBean = JSON.parseObject(intent.getStringExtra("message"), MessageBean.class);
            if (messageBean != null) {
                // A message opens when no one is logged in or when its phone equals the current
                // user's logo value. Otherwise only a toast names the owning account.
                if (!UserController.isLogin() || TextUtils.equals(messageBean.phone, UserController.getUserLogo())) {
                    if (messageFragment != null) {
                        messageFragment.saveReadMsgId(this, messageBean.pkMsgId);
                        messageFragment.requestReadAllMessage(messageBean.pkMsgId);
                    }
                    // The page jump still happens when messageFragment is null. Only the
                    // read-marking is skipped.
                    MessageFragment.jump2Page(messageBean);
                } else {
                    ToastUtil.showToastLong("此消息所属账户为：" + messageBean.phone + "，当前为登出状态，可登陆上述账号查看此信息详情");
                }
            }
        }
    }


    private void initFragments() {
        //初始化导航条
        TabEntity tabHome = new TabEntity(mTitles[0], R.mipmap.main_home_true, R.mipmap.main_home_false);
        TabEntity tabMap = new TabEntity(mTitles[1], R.mipmap.main_map_true, R.mipmap.main_map_false);
        TabEntity tabMessage = new TabEntity(mTitles[2], R.drawable.icon_message_selected, R.drawable.icon_message_default);
        TabEntity tabMine= new TabEntity(mTitles[3], R.mipmap.main_mine_true, R.mipmap.main_mine_false);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(tabHome);
        tabEntities.add(tabMap);
        tabEntities.add(tabMessage);
        tabEntities.add(tabMine);

        //初始化fragment
        homeFragment = new HomeFragment();
        mapFragment = new MapFragment();
        messageFragment = new MessageFragment();
        mineFragment = new MineFragment();


        // All four fragments are added up front to the same container. showFragment then decides
        // which one is visible.
        addFragment(homeFragment, KEY_TAB_HOME, R.id.fl_container);
        addFragment(mapFragment, KEY_TAB_MAP, R.id.fl_container);
        addFragment(messageFragment, KEY_TAB_MESSAGE, R.id.fl_container);
        addFragment(mineFragment, KEY_TAB_MINE, R.id.fl_container);
        //为Tab赋值
        commonTabLayout.setTabData(tabEntities);
        //切换Tab时显示对应页面
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    showFragment(homeFragment);
                } else if (position == 1) {
                    showFragment(mapFragment);
                } else if (position == 2) {
                    showFragment(messageFragment);
                    // Opening or reselecting the message tab schedules a list refresh through the
                    // event bus.
                    sendRefreshMshEvent();
                } else if (position == 3) {
                    showFragment(mineFragment);
                }

            }

            @Override
            public void onTabReselect(int position) {
                if (position == 2) {
                    sendRefreshMshEvent();
                }
            }
        });
        //默认展示的页面
        showFragment(homeFragment);
    }

    /**
     * The event is posted on the main looper 500 ms later. Repeated taps each schedule their own
     * event.
     */
    private void sendRefreshMshEvent() {
        // 延迟500毫秒后发送刷新消息列表事件
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                REventBusManager.getInstance().sendMessage(new MessageAction("1", "刷新消息"));
            }
        }, 500);
    }

    // 展示地图
    public void showMapFragment() {
        // setCurrentTab moves the tab highlight and showFragment swaps the content. Both are
        // called so the bar and the page stay in step.
        commonTabLayout.setCurrentTab(1);
        showFragment(mapFragment);
    }

    // 展示首页
    public void showHomeFragment() {
        commonTabLayout.setCurrentTab(0);
        showFragment(homeFragment);
    }

    // 展示消息列表
    public void showMessageFragment() {
        commonTabLayout.setCurrentTab(2);
        showFragment(messageFragment);
    }

    /**
     * Zero or a negative count hides the badge on the message tab. A positive count shows it with
     * a fixed margin offset.
     */
    public void showMsgCount(int count) {
        if (count > 0) {
            // 刷新消息数量
            commonTabLayout.showMsg(2, count);
            commonTabLayout.setMsgMargin(2, -8, 5);
        } else {
            commonTabLayout.hideMsg(2);
        }
    }

    /**
     * Only runs for a logged-in user. It caches the car list locally under the user's logo value
     * plus "_cars".
     */
    private void getMyCars(){
        if (UserController.isLogin()) {
            HttpManager.getInstance().getUserApiService().getMyCarList().enqueue(new CommonCallback<CommonResponse<ArrayList<VehicleEntity>>>() {
                @Override
                public void onSuccess(Call<CommonResponse<ArrayList<VehicleEntity>>> call, CommonResponse<ArrayList<VehicleEntity>> response) {
                    ArrayList<VehicleEntity> vehicles = response.value;
                    LocalBeanUtil.getInstance(MainActivity.this).putBean(UserController.getUserLogo() + "_cars", vehicles);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        }

    }

    //双击返回按钮返回到后台
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Trace: a press at 0 ms arms the window, and a press at 1500 ms moves the task back and
        // resets. A second press at 3000 ms instead restarts the window with a new toast, leaving
        // mBackTimes at 1.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Every back press first asks subscribers to hide the key view, before the
            // double-press check.
            REventBusManager.getInstance().sendMessage(new HideKeyViewAction());
            if (mBackTimes == 0) {
                mBackTimes++;
                mStartTime = System.currentTimeMillis();
                ToastUtil.showToastShort("再按一次返回后台");
            } else if (System.currentTimeMillis() - mStartTime < 2000) {
                mBackTimes = 0;
                moveTaskToBack(true);
            } else {
                mStartTime = System.currentTimeMillis();
                ToastUtil.showToastShort("两秒内再按一次返回后台");
            }
            // The back key is always consumed here, so the default back handling never finishes
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Immutable holder giving the tab bar each tab's title and its selected and unselected icon
     * resources.
     */
    class TabEntity implements CustomTabEntity {
        private String title;
        private int selectedIcon;
        private int unSelectedIcon;

        public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unSelectedIcon = unSelectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIcon;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        RLogUtil.i("MainActivity onPermissionsDenied" + requestCode);
    }
}
