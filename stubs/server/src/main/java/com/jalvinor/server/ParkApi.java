// Part of the parking-server replacement: parks (rates, berths, merchants), park records of plates and their fees,
// the park/ endpoints, and the operator's entry/exit stand-ins (the park gates are outside).
package com.jalvinor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvinor.server.ParkServer.ApiError;
import com.jalvinor.server.ParkServer.Request;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParkApi {
    static final long MINUTE = 60 * 1000L;
    static final long DAY = 24 * 60 * MINUTE;
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /** A park with its rate: free minutes, then unitPrice fen per started unitMinutes, at most dailyCap fen a day. */
    public static class Park {
        public String id;
        public String name;
        public String address;
        public double lon;
        public double lat;
        /** 0 closed, 1 roadside. */
        public int type;
        public int berths;
        public int freeMinutes;
        public int unitMinutes;
        public int unitPrice;
        /** 0 = no cap. */
        public int dailyCap;
        public boolean ccb;
        /** The merchant that collects the fees (the group name of arrears). */
        public String merchant;
        final List<JsonObject> remarks = new ArrayList<>();
        final List<JsonObject> merchantCoupons = new ArrayList<>();

        /** The fee in fen of a stay of the given length. */
        public int fee(long ms) {
            long minutes = (Math.max(0, ms) + MINUTE - 1) / MINUTE;
            if (minutes <= freeMinutes) {
                return 0;
            }
            long days = minutes / (24 * 60);
            return (int) (days * dayFee(24 * 60) + dayFee(minutes % (24 * 60)));
        }

        private long dayFee(long minutes) {
            long fee = (minutes + unitMinutes - 1) / unitMinutes * unitPrice;
            return dailyCap > 0 ? Math.min(fee, dailyCap) : fee;
        }

        String rateText() {
            StringBuilder sb = new StringBuilder();
            if (freeMinutes > 0) {
                sb.append(freeMinutes).append("分钟内免费；超过").append(freeMinutes).append("分钟");
            }
            sb.append("按每").append(unitMinutes % 60 == 0 ? unitMinutes / 60 + "小时" : unitMinutes + "分钟")
                    .append(money(unitPrice)).append("元计费，不足").append(unitMinutes % 60 == 0 ? unitMinutes / 60 + "小时" : unitMinutes + "分钟")
                    .append("按").append(unitMinutes % 60 == 0 ? unitMinutes / 60 + "小时" : unitMinutes + "分钟").append("计");
            if (dailyCap > 0) {
                sb.append("；每24小时最高收费").append(money(dailyCap)).append("元");
            }
            return sb.toString();
        }
    }

    /** A car's stay in a park. exit is null while the car is in the park. */
    public static class Record {
        public String id;
        public String plate;
        public int plateColor;
        public Park park;
        public String parkSpaceCode;
        public long entry;
        public Long exit;
        /** Nothing more to pay: paid, or free. */
        public boolean settled;
        /** The order that bills this stay (in-park payment or arrears), when there is one. */
        public OrderApi.Bill bill;
        /** How the data file says a settled stay was paid (the orders' payType code). */
        int loadedPayType;

        public boolean inPark() {
            return exit == null;
        }

        /** The stay's fee up to its exit, or up to the given time while in the park. */
        public int fee(long now) {
            return park.fee((exit != null ? exit : now) - entry);
        }
    }

    final ParkServer server;
    final Store store;
    final Map<String, Park> parks = new LinkedHashMap<>();
    final List<Record> records = new ArrayList<>();
    /** When the server started; the data file's times count back from it. */
    final long started = System.currentTimeMillis();

    private ParkApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
    }

    static ParkApi register(ParkServer s) {
        ParkApi api = new ParkApi(s);
        api.load();
        s.route("park/getNearParks", api::nearParks);
        s.route("park/getParkDetail", api::parkDetail);
        s.route("park/getCCBSupportParks", api::ccbParks);
        s.route("park/getMerchantCoupons", api::merchantCoupons);
        s.route("park/findParks", api::findParks);
        s.route("park/getArrearageReminder", api::arrearageReminder);
        s.route("park/getInnerParkRecordList", api::innerRecordList);
        s.route("park/getInnerParkRecordById", api::innerRecord);
        s.route("park/getInnerParkRecordDetail", api::innerRecord);
        s.route("park/getParkRecordDetail", r -> api.record(r, false));
        s.route("park/getParkRecordList", api::recordList);
        s.route("park/getOrderByPlate", api::orderByPlate);
        s.route("test/carEntry", api::carEntry);
        s.route("test/carExit", api::carExit);
        return api;
    }

    private void load() {
        for (JsonObject o : store.list("parks")) {
            Park p = new Park();
            p.id = str(o, "id");
            p.name = str(o, "name");
            p.address = str(o, "address");
            p.lon = o.get("lon").getAsDouble();
            p.lat = o.get("lat").getAsDouble();
            p.type = num(o, "type", 0);
            p.berths = num(o, "berths", 0);
            JsonObject rate = o.has("rate") ? o.getAsJsonObject("rate") : new JsonObject();
            p.freeMinutes = num(rate, "freeMinutes", 0);
            p.unitMinutes = Math.max(1, num(rate, "unitMinutes", 60));
            p.unitPrice = num(rate, "unitPrice", 0);
            p.dailyCap = num(rate, "dailyCap", 0);
            p.ccb = o.has("ccb") && o.get("ccb").getAsBoolean();
            p.merchant = o.has("merchant") ? str(o, "merchant") : p.name;
            addAll(p.remarks, o, "remarks");
            addAll(p.merchantCoupons, o, "merchantCoupons");
            parks.put(p.id, p);
        }
        for (JsonObject o : store.list("records")) {
            Park park = parks.get(str(o, "parkId"));
            if (park == null) {
                throw new IllegalArgumentException("record of an unknown park: " + o);
            }
            Record r = newRecord(plate(str(o, "plate")), num(o, "plateColor", 2), park,
                    started - num(o, "entryMinutesAgo", 0) * MINUTE, str(o, "parkSpaceCode"));
            JsonElement exit = o.get("exitMinutesAgo");
            if (exit != null && !exit.isJsonNull()) {
                r.exit = started - exit.getAsLong() * MINUTE;
            }
            r.settled = o.has("paid") && o.get("paid").getAsBoolean();
            r.loadedPayType = num(o, "payType", 1);
        }
    }

    Record newRecord(String plate, int plateColor, Park park, long entry, String parkSpaceCode) {
        Record r = new Record();
        r.id = "R" + store.nextId();
        r.plate = plate;
        r.plateColor = plateColor;
        r.park = park;
        r.entry = entry;
        r.parkSpaceCode = parkSpaceCode;
        records.add(r);
        return r;
    }

    // ---- queries other parts use (call them holding the store's lock) ----

    public Park park(String id) {
        return id == null ? null : parks.get(id);
    }

    public Record record(String id) {
        for (Record r : records) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** Records of the plate (any colour when colour is null), newest first. */
    public List<Record> recordsOf(String plate, Integer colour) {
        List<Record> out = new ArrayList<>();
        for (Record r : records) {
            if (r.plate.equals(plate(plate)) && (colour == null || colour == r.plateColor)) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong((Record r) -> r.entry).reversed());
        return out;
    }

    /** Records of the user's verified cars, newest first. */
    public List<Record> recordsOf(Store.User u) {
        List<Record> out = new ArrayList<>();
        for (Record r : records) {
            if (server.vehicles.owns(u, r.plate, r.plateColor)) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong((Record r) -> r.entry).reversed());
        return out;
    }

    /** Cars now in the park. */
    public int occupied(Park p) {
        int n = 0;
        for (Record r : records) {
            if (r.park == p && r.inPark()) {
                n++;
            }
        }
        return n;
    }

    public int remain(Park p) {
        return Math.max(0, p.berths - occupied(p));
    }

    // ---- park/ endpoints ----

    private Object nearParks(Request r) {
        double lon = r.getDouble("longitude", 0);
        double lat = r.getDouble("latitude", 0);
        int radius = r.getInt("radius", 2000);
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Park p : parks.values()) {
                int d = distance(lon, lat, p.lon, p.lat);
                if (d <= radius) {
                    int remain = remain(p);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("parkId", p.id);
                    m.put("parkName", p.name);
                    m.put("address", p.address);
                    m.put("distance", d);
                    m.put("latitude", p.lat);
                    m.put("longitude", p.lon);
                    m.put("remain", remain);
                    m.put("type", p.type);
                    m.put("parkStatus", remain == 0 ? 0 : remain < 10 ? 1 : 2);
                    out.add(m);
                }
            }
            out.sort(Comparator.comparingInt(m -> (Integer) m.get("distance")));
            return out;
        }
    }

    private Object parkDetail(Request r) {
        synchronized (store) {
            Park p = requirePark(r.get("parkId"));
            List<Map<String, Object>> remarks = new ArrayList<>();
            remarks.add(remark("收费标准", p.rateText()));
            for (JsonObject o : p.remarks) {
                remarks.add(remark(str(o, "feeName"), str(o, "remarks")));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("parkId", p.id);
            m.put("parkName", p.name);
            m.put("address", p.address);
            m.put("remain", remain(p));
            m.put("plateNume", p.berths);
            m.put("flag", p.merchantCoupons.isEmpty() ? 0 : 1);
            m.put("baseParkType", String.valueOf(p.type));
            m.put("latitude", p.lat);
            m.put("longitude", p.lon);
            m.put("distance", distance(r.getDouble("longitude", p.lon), r.getDouble("latitude", p.lat), p.lon, p.lat));
            m.put("remarks", remarks);
            return m;
        }
    }

    private static Map<String, Object> remark(String feeName, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feeName", feeName);
        m.put("remarks", text);
        return m;
    }

    private Object ccbParks(Request r) {
        String keyword = keyword(r);
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Park p : parks.values()) {
                if (p.ccb && (keyword == null || p.name.contains(keyword))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("parkId", p.id);
                    m.put("parkName", p.name);
                    m.put("parkType", p.type);
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** The park's merchants; flag 2 = no coupons left at all, 1 = none left today, 0 = coupons on offer. */
    private Object merchantCoupons(Request r) {
        synchronized (store) {
            Park p = requirePark(r.get("parkId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject o : p.merchantCoupons) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("merchantName", str(o, "merchantName"));
                m.put("flag", num(o, "remainTotal", 0) <= 0 ? 2 : num(o, "remainToday", 0) <= 0 ? 1 : 0);
                out.add(m);
            }
            return out;
        }
    }

    private Object findParks(Request r) {
        String keyword = keyword(r);
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Park p : parks.values()) {
                if (keyword == null || p.name.contains(keyword) || (p.address != null && p.address.contains(keyword))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("parkId", p.id);
                    m.put("parkName", p.name);
                    m.put("address", p.address);
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** "01" with a message when one of the user's cars owes money. */
    private Object arrearageReminder(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            for (VehicleApi.Car car : server.vehicles.verifiedCars(u)) {
                Map<String, Object> n = server.orders.notice(car.plate, car.plateColor);
                if ("01".equals(n.get("noticeStatus"))) {
                    return n;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("noticeStatus", "00");
            return m;
        }
    }

    /** Unsettled records of cars still in a park: of a plate (colour "" = any), or of all the user's cars. */
    private Object innerRecordList(Request r) {
        String plate = r.get("plate");
        Store.User u = plate == null ? r.user() : null;
        synchronized (store) {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Record rec : plate != null ? recordsOf(plate, colour(r.get("plateColor"))) : recordsOf(u)) {
                if (rec.inPark() && !rec.settled) {
                    out.add(entity(rec, now));
                }
            }
            return page(out, r);
        }
    }

    /** A record while its car is in the park; null once it has left. */
    private Object innerRecord(Request r) {
        return record(r, true);
    }

    /** A record, or with inParkOnly null once its car has left. */
    private Object record(Request r, boolean inParkOnly) {
        synchronized (store) {
            Record rec = record(r.require("parkRecordId"));
            if (rec == null) {
                throw new ApiError(ParkServer.FAIL, "停车记录不存在");
            }
            return rec.inPark() || !inParkOnly ? entity(rec, System.currentTimeMillis()) : null;
        }
    }

    /** All records (in park and finished) of one of the user's plates, or of all of them. */
    private Object recordList(Request r) {
        Store.User u = r.user();
        String plate = r.get("plate");
        synchronized (store) {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Record rec : recordsOf(u)) {
                if (plate == null || (rec.plate.equals(plate(plate)) && rec.plateColor == r.getInt("plateColor", rec.plateColor))) {
                    out.add(entity(rec, now));
                }
            }
            return page(out, r);
        }
    }

    /** What a plate is parked for (an unsettled in-park record) and what it owes. */
    private Object orderByPlate(Request r) {
        String plate = plate(r.require("plate"));
        Integer colour = colour(r.get("plateColor"));
        synchronized (store) {
            long now = System.currentTimeMillis();
            Map<String, Object> m = new LinkedHashMap<>();
            for (Record rec : recordsOf(plate, colour)) {
                if (rec.inPark() && !rec.settled) {
                    m.put("parkRecord", entity(rec, now));
                    break;
                }
            }
            m.put("afterwardList", server.orders.groups(server.orders.debtsOf(plate, colour)));
            m.put("afterwardNotify", server.orders.notice(plate, colour));
            return m;
        }
    }

    // ---- operator stand-ins for the park gates ----

    /** test/carEntry?plate=&plateColor=&parkId=[&parkSpaceCode=]: the car drives in now. */
    private Object carEntry(Request r) {
        String plate = plate(r.require("plate"));
        int colour = r.getInt("plateColor", 2);
        synchronized (store) {
            Park p = requirePark(r.require("parkId"));
            for (Record rec : recordsOf(plate, colour)) {
                if (rec.inPark()) {
                    throw new ApiError(ParkServer.FAIL, "车辆已在场：" + rec.park.name);
                }
            }
            if (remain(p) == 0) {
                throw new ApiError(ParkServer.FAIL, "车位已满");
            }
            Record rec = newRecord(plate, colour, p, System.currentTimeMillis(), r.get("parkSpaceCode"));
            tell(plate, colour, "ClientCarEntryNotice", "车辆入场提醒",
                    "您的车辆" + plate + "已于" + time(rec.entry) + "驶入" + p.name, rec.id);
            return entity(rec, rec.entry);
        }
    }

    /** test/carExit?plate=&plateColor= (or parkRecordId=): the car leaves now; an unpaid fee becomes arrears. */
    private Object carExit(Request r) {
        synchronized (store) {
            Record rec = null;
            if (r.get("parkRecordId") != null) {
                rec = record(r.get("parkRecordId"));
            } else {
                for (Record x : recordsOf(r.require("plate"), colour(r.get("plateColor")))) {
                    if (x.inPark()) {
                        rec = x;
                        break;
                    }
                }
            }
            if (rec == null || !rec.inPark()) {
                throw new ApiError(ParkServer.FAIL, "车辆不在场");
            }
            rec.exit = System.currentTimeMillis();
            OrderApi.Bill debt = server.orders.billExit(rec);
            if (debt != null) {
                tell(rec.plate, rec.plateColor, "ClientShortFeeExitNotice", "欠费离场提醒",
                        "您的车辆" + rec.plate + "已于" + time(rec.exit) + "驶离" + rec.park.name + "，未缴停车费"
                                + money(debt.unpaid()) + "元，请尽快补缴", debt.id);
            }
            return entity(rec, rec.exit);
        }
    }

    /** A message to every account that has the plate as a verified car. */
    void tell(String plate, int colour, String eventType, String title, String text, String orderId) {
        for (Store.User u : server.vehicles.ownersOf(plate, colour)) {
            tell(u, eventType, title, text, orderId, plate, colour);
        }
    }

    /** A message to one account, through the messages part. */
    void tell(Store.User u, String eventType, String title, String text, String orderId, String plate, int colour) {
        server.messages.addMessage(u, eventType, title, text, orderId, plate, colour);
    }

    // ---- entities ----

    /** A record as the app's ParkRecordEntity. */
    Map<String, Object> entity(Record rec, long now) {
        int total;
        int discount = 0;
        int paid = 0;
        if (rec.bill != null && rec.bill.paid) {
            total = rec.bill.total;
            discount = rec.bill.discount;
            paid = rec.bill.paidAmount;
        } else {
            total = rec.fee(now);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("parkRecordId", rec.id);
        m.put("parkId", rec.park.id);
        m.put("parkName", rec.park.name);
        m.put("parkType", rec.park.type);
        m.put("plate", rec.plate);
        m.put("plateColor", rec.plateColor);
        m.put("parkSpaceCode", rec.parkSpaceCode);
        m.put("createTime", time(rec.entry));
        m.put("entryTime", time(rec.entry));
        m.put("exitTime", rec.exit == null ? null : time(rec.exit));
        m.put("duration", ((rec.exit != null ? rec.exit : now) - rec.entry) / 1000);
        m.put("totalAmount", total);
        m.put("paidAmount", paid);
        m.put("discountAmount", discount);
        m.put("unpaidAmount", rec.settled ? 0 : Math.max(0, total - discount - paid));
        return m;
    }

    // ---- helpers shared by the parking parts ----

    Park requirePark(String id) {
        Park p = park(id);
        if (p == null) {
            throw new ApiError(ParkServer.FAIL, "停车场不存在");
        }
        return p;
    }

    static String time(long ms) {
        return TIME.format(Instant.ofEpochMilli(ms));
    }

    /** Fen as yuan text, e.g. 1250 -> "12.50". */
    static String money(int fen) {
        return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    static String plate(String plate) {
        return plate == null ? null : plate.trim().toUpperCase();
    }

    /** A plate colour given as text: null when absent or not a number (= any colour). */
    static Integer colour(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String keyword(Request r) {
        String k = r.get("keyword");
        return k == null || k.trim().isEmpty() ? null : k.trim();
    }

    /** One page (pageNum from 1) when the request asks for pages, else everything. */
    static <T> List<T> page(List<T> all, Request r) {
        if (r.get("pageNum") == null) {
            return all;
        }
        int size = Math.max(1, r.getInt("pageSize", 10));
        int from = Math.max(0, r.getInt("pageNum", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Great-circle distance in metres. */
    static int distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    private static void addAll(List<JsonObject> to, JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                to.add(item.getAsJsonObject());
            }
        }
    }
}
