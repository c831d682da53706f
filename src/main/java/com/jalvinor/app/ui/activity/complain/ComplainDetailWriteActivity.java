/*
 * Lets the user file a complaint. It loads the selectable types and a default plate from the
 * server, prefills contact name and phone from the stored user, and collects photos from the
 * camera or album. It then checks the form, compresses the photos off the main thread and posts
 * everything as one multipart request. The chosen type flows through the radio group: each
 * button's id is its index in mLabelList, and onCheckedChanged maps that id back into
 * mSelectLabel, which onSubmit and requestCreateComplain read. The progress dialog opened in
 * onSubmit is closed either by the compression error path or by the upload's onComplete.
 */
package com.jalvinor.app.ui.activity.complain;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ComplainLabelEntity;
import com.jalvinor.app.ui.activity.ResultCommonActivity;
import com.jalvinor.app.ui.activity.base.BaseAlbumActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.view.AutoLineRadioGroup;
import com.jalvinor.app.ui.view.PhotoUpView;
import com.jalvinor.app.ui.vo.ResultVo;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.app.util.ViewUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;

import top.zibin.luban.Luban;

public class ComplainDetailWriteActivity extends BaseAlbumActivity {

    @BindView(R.id.radioGroup)
    AutoLineRadioGroup radioGroup;
    @BindView(R.id.et_value)
    EditText et_value;
    @BindView(R.id.et_contactPerson)
    EditText et_contactPerson;
    @BindView(R.id.et_contactPhone)
    TextView et_contactPhone;
    @BindView(R.id.et_plate_num)
    EditText et_plate_num;
    @BindView(R.id.photoUpView)
    PhotoUpView photoUpView;

    private ProgressManager progressManager;
    /**
     * Set in onPause and cleared in onResume, so it is true from a pause until the next resume.
     */
    private boolean isShowPic;
    /**
     * Replaced as a whole by the label response; each index in it is also the id of the matching
     * radio button.
     */
    private List<ComplainLabelEntity> mLabelList = new ArrayList<>();
    /**
     * Stays null until the user checks a type, and onSubmit stops with a toast while it is null.
     */
    private ComplainLabelEntity mSelectLabel;
    /**
     * Given to PhotoUpView in initPhotoUpView; camera and album results are then appended through
     * getImageUrlList(), not through this field.
     */
    private List<String> photoList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        isShowPic = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowPic = true;
    }

    @Override
    protected void initData() {
        // Created before the requests start, because onSubmit and the upload callback both use it.
        progressManager = new ProgressManager(mActivity);
        initPhotoUpView();
        requestComplainLabelList();
        radioGroup.setOnCheckedChangeListener(new AutoLineRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(AutoLineRadioGroup group, int checkedId) {
                hideInputKeyboard();
                ViewUtil.setCommonRadioGroupStyle(mActivity, group, checkedId);

                RLogUtil.i("onCheckedChanged：" + checkedId);
                // checkedId is the index given in createRadioButton, so it selects the matching
                // entry of the label list directly.
                mSelectLabel = mLabelList.get(checkedId);
            }
        });

        // The contact fields start with the stored user's name and phone; onSubmit reads whatever
        // they hold at tap time.
        et_contactPerson.setText(UserController.getUserInfo().userName);
        et_contactPhone.setText(UserController.getUserInfo().mobile);
    }

    @Override
    protected String loadTitle() {
        return "投诉建议";
    }

    //-----------------------------------上传图片-----------------------------------------------

    @Override
    protected void onResultCamera(String photoPath) {
        RLogUtil.i("onResultCamera" + photoPath);
        // The raw path goes straight into the view's list and updateViews(false) redraws it;
        // nothing is compressed until submit.
        photoUpView.getImageUrlList().add(photoPath);
        photoUpView.updateViews(false);
    }

    @Override
    protected void onResultAlbum(String photoPath) {
        RLogUtil.i("onResultAlbum" + photoPath);
        // Album picks take the same path as camera shots.
        onResultCamera(photoPath);
    }

    private void initPhotoUpView() {
        photoUpView.setImageUrlList(photoList);
        photoUpView.setOnAddImageListener(new PhotoUpView.OnPhotoItemClickListener() {
            @Override
            public void onClickPhoto(View v, int pos) {
                // Position -1 is the add tile and is the only one that opens the camera and album
                // chooser; taps on existing photos do nothing here.
                if (pos == -1) {
                    showCameraPopWindow();
                }
            }

            @Override
            public void onDelete(View view, int index) {

            }
        });
    }
    //-----------------------------------请求服务器---------------------------------------------

    private void requestComplainLabelList() {
        HttpManager.getInstance().getComplainApiService().getComplainLabelList()
                .enqueue(new CommonCallback<CommonResponse<List<ComplainLabelEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<ComplainLabelEntity>>> call,
                                          CommonResponse<List<ComplainLabelEntity>> response) {
                        mLabelList = response.value;
                        if (mLabelList == null) return;
                        // Buttons are added in server order with ids 0 to size-1; for example,
                        // three labels give ids 0, 1 and 2.
                        for (int i = 0; i < mLabelList.size(); i++) {
                            radioGroup.addView(createRadioButton(i, mLabelList.get(i).label));
                        }
                    }
                });

        HttpManager.getInstance().getComplainApiService().getComplainPlateNum()
                .enqueue(new CommonCallback<CommonResponse<String>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<String>> call,
                                          CommonResponse<String> response) {
                        // An empty or missing plate leaves the field as it is; only a non-empty
                        // value replaces its text.
                        if (!TextUtils.isEmpty(response.value)) {
                            et_plate_num.setText(response.value);
                        }
                    }
                });
    }

    /**
     * The index becomes the view id, which is what lets onCheckedChanged map the id back to a label.
     * The button drawable is removed, so the background drawable shows the checked state.
     * Horizontal padding is 10dp on each side.
     */
    private RadioButton createRadioButton(int index, String label) {
        RadioButton button = new RadioButton(mActivity);
        button.setText(label);
        button.setBackgroundResource(R.drawable.rb_park_type_select_blue);
        button.setButtonDrawable(null);
        button.setGravity(Gravity.CENTER);
        button.setId(index);
        // The dimension resource is converted to pixels for the current screen density.
        int pad = getResources().getDimensionPixelSize(R.dimen.dp_10);
        button.setPadding(pad, 0, pad, 0);
        return button;
    }

    @OnClick(R.id.btn_submit)
    public void onSubmit() {
        // All four inputs are read on the main thread before any background work, and these final
        // copies are what the later callbacks send.
        final String value = et_value.getEditableText().toString();
        final String contactPhone = et_contactPhone.getText().toString();
        final String contactPerson = et_contactPerson.getEditableText().toString();
        final String plateNum = et_plate_num.getEditableText().toString();

        if (mSelectLabel == null) {
            ToastUtil.showToastShort("请选择类型");
            return;
        }
        // The text is not trimmed, so spaces count toward the 10; for example, nine letters and
        // one trailing space pass.
        if (value.length() < 10) {
            ToastUtil.showToastShort("请输入不少于10个字的描述");
            return;
        }
        // Only emptiness is checked here; the plate's format is not checked on submit.
        if (TextUtils.isEmpty(plateNum)) {
            ToastUtil.showToastShort("车牌号不能为空");
            return;
        }
        // The photo list is read on the main thread at tap time and handed into the flow below.
        final List<String> originalPathList = photoUpView.getImageUrlList();

        // Luban's get() compresses synchronously, so it runs on the io scheduler. The progress
        // dialog is shown first, so a second tap cannot start another complaint meanwhile; the
        // result returns to the main thread before the upload starts.
        progressManager.show("正在投诉");
        Flowable.just(originalPathList)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(List<String> filePaths) throws Exception {
                        //同步方法直接压缩获取压缩后的图片
                        return Luban.with(mActivity).load(filePaths).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(List<File> files) throws Exception {
                        // mSelectLabel is read here, after compression finishes, so the type sent
                        // is the one checked at that moment.
                        requestCreateComplain(mSelectLabel.labelId, mSelectLabel.label,
                                contactPhone, contactPerson, plateNum, value, files);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A photo that can no longer be read (deleted or damaged) stops the submit.
                        progressManager.dismiss();
                        ToastUtil.showToastShort("图片读取失败");
                    }
                });
    }

    private void requestCreateComplain(int labelId, String labelType, String mobile,
                                       String adviseName, String plate, String adviseContent,
                                       List<File> files) {
        // The dialog opened at the tap is dismissed in onComplete.
        List<MultipartBody.Part> parts = new ArrayList<>();
        // With no photos, a single part from createNullBodyPark is sent instead of an empty list.
        // Otherwise each file gets one part, with its index passed to createBodyPart.
        if (files.size() == 0) {
            parts.add(createNullBodyPark());
        }
        else {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                MultipartBody.Part part = createBodyPart(file, i);
                parts.add(part);
            }
        }

        // The service call takes plate before mobile and name, an order that differs from this
        // method's parameters, so keep the arguments matched by meaning when editing.
        HttpManager.getInstance().getComplainApiService().createComplain(
                mSelectLabel.labelId, mSelectLabel.label, plate, mobile, adviseName,
                adviseContent, parts)
                .enqueue(new CommonCallback<CommonResponse<String>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<String>> call,
                                          CommonResponse<String> response) {
                        // On success the common result screen opens with the complaint result type
                        // and a success flag, and this activity finishes so back does not return
                        // to the filled form.
                        ToastUtil.showToastShort("投诉成功");
                        ResultVo vo = new ResultVo();
                        vo.resultType = ResultCommonActivity.RESULT_COMPLAIN_RESULT;
                        vo.resultState = true;
                        IntentManager.intentToCommonResultActivity(vo);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressManager.dismiss();
                    }
                });
    }

    /**
     * 点击输入框空白处
     */
    @OnClick(R.id.ll_content)
    public void onClickWhiteSpace(View view) {
        hideInputKeyboard();
    }

    @Override
    public void onBackPressed() {
        if (!photoUpView.back()) {
            super.onBackPressed();
        }
    }

    private void hideInputKeyboard() {
        // peekDecorView does not create the decor, so when none exists yet nothing is hidden.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns false for null or empty input; otherwise returns whether the whole string fits the
     * pattern below.
     */
    public boolean isCarnumberNO(String carnumber) {
        if (TextUtils.isEmpty(carnumber)) {
            return false;
        }
        // matches() needs the entire string to fit, so a match is exactly seven characters: one
        // from the escaped range, one capital letter, then five capitals, digits or underscores.
        String carnumRegex = "[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}";
        if (carnumber.matches(carnumRegex)) {
            return true;
        }
        return false;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_complain_detail_write;
    }
}
