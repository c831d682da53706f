/*
 * Shows the logged-in user's vehicles whose status is 1 and lets the user pick one to turn a bank
 * contactless-payment feature on or off through an external web page. Each resume reloads the list
 * through getCars, which first clears the adapter's selection. A row tap stores the index in the
 * adapter, and setSwitchStyle reads that index to show or hide the switch. The switch opens the
 * page directly when the vehicle is already enabled, and goes through a confirmation dialog when
 * it is not. getWebViewUrl builds the page address from the selected vehicle's plate, the user's
 * mobile and a fresh trace number, and getSignInfoParam signs those values.
 */
package com.jalvinor.app.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ren.core.ui.vo.RWebViewVo;
import com.jalvinor.app.R;
import com.jalvinor.app.constant.PageConfig;
import com.jalvinor.app.http.CommonCallback;
import com.jalvinor.app.http.CommonResponse;
import com.jalvinor.app.http.HttpManager;
import com.jalvinor.app.http.entity.VehicleEntity;
import com.jalvinor.app.ui.activity.base.BaseTitleBarActivity;
import com.jalvinor.app.ui.adapter.CCBVehicleAdapter;
import com.jalvinor.app.ui.controller.UserController;
import com.jalvinor.app.ui.dialog.WGDialog;
import com.jalvinor.app.ui.manager.IntentManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 无感支付建行选择车牌页面
 */

@PageConfig(isLogin = true)
final public class CCBVehicleListActivity extends BaseTitleBarActivity {


    /**
     * Holds both the vehicle list and the selected index. A negative index means nothing is
     * selected, and setSwitchStyle and getSelectVehicle both depend on this index.
     */
    private CCBVehicleAdapter vehicleAdapter;
    private RelativeLayout lySwitch;
    private TextView tvSwitch;
    private LinearLayout lyNoData;
    private Button btnAdd;

    @Override
    protected int initLayout() {
        return R.layout.activity_ccb_vehicle_list;
    }

    @Override
    protected String loadTitle() {
        return "选择车辆";
    }

    @Override
    protected void initData() {
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not once in initData, means the list is current after
        // returning from car management or the web page.
        getCars();
    }

    private void initWidget(){
        RecyclerView lvVehicleList=findViewById(R.id.lvVehicleList);
        lvVehicleList.setLayoutManager(new LinearLayoutManager(this));
        vehicleAdapter=new CCBVehicleAdapter();
        vehicleAdapter.setVehicleClickListener(vehicleClickListener);
        lvVehicleList.setAdapter(vehicleAdapter);

        lySwitch=findViewById(R.id.lySwitch);
        tvSwitch=findViewById(R.id.tvSwitch);
        tvSwitch.setOnClickListener(clickListener);
        setSwitchStyle();

        lyNoData=findViewById(R.id.lyNoData);
        btnAdd=findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(clickListener);
    }

    /**
     * The switch is hidden while no vehicle is selected. When the selected vehicle is already
     * enabled, it gets the "disable" background and the close label. Otherwise it gets the
     * "enable" background and the open label.
     */
    private void setSwitchStyle(){
        if(vehicleAdapter.getSelectPosition()<0){
            lySwitch.setVisibility(View.GONE);
        }else {
            lySwitch.setVisibility(View.VISIBLE);
            tvSwitch.setBackgroundResource(getSelectVehicle().isCCBEnable()?
                    R.drawable.bg_ccb_pay_switch_disable:
                    R.drawable.bg_ccb_pay_switch_enable);
            tvSwitch.setText(getSelectVehicle().isCCBEnable()?
                    "关闭无感支付":
                    "开通无感支付");
        }
    }

    /**
     * Precondition: the selection must be between 0 and the list size minus one. Otherwise
     * List.get throws.
     */
    private VehicleEntity getSelectVehicle(){
        return vehicleAdapter.getVehicles().get(vehicleAdapter.getSelectPosition());
    }

    /**
     * Only the confirm button leads on to the web page. The dialog is dismissed before the new
     * activity starts.
     */
    private void showDialog(){
        WGDialog dialog =new WGDialog(this);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                intent();
            }
        });
        dialog.show();
    }

    /**
     * 跳转至建行页面
     *
     */
    private void intent(){
        // The address is rebuilt on every tap, so each launch carries a new trace number and the
        // currently selected plate.
        RWebViewVo vo=new RWebViewVo();
        vo.url = getWebViewUrl();
        Intent intent =new Intent(this, WGZFWebActivity.class);
        intent.putExtra("vo", vo);
        startActivity(intent);
    }

    private void getCars(){
        // The selection is cleared and the switch hidden before the request, so an index from the
        // old list is never read against the replaced one.
        vehicleAdapter.setSelectPosition(-1);
        setSwitchStyle();
        HttpManager.getInstance()
                .getUserApiService()
                .getMyCars()
                .enqueue(new CommonCallback<CommonResponse<List<VehicleEntity>>>() {
                    @Override
                    public void onSuccess(Call<CommonResponse<List<VehicleEntity>>> call, CommonResponse<List<VehicleEntity>> response) {
                        List<VehicleEntity> vehicles= response.value;
                        List<VehicleEntity> vehicleList=new ArrayList<>();
                        // 只保留 status 为 1 的车牌
                        if (vehicles != null) {
                            for (VehicleEntity vehicle: vehicles){
                                // Vehicles whose status is not 1 are gathered and then removed
                                // from the response list itself. For example, statuses [1, 0, 1]
                                // leave two vehicles. Since vehicles and response.value are the
                                // same list, both branches below pass the filtered list.
                                if(vehicle.status!=1){
                                    vehicleList.add(vehicle);
                                }
                            }
                            vehicles.removeAll(vehicleList);
                        }
                        // A null or emptied list shows the no-data layout, which holds the add
                        // button.
                        if(vehicles==null||vehicles.size()==0){
                            lyNoData.setVisibility(View.VISIBLE);
                            vehicleAdapter.setVehicles(vehicles);
                        }else {
                            lyNoData.setVisibility(View.GONE);
                            vehicleAdapter.setVehicles(response.value);
                        }

                    }
                });
    }

    /**
     * 获取建行H5页面URL
     */
    private String getWebViewUrl(){
        // A HashMap does not keep insertion order, so the parameters appear in the query string in
        // the map's iteration order, not in the order they are put here.
        Map<String,String> map=new HashMap<>();
        String CCB_IBSVersion="V6";
        map.put("CCB_IBSVersion",CCB_IBSVersion);
        String TXCODE="MMZF08";
        map.put("TXCODE",TXCODE);
        String Crdt_TpCd="";
        map.put("Crdt_TpCd",Crdt_TpCd);
        String Crdt_No="";
        map.put("Crdt_No",Crdt_No);
        String Cst_AccNo_ShrtNm="";
        map.put("Cst_AccNo_ShrtNm",Cst_AccNo_ShrtNm);
        String Auto_No_Region=getSelectVehicle().plate;
        map.put("Auto_No_Region",Auto_No_Region);
        String Rcmm_Psn_ID="";
        map.put("Rcmm_Psn_ID",Rcmm_Psn_ID);
        String AppNum="YOUR_CCB_APP_NUM";
        map.put("AppNum",AppNum);
        // Requires a logged-in user. The class's PageConfig marks the page as needing login.
        String Sign_MblPh_No= UserController.getUserInfo().mobile;
        map.put("Sign_MblPh_No",Sign_MblPh_No);
        String AccNo="";
        map.put("AccNo",AccNo);
        String Trace_Num=getData();
        map.put("Trace_Num",Trace_Num);
        String Back_Url="https://www.baidu.com";
        map.put("Back_Url",Back_Url);
        // Only AppNum, Sign_MblPh_No, Trace_Num and Back_Url are signed. Trace_Num is generated
        // once above, so the URL and the signature carry the same value.
        String Sign_Info=getSignInfoParam(AppNum,Sign_MblPh_No,Trace_Num,Back_Url);
        map.put("Sign_Info",Sign_Info);
        String BRANCHFLAG="530000000";
        map.put("BRANCHFLAG",BRANCHFLAG);

        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append("https://iss.ccb.com/JQCX/ccbMain?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            stringBuffer.append(entry.getKey());
            stringBuffer.append("=");
            stringBuffer.append(entry.getValue());
            stringBuffer.append("&");
        }
        String params=stringBuffer.toString();
        // Every entry appends a trailing "&", so the last one is cut off. An empty map would leave
        // the base address ending in "?".
        if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }
        return params;
    }


    /**
     * Builds a 20-character trace number: 14 digits of local time in yyyyMMddHHmmss, then 6 random
     * digits.
     */
    private String getData() {
        String prefix="";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Math.random() is in [0, 1), so the value is in [100000, 999999) and truncates to
        // 100000..999998, always six digits.
        String suffix = String.valueOf((int) (Math.random()*899999+100000));
        return prefix+sdf.format(new Date())+suffix;
    }


    /**
     * Values are joined in sorted key order: AppNum, Back_Url, Sign_MblPh_No, Trace_Num. Each
     * value must be non-null, because toString is called on it.
     */
    private String getSignInfoParam(String AppNum,String Sign_MblPh_No,String Trace_Num,String Back_Url){
        Map<String, String> params = new HashMap<>();
        params.put("AppNum", AppNum);
        params.put("Sign_MblPh_No", Sign_MblPh_No);
        params.put("Trace_Num", Trace_Num);
        params.put("Back_Url", Back_Url);
        Object[] objects=params.keySet().toArray();
        Arrays.sort(objects);
        StringBuffer sb = new StringBuffer();
        for (Object obj : objects) {
            sb.append(params.get(obj).toString() );
        }
        // The key is appended after the joined values and before hashing, so it never appears in
        // the URL itself.
        sb.append("YOUR_CCB_SIGN_KEY");
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            String sign=toHex(digest);
            Log.i("签名后",sign);
            return sign;
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

    }



    /**
     * Turns each byte into two uppercase hex digits, so a 16-byte MD5 digest becomes 32
     * characters.
     */
    private String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the bits added by sign extension. For byte 0xAF (-81), ">> 4" gives
            // -6, and "& 0x0f" makes it 10, which is "A". The next line gives "F".
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    private final View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tvSwitch:
                    // An enabled vehicle goes straight to the page. An unenabled one must first
                    // pass the confirmation dialog.
                    if(getSelectVehicle().isCCBEnable()){
                        intent();
                    }else {
                        showDialog();
                    }
                    break;
                case R.id.btnAdd:
                    IntentManager.intentToCarManagerActivity();
                    break;
            }
        }
    };

    /**
     * A row tap only records the index and restyles the switch. Nothing is sent until the switch
     * is pressed.
     */
    private final CCBVehicleAdapter.OnVehicleClickListener vehicleClickListener=new CCBVehicleAdapter.OnVehicleClickListener() {
        @Override
        public void onVehicleClick(View v, int position) {
            vehicleAdapter.setSelectPosition(position);
            setSwitchStyle();
        }
    };

}
