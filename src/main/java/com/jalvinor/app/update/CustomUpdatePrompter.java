/*
 * XUpdate prompter that shows a new version in an AlertDialog inside the given activity. Pressing
 * the upgrade button starts the download through the update proxy, with a horizontal progress
 * dialog that closes on completion or error. The class is also a lifecycle observer: its destroy
 * hook dismisses the dialog it created. That hook runs only if the prompter has been added to the
 * activity's lifecycle, as UpdateManager.checkVersion does.
 */
package com.jalvinor.app.update;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.IUpdateProxy;
import com.xuexiang.xupdate.service.OnFileDownloadListener;
import com.jalvinor.app.util.ToastUtil;

import java.io.File;

/**
 * 自定义更新提示器
 */
public class CustomUpdatePrompter implements IUpdatePrompter, LifecycleObserver {

    /**
     * The activity supplies the context for both the update dialog and the progress dialog.
     */
    private Activity mContext;
    /**
     * Holds the most recently built dialog so that onDestory can dismiss it.
     */
    private AlertDialog updateDialog;

    public CustomUpdatePrompter(Activity mContext) {
        this.mContext = mContext;
    }


    /**
     * 回调结果
     */
    @Override
    public void showPrompt(UpdateEntity updateEntity, final IUpdateProxy updateProxy, PromptEntity promptEntity) {
        //显示新版本提示对话框
        showUpdatePrompt(updateEntity, updateProxy).show();
    }

    /**
     * 显示新版本对话框
     *
     * @param updateEntity 新版本信息
     * @param updateProxy  更新服务代理
     */
    private AlertDialog showUpdatePrompt(final UpdateEntity updateEntity, final IUpdateProxy updateProxy) {
        // The title inserts the version name, and the message shows the update notes taken from
        // the parsed "note" field.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(String.format("是否升级到%s版本？", updateEntity.getVersionName()))
                .setMessage(updateEntity.getUpdateContent())
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //替换成自定义下载
                        updateProxy.startDownload(updateEntity, new OnFileDownloadListener() {
                            @Override
                            public void onStart() {
                                // The progress dialog opens when the download starts and is closed
                                // by both onCompleted and onError, so it does not stay on screen
                                // after either outcome.
                                HProgressDialogUtils.showHorizontalProgressDialog(mContext, "下载进度", false);
                            }

                            @Override
                            public void onProgress(float progress, long total) {
                                // progress is a fraction: 0.456 becomes Math.round(45.6) = 46.
                                HProgressDialogUtils.setProgress(Math.round(progress * 100));
                            }

                            @Override
                            public boolean onCompleted(File file) {
                                HProgressDialogUtils.cancel();
                                return true;
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                HProgressDialogUtils.cancel();
                                // After a failed download only a short "download failed" toast
                                // remains, and the update dialog is not shown again.
                                ToastUtil.showToastShort("下载失败");
                            }
                        });
                    }
                })
                .setCancelable(false);
        // setCancelable(false) blocks the back key and outside taps. A forced update also gets no
        // "not now" button, so the upgrade button is the only way to close the dialog.
        if (!updateEntity.isForce()) {
            builder.setNegativeButton("暂不升级", null);
        }
        // Each prompt builds a new dialog and overwrites the stored reference.
        updateDialog = builder.create();
        return updateDialog;
    }

    /**
     * Dismissing the dialog when the activity is destroyed keeps it from outliving the activity
     * window it belongs to.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

}
