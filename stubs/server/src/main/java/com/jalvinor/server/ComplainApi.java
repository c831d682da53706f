// Part of the parking-server replacement: complaints and suggestions (labels from the data file, the user's complaints
// with up to three photos).
package com.jalvinor.server;

import com.google.gson.JsonObject;
import com.jalvinor.server.ParkServer.ApiError;
import com.jalvinor.server.ParkServer.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComplainApi {
    /** Photos one complaint may carry. */
    static final int MAX_PHOTOS = 3;

    /** One complaint as the app's ComplainEntity. */
    public static class Complaint {
        public String id;
        public String adviseLabel;
        public String adviseContent;
        public String adviseName;
        public String adviseMobile;
        public String plate;
        public String createTime;
        public String updateTime;
        /** The operator's reply; empty until answered. */
        public String echoContent = "";
        /** 0 waiting for an answer, 1 answered. */
        public int status;
        public List<String> imagelist = new ArrayList<>();
        transient Store.User user;
    }

    private final ParkServer server;
    private final Store store;
    /** All complaints, oldest first. */
    private final List<Complaint> complaints = new ArrayList<>();

    private ComplainApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
    }

    static ComplainApi register(ParkServer s) {
        ComplainApi api = new ComplainApi(s);
        s.route("complain/getComplainLabelList", api::labels);
        s.route("complain/getComplainPlateNum", api::plateNum);
        s.route("complain/createComplain", api::create);
        s.route("complain/getComplainList", api::list);
        s.route("complain/getComplainDetail", api::detail);
        return api;
    }

    private Object labels(Request r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject o : store.list("complainLabels")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("labelId", ParkApi.num(o, "labelId", 0));
            m.put("label", ParkApi.str(o, "label"));
            out.add(m);
        }
        return out;
    }

    /** The plate to prefill: the user's first verified car's, or "". */
    private Object plateNum(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            List<VehicleApi.Car> cars = server.vehicles.verifiedCars(u);
            return cars.isEmpty() ? "" : cars.get(0).plate;
        }
    }

    /** Text fields as query parameters, photos as file parts (an empty part means none). Answers the new id. */
    private Object create(Request r) {
        Store.User u = r.user();
        int labelId = r.getInt("labelId", -1);
        String label = null;
        for (JsonObject o : store.list("complainLabels")) {
            if (ParkApi.num(o, "labelId", 0) == labelId) {
                label = ParkApi.str(o, "label");
            }
        }
        if (label == null) {
            throw new ApiError(ParkServer.FAIL, "请选择投诉类型");
        }
        String content = r.get("adviseContent");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(ParkServer.FAIL, "请输入投诉内容");
        }
        if (r.files.size() > MAX_PHOTOS) {
            throw new ApiError(ParkServer.FAIL, "最多上传" + MAX_PHOTOS + "张照片");
        }
        long now = System.currentTimeMillis();
        Complaint c = new Complaint();
        c.user = u;
        c.adviseLabel = label;
        c.adviseContent = content.trim();
        c.adviseName = r.get("adviseName");
        c.adviseMobile = r.get("mobile");
        c.plate = r.get("plate") == null ? "" : ParkApi.plate(r.get("plate"));
        c.createTime = ParkApi.time(now);
        c.updateTime = c.createTime;
        for (byte[] photo : r.files.values()) {
            c.imagelist.add(store.url(store.putFile(photo, imageExt(photo))));
        }
        synchronized (store) {
            c.id = "C" + store.nextId();
            complaints.add(c);
            MessageApi.Message m = new MessageApi.Message();
            m.eventType = "ClientRecommendNotice";
            m.title = "您的" + label + "投诉已提交，我们会尽快处理";
            m.alert = c.adviseContent;
            m.plate = c.plate;
            m.orderId = c.id;
            m.submitTime = c.createTime;
            server.messages.add(u, m, now);
        }
        return c.id;
    }

    /** The user's complaints, newest first, paged. */
    private Object list(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            List<Complaint> mine = new ArrayList<>();
            for (int i = complaints.size() - 1; i >= 0; i--) {
                if (complaints.get(i).user == u) {
                    mine.add(complaints.get(i));
                }
            }
            return ParkApi.page(mine, r);
        }
    }

    private Object detail(Request r) {
        Store.User u = r.user();
        String id = r.require("id");
        synchronized (store) {
            for (Complaint c : complaints) {
                if (c.id.equals(id) && c.user == u) {
                    return c;
                }
            }
        }
        throw new ApiError(ParkServer.FAIL, "投诉记录不存在");
    }

    /** The file extension of an uploaded picture, from its first bytes. */
    private static String imageExt(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return ".png";
        }
        return ".jpg";
    }
}
