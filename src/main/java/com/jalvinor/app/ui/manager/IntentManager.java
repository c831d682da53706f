/*
 * Holds static helpers that open the app's screens, hand navigation off to external map apps, and
 * start the system camera and gallery. Most helpers take the foreground activity from
 * RActivityStackManager and use it both to build the Intent and to start it. Arguments travel as
 * extras under fixed string keys such as "vo", "plate" and "pageType", so each receiving screen
 * must read the same keys. The result-based helpers deliver to that same top activity's
 * onActivityResult under the given request code. The main and login helpers also work when the
 * stack is empty by starting from a non-activity context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.jalvinor.app.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.ren.core.ui.RActivityStackManager;
import com.ren.core.ui.activity.RActivity;
import com.ren.core.ui.vo.RWebViewVo;
import com.ren.core.util.RDateUtil;
import com.ren.core.util.RFileUtil;
import com.jalvinor.app.APP;
import com.jalvinor.app.constant.AppConstant;
import com.jalvinor.app.http.entity.InvoiceHistoryEntity;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.ArrearOrderListActivity;
import com.jalvinor.app.ui.activity.BillDetailActivity;
import com.jalvinor.app.ui.activity.BillDetailNewActivity;
import com.jalvinor.app.ui.activity.MainActivity;
import com.jalvinor.app.ui.activity.NaviActivity;
import com.jalvinor.app.ui.activity.ParkReocrdDetailActivity;
import com.jalvinor.app.ui.activity.ParkReocrdListActivity;
import com.jalvinor.app.ui.activity.PaymentOtherActivity;
import com.jalvinor.app.ui.activity.PersonCenterActivity;
import com.jalvinor.app.ui.activity.ResultCommonActivity;
import com.jalvinor.app.ui.activity.ResultPayActivity;
import com.jalvinor.app.ui.activity.SettingActivity;
import com.jalvinor.app.ui.activity.TradeRecordActivity;
import com.jalvinor.app.ui.activity.WebActivity;
import com.jalvinor.app.ui.activity.complain.ComplainDetailReadActivity;
import com.jalvinor.app.ui.activity.complain.ComplainDetailWriteActivity;
import com.jalvinor.app.ui.activity.complain.ComplainListActivity;
import com.jalvinor.app.ui.activity.coupon.CouponMyActivity;
import com.jalvinor.app.ui.activity.coupon.CouponSelectActivity;
import com.jalvinor.app.ui.activity.debug.DebugServerActivity;
import com.jalvinor.app.ui.activity.invoice.InvoiceDetailActivity;
import com.jalvinor.app.ui.activity.invoice.InvoiceHistoryListActivity;
import com.jalvinor.app.ui.activity.invoice.InvoiceManagerActivity;
import com.jalvinor.app.ui.activity.invoice.InvoiceOpenActivity;
import com.jalvinor.app.ui.activity.invoice.InvoiceOrderListActivity;
import com.jalvinor.app.ui.activity.invoice.InvoicePreviewActivity;
import com.jalvinor.app.ui.activity.invoice.InvoiceTitleAddActivity;
import com.jalvinor.app.ui.activity.login.LoginActivity;
import com.jalvinor.app.ui.activity.login.RegisterOrForget1Activity;
import com.jalvinor.app.ui.activity.login.RegisterOrForget2Activity;
import com.jalvinor.app.ui.activity.month.MonthCardBillDetailActivity;
import com.jalvinor.app.ui.activity.month.MonthCardBillListActivity;
import com.jalvinor.app.ui.activity.month.MonthCardDetailActivity;
import com.jalvinor.app.ui.activity.month.MonthCardMineActivity;
import com.jalvinor.app.ui.activity.month.MonthCardOpenActivity;
import com.jalvinor.app.ui.activity.month.MonthCardReBuyActivity;
import com.jalvinor.app.ui.activity.month.MonthCardRenewalActivity;
import com.jalvinor.app.ui.activity.month.MonthCardSelectCommonActivity;
import com.jalvinor.app.ui.activity.month.MonthCardSelectParkActivity;
import com.jalvinor.app.ui.activity.month.MonthCardSelectTypeActivity;
import com.jalvinor.app.ui.activity.personal.PersonalEditActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleAddActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleAuthActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleDetailActivity;
import com.jalvinor.app.ui.activity.vehicle.VehicleListActivity;
import com.jalvinor.app.ui.controller.MapController;
import com.jalvinor.app.ui.vo.BillVo;
import com.jalvinor.app.ui.vo.CouponVo;
import com.jalvinor.app.ui.vo.InvoiceVo;
import com.jalvinor.app.ui.vo.MonthCardCommonSelectVo;
import com.jalvinor.app.ui.vo.MonthCardVo;
import com.jalvinor.app.ui.vo.NaviVo;
import com.jalvinor.app.ui.vo.PersonalVo;
import com.jalvinor.app.ui.vo.ResultVo;
import com.jalvinor.app.ui.vo.VehicleVO;
import com.jalvinor.app.util.ToastUtil;

import java.io.File;

/**
 Intent管理类
 */
public class IntentManager {

	/**
	 跳转到百度地图去导航
	 */
	public static void intentToBaiduMap(NaviVo loc) {
		// The top of the stack is the foreground activity; it serves both for the install check
		// and as the launcher.
		RActivity context = RActivityStackManager.getTopActivity();
		// 地图类型 2：百度地图
		boolean isInstall = MapController.isInstallMap(context, 2);
		// If the map app is missing, no app would handle this URI, so a short toast is shown
		// instead of starting anything.
		if (isInstall) {
			Intent intent = new Intent();
			// The origin comes from the start coordinates and the destination from the end
			// coordinates, with latitude first in each pair; for example start 30.1/120.2 gives
			// origin=30.1,120.2. coord_type=gcj02 tells the receiving app which coordinate system
			// both pairs use.
			intent.setData(Uri.parse("baidumap://map/navi?src=andr.sampleco.app&coord_type=gcj02&origin=" + loc.startLatitude + "," + loc.startLongitude
					+ "&location=" + loc.endLatitude + "," + loc.endLongitude));
			context.startActivity(intent);
		} else {
			ToastUtil.showToastShort("您没有安装百度地图App");
		}
	}

	/**
	 跳转到高德去导航
	 */
	public static void intentToGaodeMap(NaviVo loc) {
		// Uses the same top-activity pattern as the other map helper, with map type 1 instead of
		// 2.
		RActivity context = RActivityStackManager.getTopActivity();
		// 地图类型 1：高德地图
		boolean isInstall = MapController.isInstallMap(context, 1);
		if (isInstall) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			// Setting the package limits resolution to that single app, so no other app that
			// claims the VIEW action can take this intent.
			intent.setPackage("com.autonavi.minimap");
			// Only the end point goes into this URI, latitude before longitude; dev=0 and style=0
			// are passed through as fixed values.
			intent.setData(Uri.parse("androidamap://navi?lat=" + loc.endLatitude + "&lon=" + loc.endLongitude + "&dev=0&style=0&sourceApplication=sampleco_app"));
			context.startActivity(intent);
		} else {
			ToastUtil.showToastShort("您没有安装高德地图App");
		}
	}

	/**
	 调用系统拍照intent拍照
	 */
	public static String intentToSystemCamera(Activity activity) {
		// Photos are stored in an image folder under the external storage root that RFileUtil
		// reports. The folder is created before its path is handed out, because the camera app
		// writes the file there itself.
		String storageDir = RFileUtil.getExternalFile() + "//yn_app/image";
		RFileUtil.createDir(new File(storageDir));
		// The file name is the current time down to the second, a 14-digit stamp plus ".jpg". Two
		// captures within the same second therefore produce the same path.
		String imageFilePath = storageDir + "/" + RDateUtil.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
		File imageFile = new File(imageFilePath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full image to this URI rather than return a
		// thumbnail in the result. The URI is built from the activity by RFileUtil.getUriForFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, RFileUtil.getUriForFile(activity, imageFile));
		// The result comes back to this activity's onActivityResult tagged PHOTO_REQUEST_CAMERA.
		// The photo is read from the path returned below, not from the result intent.
		activity.startActivityForResult(intent, AppConstant.PHOTO_REQUEST_CAMERA);

		// The caller must keep this path, because it is the only record of where the camera was
		// told to write the photo.
		return imageFilePath;
	}

	/**
	 调用系统相册
	 */
	public static void intentToSystemAlbum(Activity activity) {
		// ACTION_PICK over external images lets the user choose one. Its content URI arrives as
		// the result intent's data under PHOTO_REQUEST_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, AppConstant.PHOTO_REQUEST_ALBUM);
	}

	/**
	 跳转到MainActivity
	 */
	public static void intentToMainActivity() {
		Context context;
		// An empty stack means no activity is showing, so the application context is used instead
		// of the top activity.
		if (!RActivityStackManager.getActivityStack().empty()) {
			context = RActivityStackManager.getTopActivity();
		} else {
			Log.i("", "当前Activity栈是空的");
			context = APP.getApplicaton();
		}
		Intent intent = new Intent(context, MainActivity.class);
		// 非Activity的Context启动Activity需要新任务栈
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// With an activity context, MainActivity joins the current task; with the application
		// context, the NEW_TASK flag added above is what allows the start.
		context.startActivity(intent);
	}

	/**
	 跳转到登录Activity
	 */
	public static void intentToLoginActivity(Context context) {
		// When an activity is showing, the login screen is started from it and the context
		// parameter is ignored.
		if (!RActivityStackManager.getActivityStack().empty()) {
			RActivity topActivity = RActivityStackManager.getTopActivity();
			Intent intent = new Intent(topActivity, LoginActivity.class);
			// CLEAR_TOP: if a LoginActivity is already in the task, everything above it is
			// finished and it comes forward rather than a second login screen being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			topActivity.startActivity(intent);
		} else {
			// Used only when the stack is empty. The given context may not be an activity, so
			// NEW_TASK is added before CLEAR_TOP.
			Intent intent = new Intent(context, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 跳转到个人中心
	 */
	public static void intentToPersonCenterActivity() {
		// Like most helpers below, this reads the top activity without checking the stack, so it
		// is meant to be called while an activity is showing.
		RActivity context = RActivityStackManager.getTopActivity();
		context.startActivity(new Intent(context, PersonCenterActivity.class));
	}

	/**
	 跳转到注册Activity
	 */
	public static void intentToRegister1Activity(int pageType) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, RegisterOrForget1Activity.class);
		// pageType is forwarded unchanged; RegisterOrForget1Activity reads it under the "pageType"
		// key.
		intent.putExtra("pageType", pageType);
		context.startActivity(intent);
	}

	/**
	 跳转到注册Activity
	 */
	public static void intentToRegister2Activity(int pageType, String mobile) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, RegisterOrForget2Activity.class);
		// The second step receives the mobile string together with the same "pageType" key as the
		// first step.
		intent.putExtra("mobile", mobile);
		intent.putExtra("pageType", pageType);
		context.startActivity(intent);
	}

	/**
	 跳转到其他付款页面
	 */
	public static void intentToPayOtherActivity() {
		RActivity context = RActivityStackManager.getTopActivity();
		context.startActivity(new Intent(context, PaymentOtherActivity.class));
	}

	/**
	 跳转到车牌的详情
	 */
	public static void intentToCarDetailActivity(VehicleEntity vo) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, VehicleDetailActivity.class);
		// The vehicle entity is attached under "vo", the key that most screens here read their
		// main argument from.
		intent.putExtra("vo", vo);
		context.startActivity(intent);
	}

	/**
	 跳转到车牌列表
	 */
	public static void intentToCarManagerActivity() {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, VehicleListActivity.class);
		// CLEAR_TOP returns to an existing list screen and finishes the screens opened on top of
		// it, instead of stacking a new list.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 跳转到个人信息编辑
	 */
	public static void intentToPersonalEditActivity(PersonalVo vo) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, PersonalEditActivity.class);
		intent.putExtra("vo", vo);
		context.startActivity(intent);
	}

	/**
	 跳转到交易记录
	 */
	public static void intentToTradeRecordActivity() {
		RActivity context = RActivityStackManager.getTopActivity();
		context.startActivity(new Intent(context, TradeRecordActivity.class));
	}

	/**
	 跳转到车牌添加
	 */
	public static void intentToAddCarActivity(boolean fromVehicleListActivity, VehicleVO vo, boolean showDialog) {
		// Delegates to the four-argument overload with isModifyColor set to false.
		intentToAddCarActivity(fromVehicleListActivity, vo, showDialog, false);
	}

	//跳转到添加车牌
	public static void intentToAddCarActivity(boolean fromVehicleListActivity, VehicleVO vo, boolean showDialog, boolean isModifyColor) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, VehicleAddActivity.class);
		intent.putExtra("fromVehicleListActivity", fromVehicleListActivity); // fromVehicleListActivity 是否从车牌列表界面跳转过来的
		// The VehicleVO goes under "vo" alongside the three boolean flags, which the add screen
		// reads by these exact keys.
		intent.putExtra("vo", vo);
		intent.putExtra("showDialog", showDialog);
		intent.putExtra("isModifyColor", isModifyColor); // 是否修改车牌颜色
		context.startActivity(intent);
	}

	/**
	 跳转到车牌认证
	 */
	public static void intentToPlateAuthActivity(VehicleVO vo) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, VehicleAuthActivity.class);
		// The authentication screen gets the same VehicleVO type under "vo" as the add screen.
		intent.putExtra("vo", vo);
		context.startActivity(intent);
	}

	/**
	 跳转到通用的结果显示页面
	 */
	public static void intentToCommonResultActivity(ResultVo resultVo) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, ResultCommonActivity.class);
		// ResultCommonActivity is generic, so all of its content comes from the ResultVo passed
		// here.
		intent.putExtra("vo", resultVo);
		context.startActivity(intent);
	}

	/**
	 跳转到开通月卡
	 */
	public static void intentToMonthCardOpenActivity() {
		RActivity context = RActivityStackManager.getTopActivity();
		context.startActivity(new Intent(context, MonthCardOpenActivity.class));
	}

	/**
	 跳转到月卡续费页面
	 */
	public static void intentToMonthCardRenewalActivity(MonthCardVo monthCardVo) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, MonthCardRenewalActivity.class);
		// Renewal and re-buy both receive a MonthCardVo under "vo"; only the target screen
		// differs.
		intent.putExtra("vo", monthCardVo);
		context.startActivity(intent);
	}

	/**
	 续费跳转到重新购买月卡界面
	 */
	public static void intentToMonthCardReBuyActivity(MonthCardVo monthCardVo) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, MonthCardReBuyActivity.class);
		// Same payload as renewal, but it opens the re-buy screen instead.
		intent.putExtra("vo", monthCardVo);
		context.startActivity(intent);
	}

	/**
	 跳转到月卡选择车场页面
	 */
	public static void intentToMonthCardSelectParkActivity(int requestCode) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, MonthCardSelectParkActivity.class);
		// The chosen park returns to the top activity's onActivityResult with this requestCode.
		// The caller should therefore be that top activity to receive it.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 跳转到月卡账单列表
	 */
	public static void intentToMonthCardBillListActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, MonthCardBillListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 跳转到月卡账单详情
	 */
	public static void intentToMonthCardBillDetailActivity(String paymentId) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, MonthCardBillDetailActivity.class);
		// The bill detail screen loads its data from this paymentId, read under the "paymentId"
		// key.
		intent.putExtra("paymentId", paymentId);
		activity.startActivity(intent);
	}

	/**
	 跳转到我的月卡界面
	 */
	public static void intentToMonthCardMineActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, MonthCardMineActivity.class);
		// CLEAR_TOP finishes any screens above an existing MonthCardMineActivity, so the flow
		// returns to it rather than opening a copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 跳转到月卡详情界面
	 */
	public static void intentToMonthCardDetailActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, MonthCardDetailActivity.class);
		// No extras are attached; the detail screen gets nothing through the intent.
		activity.startActivity(intent);
	}

	/**
	 选择月卡类型
	 */
	public static void intentToMonthCardSelectTypeActivity(int requestCode, String spacId) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, MonthCardSelectTypeActivity.class);
		// The spacId parameter is stored under the key "parkId", so the receiving screen must read
		// "parkId".
		intent.putExtra("parkId", spacId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 选择月卡车位
	 */
	public static void intentToMonthCardSelectBerthActivity(int requestCode, String plate, MonthCardCommonSelectVo monthCardCommonSelectVo) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, MonthCardSelectCommonActivity.class);
		// This overload adds "plate" as well as "vo"; the overload below sends only "vo", so there
		// the plate key is absent.
		intent.putExtra("vo", monthCardCommonSelectVo);
		intent.putExtra("plate", plate);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 选择月卡车位
	 */
	public static void intentToMonthCardSelectBerthActivity(int requestCode, MonthCardCommonSelectVo monthCardCommonSelectVo) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, MonthCardSelectCommonActivity.class);
		intent.putExtra("vo", monthCardCommonSelectVo);
		// Without a "plate" extra, getStringExtra("plate") in the receiving screen returns null.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 跳转到停车记录列表Activity
	 */
	public static void intentToParkRecordListActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, ParkReocrdListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 跳转到停车记录详情
	 */
	public static void intentToParkRecordDetailActivity(String parkRecordId) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, ParkReocrdDetailActivity.class);
		// The record id is the only payload; the detail screen works from it alone.
		intent.putExtra("parkRecordId", parkRecordId);
		activity.startActivity(intent);
	}

	/**
	 跳转到发票管理
	 */
	public static void intentToInvoiceManagerActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, InvoiceManagerActivity.class);
		activity.startActivity(intent);
	}

	/**
	 跳转到发票详情界面
	 */
	public static void intentToInvoiceDetailActivity(InvoiceHistoryEntity invoiceListVo) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, InvoiceDetailActivity.class);
		// The invoice list entity goes under "vo"; the preview helper further down sends the same
		// type under "entity".
		intent.putExtra("vo", invoiceListVo);
		activity.startActivity(intent);
	}

	/**
	 跳转到可开票订单列表
	 */
	public static void intentToInvoiceOrderListActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, InvoiceOrderListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 开票操作
	 */
	public static void intentToInvoiceOpenListActivity(InvoiceVo invoiceVo) {
		RActivity context = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(context, InvoiceOpenActivity.class);
		// Despite the method name, this opens InvoiceOpenActivity and passes the InvoiceVo under
		// "vo".
		intent.putExtra("vo", invoiceVo);
		context.startActivity(intent);
	}

	/**
	 开票历史
	 */
	public static void intentToInvoiceHistoryListActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, InvoiceHistoryListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 意见反馈列表
	 */
	public static void intentToComplainMineListActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		activity.startActivity(new Intent(activity, ComplainListActivity.class));
	}

	/**
	 意见反馈详情
	 */
	public static void intentToComplainDetailReadActivity(String id) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, ComplainDetailReadActivity.class);
		// The feedback item is identified only by this id string under "id".
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	/**
	 意见反馈编辑
	 */
	public static void intentToComplainDetailWriteActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		// The write screen starts empty, with no extras.
		Intent intent = new Intent(activity, ComplainDetailWriteActivity.class);
		activity.startActivity(intent);
	}

	/**
	 跳转到网页显示页面
	 */
	public static void intentToWebViewActivity(RWebViewVo rWebViewVo) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, WebActivity.class);
		// RWebViewVo is the only payload; WebActivity takes what it displays from it.
		intent.putExtra("vo", rWebViewVo);
		activity.startActivity(intent);
	}

	/**
	 跳转到导航地图页面
	 */
	public static void intentToNaviActivity(NaviVo naviVo) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, NaviActivity.class);
		// NaviActivity receives the same NaviVo type that the two map helpers at the top read
		// coordinates from.
		intent.putExtra("vo", naviVo);
		activity.startActivity(intent);
	}

	/**
	 跳转到我的优惠券页面
	 */
	public static void intentToCouponMyActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, CouponMyActivity.class);
		activity.startActivity(intent);
	}

	/**
	 跳转到使用优惠券页面
	 */
	public static void intentToCouponSelectActivity(int requestCode, CouponVo couponVo) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, CouponSelectActivity.class);
		// The selected coupon returns to the top activity's onActivityResult tagged with
		// requestCode. The passed CouponVo is attached under "vo".
		intent.putExtra("vo", couponVo);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 跳转到账单详情页面
	 */
	public static void intentToBillDetailActivity(BillVo vo) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, BillDetailActivity.class);
		// BillDetailActivity and BillDetailNewActivity both take a BillVo under "vo"; the caller
		// chooses which screen opens.
		intent.putExtra("vo", vo);
		activity.startActivity(intent);
	}

	/**
	 结算页面
	 * @param vo
	 */
	public static void intentToBillDetailNewActivity(BillVo vo) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, BillDetailNewActivity.class);
		intent.putExtra("vo", vo);
		activity.startActivity(intent);
	}

	/**
	 @param plate      车牌号
	 @param plateColor 车牌颜色
	 @param fromPayCost 是否从缴费页面过来
	 */
	public static void intentToArrearOrderListActivity(String plate, String plateColor, boolean fromPayCost, String reminder) {
		// There are three overloads for the arrears list. Two send "plate", "plateColor" and
		// "fromPayCost", and one sends a BillVo under "vo". The receiving screen has to handle
		// whichever set is present.
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, ArrearOrderListActivity.class);
		intent.putExtra("plate", plate);
		intent.putExtra("plateColor", plateColor);
		intent.putExtra("fromPayCost", fromPayCost);
		// "reminder" is only sent by this overload; with the three-argument one the key is absent.
		intent.putExtra("reminder", reminder);
		activity.startActivity(intent);
	}

	/**
	 @param plate      车牌号
	 @param plateColor 车牌颜色
	 @param fromPayCost 是否从缴费页面过来
	 */
	public static void intentToArrearOrderListActivity(String plate, String plateColor, boolean fromPayCost) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, ArrearOrderListActivity.class);
		intent.putExtra("plate", plate);
		intent.putExtra("plateColor", plateColor);
		intent.putExtra("fromPayCost", fromPayCost);
		activity.startActivity(intent);
	}

	/**
	 @param billVo BillVo
	 @param fromPayCost 是否从缴费页面过来
	 */
	public static void intentToArrearOrderListActivity(BillVo billVo, boolean fromPayCost) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, ArrearOrderListActivity.class);
		// This overload sends no plate keys, so the plate information has to come from the BillVo.
		intent.putExtra("vo", billVo);
		intent.putExtra("fromPayCost", fromPayCost);
		activity.startActivity(intent);
	}

	/**
	 跳转到新增发票头
	 */
	public static void intentToInvoiceTitleAddActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, InvoiceTitleAddActivity.class);
		activity.startActivity(intent);
	}

	/**
	 跳转到发票预览页面
	 */
	public static void intentToInvoicePreviewActivity(InvoiceHistoryEntity entity) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, InvoicePreviewActivity.class);
		// Unlike most helpers, the key here is "entity", not "vo".
		intent.putExtra("entity", entity);
		activity.startActivity(intent);
	}

	/**
	 设置页面
	 */
	public static void intentToSettingActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		// No extras are attached.
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

	/**
	 调试页面
	 */
	public static void intentToDebugActivity() {
		RActivity activity = RActivityStackManager.getTopActivity();
		// Opens the debug server screen with no extras.
		Intent intent = new Intent(activity, DebugServerActivity.class);
		activity.startActivity(intent);
	}

	/**
	 缴费成功页面
	 */
	public static void intentToPayResult(String money, boolean hasArrears, String plate, String plateColor) {
		RActivity activity = RActivityStackManager.getTopActivity();
		Intent intent = new Intent(activity, ResultPayActivity.class);
		// The amount is passed as a String, not a number, so the result screen receives it exactly
		// as the caller formatted it.
		intent.putExtra("money", money);
		// hasArrears, plate and plateColor go with the amount, so the result screen knows the
		// vehicle and whether arrears remain.
		intent.putExtra("hasArrears", hasArrears);
		intent.putExtra("plate", plate);
		intent.putExtra("plateColor", plateColor);
		activity.startActivity(intent);
	}

}
