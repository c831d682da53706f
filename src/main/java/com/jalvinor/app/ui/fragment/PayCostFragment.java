/*
 * Lets a logged-in user type a vehicle plate one character per box, pick a plate colour, and look
 * up parking and arrears for it. Box taps open the host activity's custom keyboard through
 * KeyboardUtil, and each key press writes a box and moves focus to the next. The radio group sets
 * mPlateColor and whether the eighth box is used. Search checks the plate, adds it to a per-user
 * history of recent plates kept in SharedPreferences, refreshes the history grid, and sends a
 * request whose result decides which screen opens. Tapping a history entry fills the boxes and
 * colour, then searches at once.
 */
package com.jalvinor.app.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.event.action.HideKeyViewAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ArrearOrderEntity;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.http.entity.ParkRecordRes;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.BillDetailNewActivity;
import com.jalvinor.app.ui.activity.MainActivity;
import com.jalvinor.app.ui.adapter.PlateRecordAdapter;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.ui.vo.PlateRecordsVo;
import com.jalvinor.app.util.KeyboardUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 主页-缴费界面-缴费widget
 */
@PageConfig(isLogin = true)
public class PayCostFragment extends Fragment {
    /**
     * Root of the inflated layout; initWidget looks up every child from it, so it must be assigned
     * before initWidget runs.
     */
    private View view;
    /**
     * Taken from the hosting MainActivity in initWidget, so this fragment must sit in a
     * MainActivity or the cast there throws ClassCastException.
     */
    private KeyboardView keyboardView;
    /**
     * Created in initWidget and created again in initData. It is shown while a query runs,
     * dismissed in the request's onComplete, and dismissed in onStop if still showing.
     */
    private ProgressManager progressManager;

    /**
     * Built in initData around keyboardView; onPause and onStop call it directly, so initData must
     * have run before either.
     */
    protected KeyboardUtil keyboardUtil;// 键盘控键
    protected PlateClickLisnter plateClickListener;
    /**
     * The eight plate boxes in order tv1..tv8, so a list index equals a character position.
     * getPlate reads boxes by index, showKey moves focus by index, and onSelect fills boxes by
     * index.
     */
    protected List<View> viewList = new ArrayList<>();
    private RadioGroup radioGroup;
    private RadioButton rbBlue, rbYellow, rbGreen, rbWhite, rbBlack, rbYellowGreen, rbOther;
    private LinearLayout lyNewEnergy;
    private TextView tvNewEnergy, tvSearch;
    @BindView(R.id.lvPlateRecords)
    RecyclerView lvPlateRecords;
    private PlateRecordAdapter plateRecordAdapter;
    /**
     * Colour code sent with a query and stored in history. The radio listener uses 0 white, 1
     * yellow, 2 blue, 3 black, 4 other, 5 green and 6 yellow-green; the default 2 matches the blue
     * styling applied in initData.
     */
    public int mPlateColor = 2;

    /**
     * One box per plate character; tv8 is the extra box shown only in new-energy mode.
     */
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;
    @BindView(R.id.tv_records_title)
    TextView tv_records_title;
    @BindView(R.id.tv_empty_records)
    TextView tv_empty_records;
    /**
     * 是否是输入新能源车车牌模式
     */
    protected boolean isShowTv8 = false;

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so one
     * must exist.
     */
    public PayCostFragment() {
    }

    /**
     * Order matters: the layout is inflated and bound first, initWidget then finds the boxes and
     * keyboard view, and initData needs both to wire listeners and build keyboardUtil.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_pay_cost, container, false);
        // Binds lvPlateRecords, tv_records_title and tv_empty_records; initWidget later assigns
        // lvPlateRecords again from the same id.
        ButterKnife.bind(this, view);
        initWidget();
        initData();
        return view;
    }

    /**
     * 初始化组件。业务相关
     */
    private void initWidget() {
        tv1 = view.findViewById(R.id.tv_1);
        tv2 = view.findViewById(R.id.tv_2);
        tv3 = view.findViewById(R.id.tv_3);
        tv4 = view.findViewById(R.id.tv_4);
        tv5 = view.findViewById(R.id.tv_5);
        tv6 = view.findViewById(R.id.tv_6);
        tv7 = view.findViewById(R.id.tv_7);
        tv8 = view.findViewById(R.id.tv_8);

        radioGroup = view.findViewById(R.id.radioGroup);
        rbBlue = view.findViewById(R.id.rb_color_blue);
        rbYellow = view.findViewById(R.id.rb_color_yello);
        rbGreen = view.findViewById(R.id.rb_color_green);
        rbWhite = view.findViewById(R.id.rb_color_white);
        rbBlack = view.findViewById(R.id.rb_color_black);
        rbYellowGreen = view.findViewById(R.id.rb_color_yellow_green);
        rbOther = view.findViewById(R.id.rb_color_other);

        lyNewEnergy = view.findViewById(R.id.lyNewEnergy);
        tvNewEnergy = view.findViewById(R.id.tvNewEnergy);
        tvNewEnergy.setOnClickListener(onClickListener);
        tvSearch = view.findViewById(R.id.tvSearch);
        tvSearch.setOnClickListener(onClickListener);

        // The keyboard view belongs to the activity, so every fragment on it shares the same
        // keyboard.
        keyboardView = ((MainActivity)getActivity()).keyboardView;

        lvPlateRecords = view.findViewById(R.id.lvPlateRecords);
        // History entries are laid out three per row.
        lvPlateRecords.setLayoutManager(new GridLayoutManager(getContext(), 3));
        plateRecordAdapter = new PlateRecordAdapter();
        plateRecordAdapter.setOnPlateRecordListener(onPlateRecordListener);
        lvPlateRecords.setAdapter(plateRecordAdapter);

        progressManager = new ProgressManager(getContext());
    }

    /**
     * Handles taps and removals on history entries. findOrdersByPlate sets the adapter's listener
     * to null for the length of a request, so history taps do nothing while a query runs.
     */
    private PlateRecordAdapter.OnPlateRecordListener onPlateRecordListener = new PlateRecordAdapter.OnPlateRecordListener() {

        @Override
        public void onSelect(int position) {
            // A negative position, such as one from a holder no longer bound, is ignored.
            if (position < 0) {
                return;
            }
            PlateRecordsVo vo = plateRecordAdapter.getPlates().get(position);
            String plate = vo.getPlate();
            mPlateColor = vo.getPlateColor();
            // Checks the radio button that matches the stored code, which also lets the radio
            // listener set tv8 visibility. A code outside 0–6 leaves the group as it was while
            // mPlateColor still takes the stored value.
            switch (mPlateColor) {
                case 1: {
                    rbYellow.setChecked(true);
                    break;
                }
                case 2: {
                    rbBlue.setChecked(true);
                    break;
                }
                case 5: {
                    rbGreen.setChecked(true);
                    break;
                }
                case 0: {
                    rbWhite.setChecked(true);
                    break;
                }
                case 3: {
                    rbBlack.setChecked(true);
                    break;
                }
                case 6: {
                    rbYellowGreen.setChecked(true);
                    break;
                }
                case 4: {
                    rbOther.setChecked(true);
                    break;
                }
            }

            // When the plate is shorter than the box count, the last box is cleared so an eighth
            // character from an earlier plate does not remain. Example: loading a 7-character
            // plate after an 8-character one rewrites boxes 1–7 and blanks box 8.
            int len = plate.length();
            if (len < viewList.size()) {
                TextView latestTextView = (TextView) viewList.get(viewList.size() - 1);
                latestTextView.setText("");
            }
            for (int i = 0; i < plate.length(); i++) {
                TextView textView = (TextView) viewList.get(i);
                textView.setText(plate.substring(i, i + 1));
            }
            // An 8-character plate puts the page in new-energy mode whatever colour was checked,
            // so getPlate will read the eighth box; search then runs on the filled boxes with no
            // further tap.
            isShowTv8 = len == 8;
            setNewEnergyStyle();
            search();
        }

        // Rewrites the whole history: the stored key is cleared, the entry is removed, and the
        // remaining entries are joined as "plate_colour," and saved as is. Example: entries A/2
        // and B/5 left give "A_2,B_5,". saveRecord takes the trailing comma off before its next
        // append. With nothing left the joined string is empty, saveRecord returns early, and the
        // key stays empty.
        @Override
        public void onRemove(int position) {
            //清空历史记录
            SharedPreferences sp = getContext().getSharedPreferences("yn_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(UserController.getUserLogo() + "+plateRecords", "");
            editor.apply();

            //重新保存剩余车牌到历史记录
            plateRecordAdapter.getPlates().remove(position);
            StringBuilder plates = new StringBuilder();
            for (PlateRecordsVo record : plateRecordAdapter.getPlates()) {
                plates.append(record.getPlate()+"_"+record.getPlateColor());
                plates.append(",");
            }
            saveRecord(plates.toString(), -1);

            //更新历史记录列表
            refreshRecords();
        }
    };

    /**
     * The new-energy button only turns on the eighth box and opens the keyboard; it does not move
     * focus to any box. The search button runs the same path as a history tap.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvNewEnergy: {
                    isShowTv8 = true;
                    setNewEnergyStyle();
                    keyboardUtil.showKeyboard();
                    break;
                }
                case R.id.tvSearch: {
                    search();
                    break;
                }
            }
        }
    };

    private void initData() {
        // Registered when the view is first created and unregistered in onDestroy; a view created
        // again for the same fragment keeps that registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // One listener instance is shared by all eight boxes.
        plateClickListener = new PlateClickLisnter();
        keyboardUtil = new KeyboardUtil(getActivity(), keyboardView);
        // A view created again brings new boxes: the old ones are dropped.
        viewList.clear();
        // Order here defines character positions: tv1 is position 0 and tv8 is position 7.
        viewList.add(tv1);
        viewList.add(tv2);
        viewList.add(tv3);
        viewList.add(tv4);
        viewList.add(tv5);
        viewList.add(tv6);
        viewList.add(tv7);
        viewList.add(tv8);

        // Starts hidden to match the blue default, which has no eighth character.
        tv8.setVisibility(View.GONE);

        // Each colour sets tv8 visibility, isShowTv8 and mPlateColor together, so they stay in
        // step. Green, yellow-green and other allow an eighth character; blue, yellow, white and
        // black hide it.
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Restyles the group for the newly checked id before the state fields change.
                    ViewUtil.setCommonRadioGroupStyle(getActivity(), radioGroup, checkedId);
                    switch (checkedId) {
                        case R.id.rb_color_blue: {
                            tv8.setVisibility(View.GONE);
                            isShowTv8 = false;
                            mPlateColor = 2;
                            break;
                        }
                        case R.id.rb_color_yello: {
                            tv8.setVisibility(View.GONE);
                            isShowTv8 = false;
                            mPlateColor = 1;
                            break;
                        }
                        case R.id.rb_color_green: {
                            tv8.setVisibility(View.VISIBLE);
                            isShowTv8 = true;
                            mPlateColor = 5;
                            break;
                        }
                        case R.id.rb_color_white: {
                            tv8.setVisibility(View.GONE);
                            isShowTv8 = false;
                            mPlateColor = 0;
                            break;
                        }
                        case R.id.rb_color_black: {
                            tv8.setVisibility(View.GONE);
                            isShowTv8 = false;
                            mPlateColor = 3;
                            break;
                        }
                        case R.id.rb_color_yellow_green: {
                            tv8.setVisibility(View.VISIBLE);
                            isShowTv8 = true;
                            mPlateColor = 6;
                            break;
                        }
                        case R.id.rb_color_other: {
                            tv8.setVisibility(View.VISIBLE);
                            isShowTv8 = true;
                            mPlateColor = 4;
                            break;
                        }
                    }
                }
            });
        }
        // All boxes route through PlateClickLisnter, which chooses the keyboard mode by whether
        // the box is the first one.
        tv1.setOnClickListener(plateClickListener);
        tv2.setOnClickListener(plateClickListener);
        tv3.setOnClickListener(plateClickListener);
        tv4.setOnClickListener(plateClickListener);
        tv5.setOnClickListener(plateClickListener);
        tv6.setOnClickListener(plateClickListener);
        tv7.setOnClickListener(plateClickListener);
        tv8.setOnClickListener(plateClickListener);


        // Replaces the instance from initWidget with one built on the activity.
        progressManager = new ProgressManager(getActivity());

        // Styles blue as the selection to match mPlateColor's starting value of 2, then loads the
        // saved history into the grid.
        ViewUtil.setCommonRadioGroupStyle(getActivity(), radioGroup, R.id.rb_color_blue);
        refreshRecords();
    }

    /**
     * 其他的车牌
     */
    private void clickTvOthers(View v) {
        setFocusBG(v);
        keyboardUtil.changeKeyboard(true);
        showKey(v);
    }

    /**
     * Makes the eighth box's visibility follow isShowTv8, so callers set the flag first and then
     * call this.
     */
    private void setNewEnergyStyle() {
        tv8.setVisibility(isShowTv8 ? View.VISIBLE : View.GONE);
    }

    private void initPlateColor(int color) {
        int resId = R.id.rb_color_blue;
        switch (color) {
            case 1: {
                resId = R.id.rb_color_yello;
                break;
            }
            case 5: {
                resId = R.id.rb_color_green;
                break;
            }
            case 2: {
                resId = R.id.rb_color_blue;
                break;
            }
            case 0: {
                resId = R.id.rb_color_white;
                break;
            }
            case 3: {
                resId = R.id.rb_color_black;
                break;
            }
            case 4: {
                resId = R.id.rb_color_other;
                break;
            }
        }
        ViewUtil.setCommonRadioGroupStyle(getActivity(), radioGroup, resId);
    }

    /**
     * The first box opens the keyboard with changeKeyboard(false). Every other box goes through
     * clickTvOthers, which uses true, so later boxes and the first box get different key sets.
     */
    class PlateClickLisnter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.tv_1) {
                clickTvOthers(v);
            } else {
                setFocusBG(tv1);
                keyboardUtil.changeKeyboard(false);
                showKey(tv1);
            }
        }
    }

    /**
     * Hides the keyboard and any open progress dialog when the page leaves the screen, so neither
     * stays over the next page.
     */
    @Override
    public void onStop() {
        super.onStop();
        keyboardUtil.hideKeyboard();
        if(progressManager != null && progressManager.isShowing()){
            progressManager.dismiss();
        }
    }

    /**
     * Pairs with the guarded register in initData; after this the fragment gets no
     * HideKeyViewAction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call replaces the keyboard listener with one bound to box v. A key press writes into v
     * and calls clickTvOthers on the next box, which installs a new listener for that box, so
     * typing moves forward one box at a time. Example: a key in tv3 fills tv3 and focuses tv4.
     */
    private void showKey(View v) {
        keyboardUtil.showKeyboard();
        TextView tv = (TextView) v;
        keyboardUtil.setKeyboardListener(new KeyboardUtil.KeyPressListener() {

            @Override
            public void onKeyValue(int value, String keyValue) {
                tv.setText(keyValue);
                // From the last box nextIndex equals the list size, so focus stays and the next
                // key overwrites tv8.
                int nextIndex = viewList.indexOf(v) + 1;
                if (nextIndex != viewList.size()) {
                    View next = viewList.get(nextIndex);
                    clickTvOthers(next);
                }
            }

            // Delete clears the current box and steps back one box. At tv1 lastIndex is -1, so the
            // keyboard closes instead.
            @Override
            public void onDelete() {
                tv.setText("");
                //回退到前一位，已是第一位则收起键盘
                int lastIndex = viewList.indexOf(v) - 1;
                if (lastIndex < 0) {
                    keyboardUtil.hideKeyboard();
                } else {
                    View last = viewList.get(lastIndex);
                    clickTvOthers(last);
                }

                // Any delete while the eighth box is empty turns new-energy mode off and hides
                // that box, whichever colour is checked.
                if (TextUtils.isEmpty(tv8.getText().toString())) {
                    isShowTv8 = false;
                    setNewEnergyStyle();
                }
            }
        });
    }

    /**
     * 提取车牌号码
     *
     * @return String
     */
    private String getPlate() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < viewList.size(); i++) {
            TextView tv = (TextView) viewList.get(i);
            if (isShowTv8) {
                sb.append(tv.getText());
            } else {//非新能源模式不提取第8位
                if (i != viewList.size() - 1) {
                    sb.append(tv.getText());
                }
            }
        }
        return sb.toString();
    }

    private void putPlate(String plate) {
        try {
            for (int i = 0; i < viewList.size(); i++) {
                TextView tv = (TextView) viewList.get(i);
                tv.setText(String.valueOf(plate.charAt(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches boxes by view id: the box with the focus view's id gets the focus background, and
     * every other box gets the plain one.
     */
    private void setFocusBG(View focusView) {
        for (View v : viewList) {
            v.setBackground(getResources().getDrawable(v.getId() == focusView.getId() ? R.drawable.plate_recg_focus : R.drawable.plate_recg));
        }
    }

    /**
     * Only tests that some box has text; the format check used by search lives in
     * StringUtil.checkPlate.
     */
    protected boolean checkPlate() {
        if (TextUtils.isEmpty(getPlate())) {
            ToastUtil.showToastShort("请输入车牌号码");
            return false;
        }
        return true;
    }

    /**
     * Hides the keyboard whenever the page pauses, for example when another activity opens after a
     * search.
     */
    @Override
    public void onPause() {
        super.onPause();
        keyboardUtil.hideKeyboard();
    }

    /**
     * Reloads history from storage each time the page resumes, so the grid shows the stored list
     * after returning from a result screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshRecords();
    }

    /**
     * 查询账单信息
     */
    private void search() {
        keyboardUtil.hideKeyboard();
        String plate = getPlate();
        if (!StringUtil.checkPlate(plate)) {
            ToastUtil.showToastShort("请输入正确的车牌号");
            return;
        }

        setNewEnergyStyle();

        //保存车牌记录
        saveRecord(plate, mPlateColor);

        //更新历史记录列表
        refreshRecords();

        findOrdersByPlate(plate, mPlateColor);
    }

    /**
     * 保存指定车牌号，plateColor 为 -1 时按原样保存
     */
    private void saveRecord(String plate, int plateColor) {
        if (TextUtils.isEmpty(plate)) {
            return;
        }

        String record = getRecords();
        String[] records = record.split(",");
        String plateColorStr = plate;
        if (plateColor != -1) {
            plateColorStr = plate + "_" + plateColor;
        }
        for (String item : records) {
            if (item.equals(plateColorStr) || item.equals(plate)) {
                return;
            }
        }
        // Needs the fragment attached; getContext returns null when it is not.
        Context context = getContext();
        SharedPreferences sp = context.getSharedPreferences("yn_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The stored value is rebuilt from getRecords, which keeps only the newest three entries,
        // so older ones drop here. Example: stored "A_2,B_2,C_2,D_2" reads back as "B_2,C_2,D_2,";
        // the trailing comma is taken off and saving E_2 writes "B_2,C_2,D_2,E_2".
        if (!TextUtils.isEmpty(record)) {
            if (record.endsWith(",")) {
                record = record.substring(0, record.length() - 1);
            }
            // The key is prefixed with the current user's value from UserController, so each user
            // has a separate history.
            editor.putString(UserController.getUserLogo() + "+plateRecords", record + "," + plateColorStr);
        } else {
            editor.putString(UserController.getUserLogo() + "+plateRecords", plateColorStr);
        }
        editor.apply();
    }

    /**
     * 获取车牌历史记录
     *
     * @return String
     */
    private String getRecords() {
        Context context = getContext();
        SharedPreferences sp = context.getSharedPreferences("yn_app", Context.MODE_PRIVATE);
        String records = sp.getString(UserController.getUserLogo() + "+plateRecords", "");
        if (TextUtils.isEmpty(records)) {
            return "";
        }
        String[] recordList = records.split(",");
        if (recordList.length > 3) {//超过三条，保留最新3条
            StringBuilder sb = new StringBuilder();
            for (int i = recordList.length - 3; i < recordList.length; i++) {
                if (!TextUtils.isEmpty(recordList[i])) {
                    sb.append(recordList[i]);
                    sb.append(",");
                }
            }
            return sb.toString();
        }
        return records;
    }

    /**
     * Turns each stored entry into a PlateRecordsVo: an entry with "_" is split into a plate and
     * an integer colour, and one without it keeps only the plate. An empty history hides the grid
     * and its title and shows the empty-state text.
     */
    private void refreshRecords() {
        List<PlateRecordsVo> plates = new ArrayList<>();
        if (!TextUtils.isEmpty(getRecords())) {
            String[] records = getRecords().split(",");
            for (int i = 0; i < records.length; i++) {
                String plateRecord = records[i];
                if (plateRecord.contains("_")) {
                    PlateRecordsVo vo = new PlateRecordsVo(plateRecord.split("_")[0], Integer.parseInt(plateRecord.split("_")[1]));
                    plates.add(vo);
                } else {
                    PlateRecordsVo vo = new PlateRecordsVo(plateRecord);
                    plates.add(vo);
                }
            }
        }
        plateRecordAdapter.setPlates(plates);
        lvPlateRecords.setVisibility(plateRecordAdapter.getPlates().size() > 0 ? View.VISIBLE : View.GONE);
        tv_records_title.setVisibility(plateRecordAdapter.getPlates().size() > 0 ? View.VISIBLE : View.GONE);
        tv_empty_records.setVisibility(plateRecordAdapter.getPlates().size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Disables the search button and history taps while the request runs; onComplete turns both
     * back on and closes the progress dialog.
     */
    private void findOrdersByPlate(final String plate, final int plateColor) {
        tvSearch.setClickable(false);
        plateRecordAdapter.setOnPlateRecordListener(null);
        progressManager.show("正在查询");
        HttpManager.getInstance().getParkApiService().getOrderByPlate(plate, String.valueOf(plateColor))
                .enqueue(new CommonCallback<CommonResponse<ParkRecordRes>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<ParkRecordRes>> call, CommonResponse<ParkRecordRes> response) {
                        // A null value opens no screen and shows no message.
                        ParkRecordRes parkRecordRes = response.value;
                        if (parkRecordRes != null) {
                            BillVo billVo = null;
                            int payFlag = 0;
                            boolean isParkRecord = false;
                            // A park record counts only when it carries a non-empty parkRecordId;
                            // only then is a BillVo built.
                            if (parkRecordRes != null
                                    && (parkRecordRes.parkRecord != null && !TextUtils.isEmpty(parkRecordRes.parkRecord.parkRecordId))) {
                                isParkRecord = true;
                            }
                            // payFlag is 1 for parkType 1, 2 for parkType 0, and stays 0 for any
                            // other or missing parkType.
                            if (parkRecordRes != null && (parkRecordRes.parkRecord != null && parkRecordRes.parkRecord.parkType != null && parkRecordRes.parkRecord.parkType == 1)) {
                                payFlag = 1;
                            }
                            if (parkRecordRes != null && (parkRecordRes.parkRecord != null && parkRecordRes.parkRecord.parkType != null && parkRecordRes.parkRecord.parkType == 0)) {
                                payFlag = 2;
                            }
                            if (isParkRecord) {
                                billVo = new BillVo();
                                billVo.pageType = BillDetailNewActivity.TYPE_PAY_OTHER;
                                billVo.plate = plate;
                                billVo.plateColor = plateColor;
                            }
                            // Branches are tried in order. With a park record and arrears,
                            // parkType 1 or 0 opens the arrears list with the park record
                            // attached; any other parkType opens bill detail with the arrears. A
                            // park record with no arrears opens bill detail alone. Arrears without
                            // a park record open the arrears list by plate. Example: parkType 0, a
                            // record id and one arrear give payFlag 2 and take the second branch.
                            if (billVo != null && payFlag == 1 && parkRecordRes.afterwardList != null && parkRecordRes.afterwardList.size() > 0) {//停车类型1-有欠费-跳转欠费订单列表界面(订单信息)
                                VehicleEntity vehicle = new VehicleEntity();
                                vehicle.plate = plate;
                                vehicle.plateColor = mPlateColor;
                                vehicle.parkFlag = payFlag;
                                vehicle.parkRecord = parkRecordRes.parkRecord;
                                vehicle.afterwardNotify = parkRecordRes.afterwardNotify;
                                vehicle.setArrearOrders(new ArrayList<ArrearOrderEntity>());
                                vehicle.getArrearOrders().addAll(parkRecordRes.afterwardList);
                                billVo.setVehicleEntity(vehicle);
                                IntentManager.intentToArrearOrderListActivity(billVo, true);
                            } else if (billVo != null && payFlag == 2 && parkRecordRes.afterwardList != null && parkRecordRes.afterwardList.size() > 0) {//停车类型0-有欠费-跳转欠费订单列表界面
                                VehicleEntity vehicle = new VehicleEntity();
                                vehicle.plate = plate;
                                vehicle.plateColor = mPlateColor;
                                vehicle.parkFlag = payFlag;
                                vehicle.parkRecord = parkRecordRes.parkRecord;
                                vehicle.afterwardNotify = parkRecordRes.afterwardNotify;
                                vehicle.setArrearOrders(new ArrayList<ArrearOrderEntity>());
                                vehicle.getArrearOrders().addAll(parkRecordRes.afterwardList);
                                billVo.setVehicleEntity(vehicle);
                                IntentManager.intentToArrearOrderListActivity(billVo, true);
                            } else if (billVo != null && parkRecordRes.parkRecord != null && parkRecordRes.afterwardList != null && parkRecordRes.afterwardList.size() > 0) {//有停车记录且有后付费欠费-跳转账单详情界面
                                VehicleEntity vehicle = new VehicleEntity();
                                vehicle.plate = plate;
                                vehicle.plateColor = mPlateColor;
                                vehicle.afterwardNotify = parkRecordRes.afterwardNotify;
                                vehicle.setArrearOrders(new ArrayList<ArrearOrderEntity>());
                                vehicle.getArrearOrders().addAll(parkRecordRes.afterwardList);
                                billVo.setVehicleEntity(vehicle);
                                IntentManager.intentToBillDetailNewActivity(billVo);
                            } else if (billVo != null && (parkRecordRes.afterwardList == null || parkRecordRes.afterwardList.size() == 0)) {//停车记录存在但是没有后付费欠费-跳转到账单详情界面
                                VehicleEntity vehicle = new VehicleEntity();
                                vehicle.plate = plate;
                                vehicle.plateColor = mPlateColor;
                                vehicle.afterwardNotify = parkRecordRes.afterwardNotify;
                                billVo.setVehicleEntity(vehicle);
                                IntentManager.intentToBillDetailNewActivity(billVo);
                            } else if (billVo == null && parkRecordRes.afterwardList != null && parkRecordRes.afterwardList.size() > 0) {//无停车记录但有后付费欠费-跳转到欠费订单列表
                                // The notice text is passed on only when noticeStatus is "01" and
                                // msg is non-empty; otherwise the list opens without it.
                                if (parkRecordRes.afterwardNotify != null) {
                                    if (TextUtils.equals("01", parkRecordRes.afterwardNotify.noticeStatus) && !TextUtils.isEmpty(parkRecordRes.afterwardNotify.msg)) {
                                        IntentManager.intentToArrearOrderListActivity(plate, String.valueOf(mPlateColor), true, parkRecordRes.afterwardNotify.msg);
                                    } else {
                                        IntentManager.intentToArrearOrderListActivity(plate, String.valueOf(mPlateColor), true);
                                    }
                                } else {
                                    IntentManager.intentToArrearOrderListActivity(plate, String.valueOf(mPlateColor), true);
                                }
                            } else {
                                ToastUtil.showToastShort("当前车辆无在场停车记录或欠费记录");
                            }
                        }
                    }

                    // Undoes the locks set at the start of findOrdersByPlate by restoring the
                    // search button, the history listener and the progress dialog.
                    @Override
                    public void onComplete() {
                        tvSearch.setClickable(true);
                        plateRecordAdapter.setOnPlateRecordListener(onPlateRecordListener);
                        progressManager.dismiss();
                        super.onComplete();
                    }
                });
    }

    @Deprecated
    private void requestInnerParkRecord(final String plate, final int plateColor) {
        tvSearch.setClickable(false);
        plateRecordAdapter.setOnPlateRecordListener(null);
        progressManager.show("正在查询");
        HttpManager.getInstance().getParkApiService().getInnerParkRecordList(plate, String.valueOf(plateColor))
                .enqueue(new CommonCallback<CommonResponse<List<ParkRecordEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<ParkRecordEntity>>> call, CommonResponse<List<ParkRecordEntity>> response) {
                        List<ParkRecordEntity> entityList = response.value;
                        if (entityList != null && entityList.size() > 0) {
                            BillVo billVo = new BillVo();
                            billVo.pageType = BillDetailNewActivity.TYPE_PAY_OTHER;
                            billVo.plate = plate;
                            billVo.plateColor = plateColor;
                            getArrears(plate, billVo);
                        } else {
                            //直接查询欠费订单
                            getArrears(plate, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        tvSearch.setClickable(true);
                        plateRecordAdapter.setOnPlateRecordListener(onPlateRecordListener);
                        progressManager.dismiss();
                        super.onComplete();
                    }
                });
    }

    @Deprecated
    private void getArrears(final String plate, final BillVo billVo) {
        HttpManager.getInstance().getOrderApiService().getDebtOrderList(plate, String.valueOf(mPlateColor), 1, 66)
                .enqueue(new CommonCallback<CommonResponse<List<ArrearOrderEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<ArrearOrderEntity>>> call, CommonResponse<List<ArrearOrderEntity>> response) {
                        if (billVo != null && response.value != null && response.value.size() > 0) {
                            VehicleEntity vehicle = new VehicleEntity();
                            vehicle.plate = plate;
                            vehicle.plateColor = mPlateColor;
                            vehicle.setArrearOrders(new ArrayList<ArrearOrderEntity>());
                            vehicle.getArrearOrders().addAll(response.value);
                            billVo.setVehicleEntity(vehicle);
                            IntentManager.intentToBillDetailNewActivity(billVo);
                        } else if (billVo != null && (response.value == null || response.value.size() == 0)) {
                            VehicleEntity vehicle = new VehicleEntity();
                            vehicle.plate = plate;
                            vehicle.plateColor = mPlateColor;
                            billVo.setVehicleEntity(vehicle);
                            IntentManager.intentToBillDetailNewActivity(billVo);
                        } else if (billVo == null && response.value != null && response.value.size() > 0) {
                            IntentManager.intentToArrearOrderListActivity(plate, String.valueOf(mPlateColor), true);
                        } else {
                            ToastUtil.showToastShort("当前车辆无在场停车记录或欠费记录");
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread by EventBus. The null check covers an event that arrives
     * between registration and the creation of keyboardUtil in initData, since registration comes
     * first there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HideKeyViewAction action) {
        if (keyboardUtil != null) {
            if (keyboardUtil.isShow()) {
                keyboardUtil.hideKeyboard();
            }
        }
    }

}
