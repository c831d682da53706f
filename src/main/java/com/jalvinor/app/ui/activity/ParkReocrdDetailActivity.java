/*
 * Reads the record id from the intent in initLayout, binds the rows in initData, and fetches the
 * record with getParkRecordDetail while a progress dialog shows. A successful response with a
 * value fills every row through showParkRecord. onComplete closes the dialog whatever the outcome.
 * A response without a value leaves the rows as the layout defines them. The entry-image row stays
 * hidden unless the record carries a usable image, and in that case tapping the row opens the
 * image viewer.
 */
package com.jalvinor.app.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.ParkRecordEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.controller.ParkController;
import com.jalvinor.app.ui.manager.ImageWatcherManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.view.ItemView;
import com.jalvinor.app.util.BizUtils;
import com.jalvinor.app.util.DateUtil;
import com.jalvinor.app.util.StringUtil;

import retrofit2.Call;

/**
 * 停车记录详情: the park record with the "parkRecordId" extra (from ParkReocrdListActivity),
 * shown as read-only rows.
 */
public class ParkReocrdDetailActivity extends BaseTitleBarActivity {

    private String parkRecordId;
    private ProgressManager progressManager;

    private ItemView item_parkName;
    private ItemView item_parkType;
    private ItemView item_plate;
    private ItemView item_entryTime;
    private ItemView item_exitTime;
    private ItemView item_duration;
    private ItemView item_createTime;
    private ItemView item_totalMoney;
    private ItemView item_discountMoney;
    private ItemView item_paidMoney;
    private ItemView item_unpaidMoney;
    private ItemView item_entryImage;

    @Override
    protected int initLayout() {
        // Null when the extra is missing; the request then goes out without a parkRecordId,
        // because Retrofit omits null query values.
        parkRecordId = getIntent().getStringExtra("parkRecordId");
        return R.layout.activity_park_record_detail;
    }

    @Override
    protected String loadTitle() {
        return "停车记录详情";
    }

    @Override
    protected void initData() {
        item_parkName = findViewById(R.id.item_parkName);
        item_parkType = findViewById(R.id.item_parkType);
        item_plate = findViewById(R.id.item_plate);
        item_entryTime = findViewById(R.id.item_entryTime);
        item_exitTime = findViewById(R.id.item_exitTime);
        item_duration = findViewById(R.id.item_duration);
        item_createTime = findViewById(R.id.item_createTime);
        item_totalMoney = findViewById(R.id.item_totalMoney);
        item_discountMoney = findViewById(R.id.item_discountMoney);
        item_paidMoney = findViewById(R.id.item_paidMoney);
        item_unpaidMoney = findViewById(R.id.item_unpaidMoney);
        item_entryImage = findViewById(R.id.item_entryImage);
        // Hidden until a record with an entry image arrives.
        item_entryImage.setVisibility(View.GONE);

        // Created before the request, because requestParkRecordDetail shows it at once.
        progressManager = new ProgressManager(mActivity);
        requestParkRecordDetail();
    }

    private void requestParkRecordDetail() {
        progressManager.show("正在获取停车记录");
        HttpManager.getInstance().getParkApiService().getParkRecordDetail(parkRecordId).enqueue(new CommonCallback<CommonResponse<ParkRecordEntity>>() {
            @Override
            public void onSuccess(Call<CommonResponse<ParkRecordEntity>> call, CommonResponse<ParkRecordEntity> response) {
                // A null value changes nothing on screen, and the dialog is still dismissed in
                // onComplete.
                if (response.value != null) {
                    showParkRecord(response.value);
                }
            }

            @Override
            public void onComplete() {
                // The base completion handling runs before the dialog closes.
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }

    /**
     * Missing times get the same wording as the list rows. "10010" stands for "no image" (as on the
     * bill screens), so that value hides the image row like an empty one.
     */
    private void showParkRecord(ParkRecordEntity entity) {
        item_parkName.setRight(entity.parkName);
        item_parkType.setRight(ParkController.transformParkType(entity.parkType));
        // The plate and the colour name are joined by a slash: plate A12345 shows as "A12345/"
        // followed by the colour name from BizUtils.
        item_plate.setRight(entity.plate + "/" + BizUtils.getPlateColorName(entity.plateColor));
        item_entryTime.setRight(TextUtils.isEmpty(entity.entryTime) ? "此停车记录未获取到入场时间" : entity.entryTime);
        item_exitTime.setRight(TextUtils.isEmpty(entity.exitTime) ? "此停车记录未获取到出场时间" : entity.exitTime);
        item_duration.setRight(DateUtil.formatTime(entity.duration));
        item_createTime.setRight(entity.createTime);
        // Each of the four amounts goes through StringUtil.parsrMoney and gets 元 appended, so
        // total, discount, paid and unpaid are formatted alike.
        item_totalMoney.setRight(StringUtil.parsrMoney(entity.totalAmount) + "元");
        item_discountMoney.setRight(StringUtil.parsrMoney(entity.discountAmount) + "元");
        item_paidMoney.setRight(StringUtil.parsrMoney(entity.paidAmount) + "元");
        item_unpaidMoney.setRight(StringUtil.parsrMoney(entity.unpaidAmount) + "元");

        if (!TextUtils.isEmpty(entity.entryImage) && !"10010".equals(entity.entryImage)) {
            item_entryImage.setVisibility(View.VISIBLE);
            item_entryImage.setRight("查看");
            // The anonymous listener captures the entity parameter, so a tap shows the image of
            // the record that was displayed.
            item_entryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageWatcherManager.createInstance(mActivity).showImage(entity.entryImage);
                }
            });
        } else {
            // Set again here so a record without an image keeps the row hidden, even if an earlier
            // call had shown it.
            item_entryImage.setVisibility(View.GONE);
        }
    }
}
