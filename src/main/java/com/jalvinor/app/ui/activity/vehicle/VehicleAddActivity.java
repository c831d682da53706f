/*
 * Runs the plate certification screen, where the user enters a vehicle plate on a custom plate
 * keyboard, the owner's name and a licence photo, and then submits them as a new vehicle or as a
 * change to an existing one. Launch extras decide whether the form is prefilled from a VehicleVO,
 * whether only the plate colour may change, and whether a confirm dialog first asks to reload a
 * rejected submission. Prefilling runs initData, then setDefault, then downloadFile, then
 * showDialog or setValue. Submitting runs doNext, which validates the form, compresses the photo
 * with Luban and uploads it. onDestroy stores an unfinished draft as JSON in per-user
 * SharedPreferences.
 */
package com.jalvinor.app.ui.activity.vehicle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.KeyboardView;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.ren.core.event.manager.REventBusManager;
import com.ren.core.util.RKeyBoardUtil;
import com.ren.core.util.RLogUtil;
import com.jalvinor.app.R;
import com.jalvinor.app.event.action.VehicleAction;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.ui.activity.ViewPicActivity;
import com.jalvinor.app.ui.activity.base.BaseKeyboardActivity;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.dialog.ConfirmDialog;
import com.jalvinor.app.ui.manager.IntentManager;
import com.jalvinor.app.ui.manager.ProgressManager;
import com.jalvinor.app.ui.view.TitleBar;
import com.jalvinor.app.ui.vo.VehicleVO;
import com.jalvinor.app.util.KeyboardUtil;
import com.jalvinor.app.util.StringUtil;
import com.jalvinor.app.util.ToastUtil;
import com.jalvinor.app.util.ViewUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as its own plate input listener, so the base keyboard activity reports plate text and
 * colour changes back through onPlateChange and onPlateColor.
 */
public class VehicleAddActivity extends BaseKeyboardActivity implements BaseKeyboardActivity.OnPlateInputListener {


	@BindView(R.id.scrollView)
	ScrollView scrollView;

	@BindView(R.id.titleBar)
	TitleBar titleBar;

	@BindView(R.id.et_carOwnerName)
	EditText et_carOwnerName;

	@BindView(R.id.iv_IdCard)
	ImageView iv_IdCard;

	@BindView(R.id.rl_content)
	RelativeLayout rl_content;

	@BindView(R.id.lyPhoto)
	RelativeLayout lyPhoto;

	/**
	 * Holds either a local file path or the VO's imageUrl when that URL is not http; the preview,
	 * the upload and the saved draft all read it.
	 */
	private String mPhotoPath;
	/**
	 * When true, saveToDB keeps a draft, and doNext chooses between add and modify based on
	 * showDialog.
	 */
	private boolean fromVehicleListActivity;
	/**
	 * Set only in a request's onSuccess; it stops saveToDB from storing a draft after a completed
	 * submission.
	 */
	private boolean requestSuccess;
	/**
	 * A null value means a brand-new vehicle. It is reset to null after adds, on dialog cancel and
	 * in saveToDB, and doNext writes the form values into it.
	 */
	private VehicleVO vehicleVO;
	private ProgressManager progressManager;

	@BindView(R.id.keyboard_view)
	KeyboardView keyboardView;

	@BindView(R.id.tv_plate_num)
	TextView tv_plate_num;

	@BindView(R.id.iv_plate_bg)
	ImageView iv_plate_bg;

	@BindView(R.id.rb_color_green)
	RadioButton rb_color_green;
	@BindView(R.id.rb_color_black)
	RadioButton rb_color_black;
	@BindView(R.id.rb_color_yello)
	RadioButton rb_color_yello;
	@BindView(R.id.rb_color_blue)
	RadioButton rb_color_blue;
	@BindView(R.id.rb_color_white)
	RadioButton rb_color_white;
	@BindView(R.id.rb_color_yellow_grren)
	RadioButton rb_color_yellow_grren;

	/**
	 * Starts from the launch extra and is cleared only when the user presses cancel in the dialog,
	 * so it also steers the add-or-modify choice in doNext.
	 */
	private boolean showDialog;
	/**
	 * Restricts the screen to changing the plate colour: it limits the colour buttons and forces
	 * the modifyCarPlateColor request.
	 */
	private boolean isModifyColor;

	@Override
	protected int initLayout() {
		// The extras are read here, before the layout is returned, so they are ready when initData
		// and setDefault run.
		fromVehicleListActivity = getIntent().getBooleanExtra("fromVehicleListActivity", false);
		vehicleVO = (VehicleVO) getIntent().getSerializableExtra("vo");
		showDialog = getIntent().getBooleanExtra("showDialog", false);
		isModifyColor = getIntent().getBooleanExtra("isModifyColor", false);
		return R.layout.activity_car_add;
	}

	@Override
	protected void initData() {
		initWidget();
		super.initData();
		progressManager = new ProgressManager(mActivity);
		// keyboardUtil is a base-class field and is created only after super.initData, so
		// hideInputPlate must not run before this line.
		keyboardUtil = new KeyboardUtil(mActivity, keyboardView);
		setDefault();
		setOnPlateInputListener(this);
		// Shows the base class's current plate string before any prefill replaces it.
		tv_plate_num.setText(getPlate());
	}

	private void setDefault() {
		if (vehicleVO == null) {
			return;
		}
		// In colour-only mode the plate length limits the choices. An 8-character plate keeps
		// green and yellow-green, with blue, yellow, black and white disabled. A plate of any
		// other length, for example 7 characters, has green and yellow-green disabled instead.
		if (isModifyColor) {
			if (vehicleVO.plate.length() == 8) {
				rb_color_blue.setEnabled(false);
				rb_color_yello.setEnabled(false);
				rb_color_black.setEnabled(false);
				rb_color_white.setEnabled(false);

			} else {
				rb_color_green.setEnabled(false);
				rb_color_yellow_grren.setEnabled(false);
			}
		}
		// Only a non-null VO reaches this call, because downloadFile and the later setValue read
		// its fields.
		downloadFile();
	}

	private TextView tvNewEnergy;

	private void initWidget() {
		StatusBarCompat.setStatusBarColor(VehicleAddActivity.this, getResources().getColor(R.color.titile_bg));
		titleBar.setTitleColor(getResources().getColor(R.color.title_color));
		titleBar.setBackgroudColor(getResources().getColor(R.color.titile_bg));
		titleBar.visibleBottomLine(View.GONE);

		tvNewEnergy = findViewById(R.id.tvNewEnergy);
		tvNewEnergy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the new-energy label switches to the 8-character layout, which makes tv8
				// visible through setNewEnergyStyle.
				isShowTv8 = true;
				setNewEnergyStyle();
			}
		});

		et_carOwnerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the owner-name field hides the custom plate keyboard, so only one
				// keyboard is on screen at a time.
				if (hasFocus) {
					hideInputPlate();
				}
			}
		});
	}

	@Override
	protected void showKey(View view) {
		super.showKey(view);
		// Opening the plate keyboard takes focus from the name field and hides the system IME.
		// peekDecorView can return null before the window's decor exists, so the token is used
		// only when it is present.
		et_carOwnerName.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getWindow().peekDecorView();
		if (null != v) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	protected void setNewEnergyStyle() {
		super.setNewEnergyStyle();
		tv8.setVisibility(isShowTv8 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 从网络上获得图片
	 */
	private void downloadFile() {
		// An empty or non-http URL is treated as a path already on the device. The form is then
		// filled directly with setValue, and showDialog and its confirm dialog are skipped.
		if (TextUtils.isEmpty(vehicleVO.imageUrl) || (!vehicleVO.imageUrl.startsWith("http"))) {//本来就是本地路径
			mPhotoPath = vehicleVO.imageUrl;
			setValue();
		} else {
			HttpManager.getInstance().getAppApiService().downloadFile(vehicleVO.imageUrl).enqueue(new Callback<ResponseBody>() {
				@Override
				public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
					try {
						// When the body is null, is stays null. Reading from the
						// BufferedInputStream wrapped around it then throws, the error is caught
						// and a toast is shown, and the finally block still runs showDialog.
						InputStream is = null;
						if (response.body() != null) {
							is = response.body().byteStream();
						} else {
							Log.w("VehicleAddActivity", "照片不存在，无法下载");
						}
						// Downloads go into the app's folder under external storage, and the
						// folder is created on first use.
						File dir = new File(Environment.getExternalStorageDirectory()
								+ "/Android/data/com.jalvinor.app/files/");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						// A random UUID name gives each download its own file, so a new download
						// never overwrites an earlier one.
						String fileName = UUID.randomUUID().toString() + ".png";
						File photoFile = new File(dir, fileName);
						// Both streams (and is, under in) are closed even when the copy fails.
						try (FileOutputStream fos = new FileOutputStream(photoFile);
						     BufferedInputStream in = new BufferedInputStream(is)) {
							byte[] b = new byte[1024];
							int readLen = 0;
							while ((readLen = in.read(b)) != -1) {
								fos.write(b, 0, readLen);
								fos.flush();
							}
						}
						// mPhotoPath changes only after the whole stream has been copied. On
						// failure it keeps its previous value, which may be null.
						mPhotoPath = photoFile.getAbsolutePath();
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToastShort("证件照片下载异常");
					} finally {
						// showDialog runs on both success and failure, so the form is filled
						// whether or not the photo arrived.
						showDialog();
					}
				}

				@Override
				public void onFailure(Call<ResponseBody> call, Throwable t) {
					ToastUtil.showToastShort("证件照片下载异常");
					// A network failure still goes on to fill the form, only without a photo.
					showDialog();
				}
			});
		}
	}

	/**
	 * Defaults to true, so the reload dialog appears the first time for each user. The key is
	 * prefixed with the user's logo value.
	 */
	private boolean isDialogHistory() {
		return getSharedPreferences("yn_app", Context.MODE_PRIVATE)
				.getBoolean(UserController.getUserLogo() + "+dialogHistory", true);
	}

	/**
	 * Clears the per-user flag so the reload prompt is not shown to that user again.
	 */
	private void putDialogHistoryFalse() {
		SharedPreferences preferences = getSharedPreferences("yn_app", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();//获取编辑器
		ed.putBoolean(UserController.getUserLogo() + "+dialogHistory", false);
		ed.apply();
	}

	// 填充值
	private void showDialog() {
		// With no VO to load, the colour group just selects blue by default and keyboard watching
		// is not attached.
		if (vehicleVO == null) {
			ViewUtil.setCommonRadioGroupStyle(mActivity, radioGroup,R.id.rb_color_blue);
			return;
		}
		// The dialog needs both the launch extra and the per-user flag. The flag is cleared before
		// the dialog appears, so pressing cancel also uses up the one prompt.
		if (showDialog && isDialogHistory()) {
			putDialogHistoryFalse();
			final ConfirmDialog dialog = new ConfirmDialog(VehicleAddActivity.this);

			dialog.setRightText("确定")
					.setTitle("您之前提交的" + "?" + vehicleVO.plate + "!的车牌认证被驳回，是否需要继续操作提交此车牌认证" + "信息？")
					.setLeftText("取消");
			dialog.setOnCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel drops the loaded VO and clears showDialog, so the form stays empty
					// and doNext later treats the entry as a new add.
					vehicleVO = null;
					showDialog = false;
					dialog.dismiss();
				}
			});
			dialog.setOnConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setValue();
					dialog.dismiss();
					ToastUtil.showToastShort("已为您载入此车牌认证信息，您可以继续操作编辑");
				}
			});

			// The "?" and "!" placed around the plate mark where the span goes. If "?" sits at
			// index 6 and "!" at index 14, the colour span covers 6 to 14, which is the "?" and
			// the plate. Each marker is then replaced by one space, so the length and both indices
			// stay valid.
			String title = dialog.getTitleTextView().getText().toString();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
			int start = title.indexOf("?");
			int end = title.indexOf("!");
			spannableStringBuilder.setSpan(new ForegroundColorSpan(
							getResources().getColor(R.color.colorPrimary)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			spannableStringBuilder.replace(start, start + 1, " ");
			spannableStringBuilder.replace(end, end + 1, " ");
			dialog.getTitleTextView().setText(spannableStringBuilder);
			dialog.getConfirmButton().setTextColor(getResources().getColor(R.color.colorPrimary));
			dialog.show();
		} else {
			setValue();
		}
		// Touch watching is attached only on this path, after the dialog or the direct fill.
		watchKeyboard(et_carOwnerName);
	}

	/**
	 * Requires a non-null vehicleVO. The photo comes from mPhotoPath, not straight from imageUrl,
	 * so a downloaded copy is the one shown.
	 */
	private void setValue() {
		et_carOwnerName.setText(vehicleVO.ownerName);
		onResultAlbum(mPhotoPath);
		initPlateColor(vehicleVO.plateColor);
		putPlate(vehicleVO.plate);
	}

	@Override
	protected void putPlate(String plate) {
		if (plate != null) {
			// An 8-character plate switches the new-energy layout on before the base class stores
			// the characters, and any other length switches it off.
			isShowTv8 = plate.length() == 8;
			setNewEnergyStyle();
		}
		super.putPlate(plate);
	}

	@OnClick(R.id.rl_content)
	public void hideInputPlate() {
		RKeyBoardUtil.hideIME(mActivity);
		keyboardUtil.hideKeyboard();
	}

	@OnClick(R.id.rl_drive_image)
	public void clickDriveImage() {
		hideInputPlate();
		showCameraPopWindow();
	}

	@OnClick(R.id.btn_complete)
	public void doNext() {
		// The plate and the name are checked here. The photo is checked later, inside
		// requestAddCar and requestModifyCar.
		String licenseNumber = getPlate();
		String ownerNameStr = et_carOwnerName.getText().toString();

		if (!(StringUtil.checkPlate(licenseNumber))) {
			ToastUtil.showToastShort("请输入正确的车牌号");
			return;
		}

		if (TextUtils.isEmpty(ownerNameStr)) {
			ToastUtil.showToastShort("请输入车主姓名");
			return;
		}

		// Colour-only mode always sends a modify request and skips the add-or-modify decision
		// below.
		if (isModifyColor) {
			requestModifyCar();
			return;
		}

		// With no VO the request is an add. With a VO from the list screen it is a modify only
		// while showDialog is still true, and it becomes an add when the VO came from a restored
		// draft. With a VO from anywhere else it is a modify.
		boolean add = vehicleVO == null;
		//如果重新编辑的时候是提交至新增的时候，则传新增接口
		if (vehicleVO == null) {
			vehicleVO = new VehicleVO();
		} else {
			if (fromVehicleListActivity) {
				if (showDialog) {
					add = false;
				} else {
					add = true;
				}
			}
		}
		// The form values overwrite the VO's fields in place, and both request methods read them
		// from there.
		vehicleVO.plate = licenseNumber;
		vehicleVO.plateColor = mPlateColor;
		vehicleVO.ownerName = ownerNameStr;
		if (add) {
			requestAddCar();
		} else {
			requestModifyCar();
		}
	}

	@OnClick(R.id.lyPhoto)
	public void onViewPhoto() {
		Intent intent = new Intent(getBaseContext(), ViewPicActivity.class);
		// The viewer receives the same local path that is shown in iv_IdCard.
		intent.putExtra("photoUrl", mPhotoPath);
		startActivity(intent);
	}

	private boolean checkPhoto() {
		if (TextUtils.isEmpty(mPhotoPath)) {
			ToastUtil.showToastShort("请添加行驶证照片");
			return false;
		}
		return true;
	}

	/**
	 * 添加车辆
	 */
	public void requestAddCar() {
		if (!checkPhoto()) {
			// As in onComplete below: doNext built vehicleVO for this add, and the next try adds again.
			vehicleVO = null;
			return;
		}
		progressManager.show("正在添加车辆");
		// The photo is compressed before upload; Luban's ignoreBy(100) leaves files under 100 KB
		// uncompressed.
		Luban.with(mActivity)
				.load(mPhotoPath)
				.ignoreBy(100)
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
						RLogUtil.i("onStart");
					}

					@Override
					public void onSuccess(File file) {
						RLogUtil.i("onSuccess");
						HttpManager.getInstance()
								.getUserApiService()
								.addCar(
										vehicleVO.ownerName,
										vehicleVO.plate.trim(),
										vehicleVO.plateColor,
										createBodyPart(file))
								.enqueue(new CommonCallback<CommonResponse<String>>() {
									@Override
									public void onSuccess(Call<CommonResponse<String>> call,
									                      CommonResponse<String> response) {
										// Marking success stops onDestroy from saving a draft.
										// Other screens are notified through the event bus, and
										// the app goes on to the car manager.
										requestSuccess = true;
										ToastUtil.showToastShort("车辆添加成功");
										REventBusManager.getInstance()
												.sendMessage(new VehicleAction("ACTION_VEHICLE_UPDATE", null));
										IntentManager.intentToCarManagerActivity();
										finish();
									}

									@Override
									public void onComplete() {
										super.onComplete();
										// Clearing the VO here means a later doNext on this screen
										// builds a new VO and adds again.
										vehicleVO = null;
										progressManager.dismiss();
									}
								});
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						RLogUtil.i("onError");
						// As in onComplete above, so the next try adds again.
						vehicleVO = null;
						progressManager.dismiss();
						ToastUtil.showToastShort("图片读取失败");
					}
				}).launch();
	}

	/**
	 * 修改车辆
	 */
	public void requestModifyCar() {
		// Unlike an add, a missing photo leaves vehicleVO as it is, so a retry still sends a
		// modify with the userVehicleId.
		if (!checkPhoto()) {
			return;
		}
		progressManager.show("正在修改车辆信息");
		Luban.with(mActivity)
				.load(mPhotoPath)
				.ignoreBy(100)
				.setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {
						RLogUtil.i("onStart");
					}

					@Override
					public void onSuccess(File file) {
						RLogUtil.i("onSuccess");
						// Colour-only changes use their own endpoint. It takes an extra fixed
						// argument of 1 alongside the edited fields.
						if (isModifyColor) {
							HttpManager.getInstance()
									.getUserApiService()
									.modifyCarPlateColor(vehicleVO.userVehicleId,
											vehicleVO.ownerName,
											vehicleVO.plate.trim(),
											1,
											vehicleVO.plateColor,
											createBodyPart(file))
									.enqueue(new CommonCallback<CommonResponse<String>>() {
										@Override
										public void onSuccess(Call<CommonResponse<String>> call,
										                      CommonResponse<String> response) {
											requestSuccess = true;
											ToastUtil.showToastShort("修改成功");
											REventBusManager.getInstance()
													.sendMessage(new VehicleAction("ACTION_VEHICLE_UPDATE", null));
											IntentManager.intentToCarManagerActivity();
											finish();
										}

										@Override
										public void onFail(Call<CommonResponse<String>> call, int code, String desc) {
											super.onFail(call, code, desc);
											// On failure only the progress dialog closes and the
											// form stays for a retry. On success the activity
											// finishes instead.
											progressManager.dismiss();
										}

										@Override
										public void onComplete() {
											super.onComplete();
										}
									});
						} else {
							HttpManager.getInstance()
									.getUserApiService()
									.modifyCar(vehicleVO.userVehicleId,
											vehicleVO.ownerName,
											vehicleVO.plate,
											vehicleVO.plateColor,
											createBodyPart(file))
									.enqueue(new CommonCallback<CommonResponse<String>>() {
										@Override
										public void onSuccess(Call<CommonResponse<String>> call,
										                      CommonResponse<String> response) {
											requestSuccess = true;
											ToastUtil.showToastShort("车辆修改成功");
											REventBusManager.getInstance()
													.sendMessage(new VehicleAction("ACTION_VEHICLE_UPDATE", null));
											IntentManager.intentToCarManagerActivity();
											finish();
										}

										@Override
										public void onFail(Call<CommonResponse<String>> call, int code, String desc) {
											super.onFail(call, code, desc);
											progressManager.dismiss();
										}

										@Override
										public void onComplete() {
											super.onComplete();
										}
									});
						}
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						RLogUtil.i("onError");
						progressManager.dismiss();
						ToastUtil.showToastShort("图片读取失败");
					}
				}).launch();

	}

	@Override
	protected void onResultCamera(String photoPath) {
		// Camera and album results share one handler, so both set the same path and preview.
		onResultAlbum(photoPath);
	}

	@Override
	protected void onResultAlbum(String photoPath) {
		// An empty path is ignored, so a cancelled pick keeps the current photo.
		if (TextUtils.isEmpty(photoPath)) {
			return;
		}
		this.mPhotoPath = photoPath;
		setFillPhotoLayouot();
		Glide.with(this).load(this.mPhotoPath).fitCenter().into(iv_IdCard);
	}

	//设置照片占位符
	private void setFillPhotoLayouot() {
		// The photo placeholder layout is shown only once a path exists.
		lyPhoto.setVisibility(TextUtils.isEmpty(mPhotoPath) ? View.GONE : View.VISIBLE);
	}

	private void watchKeyboard(EditText... ets) {
		for (int i = 0; i < ets.length; i++) {
			// Touching a field hides the custom keyboard. Returning false lets the EditText still
			// handle the touch for focus and the cursor.
			ets[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//隐藏已经显示出来的KeyBoard
					keyboardUtil.hideKeyboard();
					return false;
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// The draft is saved before super.onDestroy, while the form's views can still be read.
		saveToDB();
		super.onDestroy();
	}

	private void saveToDB() {

		SharedPreferences preferences = getSharedPreferences("yn_app", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();//获取编辑器
		// A draft is kept only when the screen was opened from the list and no request succeeded.
		// A form whose plate is exactly "云D", with an empty name and no photo, counts as untouched
		// and saves nothing.
		if (fromVehicleListActivity && !requestSuccess) {
			String licenseNumber = getPlate();
			String name = et_carOwnerName.getText().toString();

			if ("云D".equals(licenseNumber)
					&& TextUtils.isEmpty(name)
					&& TextUtils.isEmpty(mPhotoPath)
					) {
				vehicleVO = null;
			} else {
				vehicleVO = new VehicleVO();

				vehicleVO.plate = licenseNumber;
				vehicleVO.plateColor = mPlateColor;
				vehicleVO.ownerName = name;
				vehicleVO.imageUrl = mPhotoPath;
			}
		} else {
			vehicleVO = null;
		}
		// An empty string replaces any earlier draft stored under this user's key.
		String json = vehicleVO == null ? "" : new Gson().toJson(vehicleVO);

		ed.putString(UserController.getUserLogo() + "+addVehicle", json);
		ed.apply();
	}

	@Override
	protected String loadTitle() {
		return "车牌认证";
	}

	@Override
	public void onPlateChange(String plateStr) {
		tv_plate_num.setText(plateStr);
	}

	@Override
	public void onPlateColor(int plateColor) {
		// Colour codes 0 to 6 each choose a plate background and a matching text colour. Any other
		// code leaves the visuals as they are but is still copied into the VO below.
		if (plateColor == 5) {
			iv_plate_bg.setImageResource(R.drawable.icon_plate_green);
			tv_plate_num.setTextColor(getResources().getColor(R.color.title_color));
		} else if (plateColor == 2) {
			iv_plate_bg.setImageResource(R.drawable.icon_plate_blue);
			tv_plate_num.setTextColor(getResources().getColor(R.color.white));
		} else if (plateColor == 1) {
			iv_plate_bg.setImageResource(R.drawable.icon_plate_yellow);
			tv_plate_num.setTextColor(getResources().getColor(R.color.title_color));
		} else if (plateColor == 0) {
			iv_plate_bg.setImageResource(R.drawable.icon_plate_white);
			tv_plate_num.setTextColor(getResources().getColor(R.color.title_color));
		} else if (plateColor == 3) {
			iv_plate_bg.setImageResource(R.drawable.icon_plate_black);
			tv_plate_num.setTextColor(getResources().getColor(R.color.white));
		} else if (plateColor == 4) {
			iv_plate_bg.setImageResource(R.drawable.icon_plate_other);
			tv_plate_num.setTextColor(getResources().getColor(R.color.white));
		}else if (plateColor == 6) {
			iv_plate_bg.setImageResource(R.drawable.icon_plate_yellow_green);
			tv_plate_num.setTextColor(getResources().getColor(R.color.title_color));
		}
		// Keeps a loaded VO's colour in step with the selection. doNext overwrites it with
		// mPlateColor anyway.
		if (vehicleVO != null) {
			vehicleVO.plateColor = plateColor;
		}
	}

	@Override
	public void onPlateKeyboardClick() {
		// Only logs the screen size and changes no layout.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		RLogUtil.d("screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);
	}
}
