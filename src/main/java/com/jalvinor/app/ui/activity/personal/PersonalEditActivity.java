/*
 * Edits one profile field, chosen by the title of the PersonalVo passed in the intent extra "vo".
 * The title sets the text box's length cap, input type and hint. On confirm, the text goes into
 * the cached UserInfoEntity and is sent to the user API. Only in onSuccess is the entity saved, an
 * update event broadcast and the screen closed.
 */
package com.jalvinor.app.ui.activity.personal;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.event.manager.REventBusManager;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.UserAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.UserInfoEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.vo.PersonalVo;
import com.jalvinor.app.util.ToastUtil;

import retrofit2.Call;

public class PersonalEditActivity  extends BaseTitleBarActivity {

    /**
     * Titles are matched with equals, so a title matching none of these gets no length cap or hint
     * and changes no user field on confirm.
     */
    public static final String PERSONAL_NICEKNAME = "昵称";
    public static final String PERSONAL_MOBILE = "手机号";
    public static final String PERSONAL_SIGNATURE = "个性签名";
    public static final String PERSONAL_REALNAME= "真实姓名";

    @BindView(R.id.et_value)
    EditText etValue;
    @BindView(R.id.tv_valueTag)
    TextView tv_valueTag;

    PersonalVo vo;

    @Override
    protected int initLayout() {
        // initData reads vo.title with no null check, so the intent must carry a PersonalVo under
        // "vo".
        vo= (PersonalVo) getIntent().getSerializableExtra("vo");
        return R.layout.activity_personal_edit;
    }

    @Override
    protected void initData() {
        tv_valueTag.setText(vo.title);
        // Each field gets its own cap; a mobile number, for example, is held to 11 characters and
        // limited to digits.
        if(vo.title.equals(PERSONAL_NICEKNAME))
            setEtLength(8);
        else if(vo.title.equals(PERSONAL_MOBILE)) {
            setEtLength(11);
            etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else if(vo.title.equals(PERSONAL_REALNAME)) {
            setEtLength(4);
        }else if(vo.title.equals(PERSONAL_SIGNATURE)) {
            setEtLength(15);
        }

        // An existing value is put in the box for editing; only a null or empty value falls back
        // to a hint for that field.
        if(TextUtils.isEmpty(vo.value)){
            if(vo.title.equals(PERSONAL_NICEKNAME))
                etValue.setHint("请输入昵称");
            else if(vo.title.equals(PERSONAL_MOBILE)) {
                etValue.setHint("请输入手机号");
            }else if(vo.title.equals(PERSONAL_REALNAME)) {
                etValue.setHint("请输入真实姓名");
            }else if(vo.title.equals(PERSONAL_SIGNATURE)) {
                etValue.setHint("这个家伙很懒，什么都没有留下");
            }
        }else{
            etValue.setText(vo.value);
        }

    }

    private void setEtLength(int length){
        // Replaces any filters already on the box with this one LengthFilter, which drops typed or
        // pasted characters past the limit.
        etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    protected String loadTitle() {
        return "个人中心";
    }

    @OnClick(R.id.btn_confirm)
    public void requestAlterUserInfo(){

        String value=etValue.getText().toString();
        // Empty input stops here with a toast naming the field, so blank values are never sent.
        if(TextUtils.isEmpty(value)){
            ToastUtil.showToastShort("请输入"+vo.title);
            return;
        }
        // The cached entity is changed in place before the request; saveUserInfo is called only
        // from onSuccess.
        final UserInfoEntity userInfo= UserController.getUserInfo();
        if(vo.title.equals(PERSONAL_NICEKNAME))
            userInfo.nickname=value;
        else if(vo.title.equals(PERSONAL_MOBILE))
            userInfo.mobile=value;
        else if(vo.title.equals(PERSONAL_SIGNATURE))
            userInfo.signature=value;
        else if(vo.title.equals(PERSONAL_REALNAME))
            userInfo.userName=value;

        // Fields other than the edited one are sent with their cached values.
        Call<CommonResponse> cal =
                HttpManager.getInstance().getUserApiService().alterUserInfo(userInfo.userName,userInfo.nickname,
                        userInfo.areaId,userInfo.sex,userInfo.signature);
        cal.enqueue(new CommonCallback<CommonResponse>() {
            @Override
            public void onSuccess(Call<CommonResponse> call, CommonResponse response) {
                ToastUtil.showToastShort("修改成功");
                UserController.saveUserInfo(userInfo);
                REventBusManager.getInstance().sendMessage(new UserAction("ACTION_USERINFO_UPDATE",null));
                PersonalEditActivity.this.finish();
            }
        });
    }
}
