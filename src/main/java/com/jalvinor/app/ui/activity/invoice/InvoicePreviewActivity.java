/*
 * Shows a preview image of one invoice record and lets the user have that invoice emailed again.
 * The record arrives as a serializable intent extra read in initLayout, and requestPdfToImage
 * depends on it being set before initData runs. The record's url is sent to the server, which
 * returns the image as a Base64 string that is decoded into imageBitmap and shown. Tapping the
 * button opens an email dialog, and a valid address triggers a resend request for the record's
 * invoiceRecordId. A separate path writes the bitmap to a JPEG file once storage permission is
 * granted.
 */
package com.jalvinor.app.ui.activity.invoice;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ren.core.permission.impl.RealPersmissionHandler;
import com.ren.core.util.RFileUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.InvoiceHistoryEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.dialog.EmailInputDialog;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.util.AppUtil;
import com.jalvinor.app.util.Base64Util;
import com.jalvinor.app.util.BitmapUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;

import java.io.File;
import java.util.List;

import retrofit2.Call;

/**
 * @description：发票预览
 */

public class InvoicePreviewActivity extends BaseTitleBarActivity {

    @BindView(R.id.iv_image)
    ImageView iv_image;

    private InvoiceHistoryEntity entity;
    /**
     * Stays null until a non-empty image comes back, and doSave and saveImage both rely on it.
     */
    private Bitmap imageBitmap;

    private EmailInputDialog dialog;
    private ProgressManager progressManager;

    @Override
    protected void initData() {
        progressManager = new ProgressManager(mActivity);
        titleBar.setTitle("发票预览");
        requestPdfToImage();

        dialog = new EmailInputDialog(mActivity);
        dialog.setOnConfirmListener(new EmailInputDialog.OnClickListener() {
            @Override
            public void onClick(View v, String email) {
                // An address that fails the format check keeps the dialog open, because dismiss is
                // only called after a successful resend.
                if (!StringUtil.checkEmail(email)) {
                    ToastUtil.showToastShort("请输入正确的电子邮箱");
                    return;
                }
                requestResendEmail(entity.invoiceRecordId, email);
            }
        });
    }

    @OnClick(R.id.btn_save)
    public void doSave() {
        // With no decoded image yet (missing record, empty reply or a failed request), the tap is
        // ignored.
        if (imageBitmap == null) {
            return;
        }
        dialog.show();
    }

    private void requestSendEmail() {
    }

    /**
     * 从pdf转换为图片
     */
    private void requestPdfToImage() {
        // Without a record, no request is made, and the screen stays blank with the button inert.
        if (entity == null) {
            return;
        }
        progressManager.show("正在获取发票预览照片");
        HttpManager.getInstance().getAppApiService().pdfToImage(entity.url).enqueue(new CommonCallback<CommonResponse<String>>() {
            @Override
            public void onSuccess(Call<CommonResponse<String>> call, CommonResponse<String> response) {
                // An empty Base64 string leaves the view unchanged, but onComplete still hides the
                // progress indicator.
                if (TextUtils.isEmpty(response.value)) {
                    return;
                }
                imageBitmap = Base64Util.stringToBitmap(response.value);
                iv_image.setImageBitmap(imageBitmap);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Dismissing here rather than in onSuccess hides the indicator however the request
                // ends.
                progressManager.dismiss();
            }
        });
    }

    /**
     * 重新发送电子邮箱
     */
    private void requestResendEmail(String invoiceRecordId, String email) {
        progressManager.show("发送中");
        HttpManager.getInstance().getInvoiceApiService().resend(invoiceRecordId, email).enqueue(new CommonCallback<CommonResponse>() {
            @Override
            public void onSuccess(Call<CommonResponse> call, CommonResponse response) {
                // The dialog closes only on success, so after a failure the typed address is still
                // there to retry.
                dialog.dismiss();
                ToastUtil.showToastShort("发送成功");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressManager.dismiss();
            }
        });
    }

    private void saveImage() {
        // The file name comes from the record id, so record "A1" is written to
        // <external>/yn_app/image/A1.jpg, and the same record always maps to the same path.
        String dirPath = RFileUtil.getExternalFile() + "/yn_app/image";
        RFileUtil.createDir(new File(dirPath));
        String fileName = entity.invoiceRecordId + ".jpg";
        String filePath = dirPath + "/" + fileName;

        BitmapUtil.bitmap2Jpg(imageBitmap, filePath);
        // Registering the written file with the album makes it show up in the gallery under
        // fileName.
        AppUtil.insertImageToAlbum(mActivity, new File(filePath), fileName);
        ToastUtil.showToastShort("保存成功");
    }

    @Override
    protected int initLayout() {
        entity = (InvoiceHistoryEntity) getIntent().getSerializableExtra("entity");
        return R.layout.activity_invoice_preview;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Only the storage request code leads to saving, and other granted requests are passed to
        // the base class alone.
        if (requestCode == RealPersmissionHandler.REQUEST_CODE_STORAGE) {
            saveImage();
        }
    }
}
