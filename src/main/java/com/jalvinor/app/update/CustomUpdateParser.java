/*
 * Turns the version-check JSON response into an XUpdate UpdateEntity. It reads the object under
 * "value": its "required" flag, version code and name, "note" and "linkUrl".
 */
package com.jalvinor.app.update;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

/**
 * 自定义新版本检测数据解析器
 */
public class CustomUpdateParser implements IUpdateParser {


    /**
     * Returning false makes XUpdate use the synchronous parseJson(String) rather than the callback
     * overload.
     */
    @Override
    public boolean isAsyncParser() {
        return false;
    }

    @Override
    public void parseJson(String json, IUpdateParseCallback callback) throws Exception {

    }

    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        JSONObject jsonObject = JSONObject.parseObject(json);
        // A response with no "value" key means there is no update.
        if (!jsonObject.containsKey("value")) {
            return new UpdateEntity().setHasUpdate(false);
        }
        jsonObject = jsonObject.getJSONObject("value");
        if (jsonObject != null) {
            // getIntValue gives 0 for a missing key, so only an explicit 1 forces the update.
            int isForce = jsonObject.getIntValue("required");
            boolean is_force = false;
            if (isForce == 1) {
                is_force = true;
            }
            int version_code = jsonObject.getIntValue("versionCode");
            String version_name = jsonObject.getString("versionName");
            String remark = jsonObject.getString("note");
            String down_url = jsonObject.getString("linkUrl");
            // An update is reported only when linkUrl is non-empty, and it is never ignorable, so
            // the user cannot skip this version.
            return new UpdateEntity()
                    .setHasUpdate(!TextUtils.isEmpty(down_url))
                    .setIsIgnorable(false)
                    .setVersionCode(version_code)
                    .setVersionName(version_name)
                    .setUpdateContent(remark)
                    .setForce(is_force)
                    .setDownloadUrl(down_url);
        }
        // Reached when "value" is present but null.
        return null;
    }

}
