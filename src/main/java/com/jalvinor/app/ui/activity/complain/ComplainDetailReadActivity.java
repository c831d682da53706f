/*
 * Shows one complaint read-only: the id arrives as the intent extra "id", a single detail request
 * fills the text views, the plate row and a photo strip set to read-only, and back presses go to
 * the photo view first. The id is read in loadTitle and used in initData, so the detail request
 * carries the id only if the base class calls loadTitle before initData.
 */
package com.jalvinor.app.ui.activity.complain;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ComplainEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.view.PhotoUpView;

import retrofit2.Call;

public class ComplainDetailReadActivity extends BaseTitleBarActivity {

    @BindView(R.id.tv_complainType)
    TextView tv_complainType;
    @BindView(R.id.tv_complainValue)
    TextView tv_complainValue;
    @BindView(R.id.photoUpView)
    PhotoUpView photoUpView;
    @BindView(R.id.tv_contactPerson)
    TextView tv_contactPerson;
    @BindView(R.id.tv_contactPhone)
    TextView tv_contactPhone;
    @BindView(R.id.tv_plate)
    TextView tv_plate;
    @BindView(R.id.tv_reply)
    TextView tv_reply;
    @BindView(R.id.tv_replyTime)
    TextView tv_replyTime;
    @BindView(R.id.rl_plate_info)
    RelativeLayout rl_plate_info;

    private String id;

    @Override
    protected String loadTitle() {
        // The id is captured here rather than in initData. If the extra is missing, id stays null
        // and is passed to getComplainDetail as it is.
        this.id = getIntent().getStringExtra("id");
        return "投诉建议";
    }

    @Override
    protected void initData() {
        requestComplainDetail();
    }

    private void requestComplainDetail() {
        HttpManager.getInstance().getComplainApiService().getComplainDetail(id)
                .enqueue(new CommonCallback<CommonResponse<ComplainEntity>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<ComplainEntity>> call,
                                          CommonResponse<ComplainEntity> response) {
                        ComplainEntity value = response.value;
                        // A response without a value returns before touching any view, so every
                        // view keeps its layout defaults.
                        if (value == null) return;
                        tv_complainType.setText(value.adviseLabel);
                        tv_complainValue.setText(value.adviseContent);
                        tv_contactPerson.setText(value.adviseName);
                        tv_contactPhone.setText(value.adviseMobile);
                        // The reply time is filled only when reply text exists, so an unanswered
                        // complaint shows no time; the reply text itself is set either way, even
                        // when empty.
                        if (!TextUtils.isEmpty(value.echoContent)) {
                            tv_replyTime.setText(value.updateTime);
                        }
                        tv_reply.setText(value.echoContent);

                        // 车牌
                        if (TextUtils.isEmpty(value.plate)) {
                            rl_plate_info.setVisibility(View.GONE);
                        } else {
                            rl_plate_info.setVisibility(View.VISIBLE);
                            tv_plate.setText(value.plate);
                        }

                        photoUpView.setOnlyRead(true).setList(value.imagelist, true);

                    }
                });
    }

    @Override
    public void onBackPressed() {
        // When back() returns true the press stops there; only a false result lets the activity
        // handle back and close.
        if (!photoUpView.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_complain_detail_read;
    }
}
