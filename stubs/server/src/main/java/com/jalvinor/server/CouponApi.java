// Part of the parking-server replacement: parking coupons. The data file's "coupons" are granted to every account
// (or to the one "mobile" named) on first use; payments use them up; they expire after their "validDays".
package com.jalvinor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvinor.server.ParkServer.ApiError;
import com.jalvinor.server.ParkServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CouponApi {
    public static final int MINUTES = 1;
    public static final int AMOUNT = 2;
    public static final int FREE = 3;
    public static final int PERIOD = 5;

    /** A coupon held by an account. */
    public static class Coupon {
        public String id;
        public Store.User user;
        public String name;
        public int type;
        /** Minutes for MINUTES, fen for AMOUNT. */
        public int value;
        /** Park ids it is good for; empty = every park. */
        public final List<String> parkIds = new ArrayList<>();
        /** The only plate it is good for, or null. */
        public String plate;
        /** From when it can be used (for PERIOD: the start of the free period). */
        public long usableFrom;
        public long validUntil;
        /** When a payment used it, or null. */
        public Long used;

        public boolean available(long now) {
            return used == null && now <= validUntil;
        }
    }

    private final ParkServer server;
    private final Store store;
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<Store.User> granted = new ArrayList<>();

    private CouponApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
    }

    static CouponApi register(ParkServer s) {
        CouponApi api = new CouponApi(s);
        s.route("user/getAvailableCouponList", r -> api.list(r, "available"));
        s.route("user/getUsedCouponList", r -> api.list(r, "used"));
        s.route("user/getExpiredCouponList", r -> api.list(r, "expired"));
        s.route("user/getUsableCouponList", api::usable);
        return api;
    }

    // ---- queries other parts use (call them holding the store's lock) ----

    /** The user's coupons, granting the data file's coupons on first use. */
    public List<Coupon> couponsOf(Store.User u) {
        if (!granted.contains(u)) {
            granted.add(u);
            long now = System.currentTimeMillis();
            for (JsonObject o : store.list("coupons")) {
                String mobile = ParkApi.str(o, "mobile");
                if (mobile != null && !mobile.equals(u.mobile)) {
                    continue;
                }
                Coupon c = new Coupon();
                c.id = "C" + store.nextId();
                c.user = u;
                c.name = ParkApi.str(o, "name");
                c.type = ParkApi.num(o, "type", AMOUNT);
                c.value = ParkApi.num(o, "value", 0);
                JsonElement parks = o.get("parkIds");
                if (parks != null && parks.isJsonArray()) {
                    for (JsonElement p : parks.getAsJsonArray()) {
                        c.parkIds.add(p.getAsString());
                    }
                }
                c.plate = ParkApi.plate(ParkApi.str(o, "plate"));
                c.validUntil = now + ParkApi.num(o, "validDays", 30) * ParkApi.DAY;
                c.usableFrom = Math.min(now, c.validUntil);
                coupons.add(c);
            }
        }
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.user == u) {
                out.add(c);
            }
        }
        return out;
    }

    /** The user's available coupon with that id, good for the park and plate; refuses otherwise. */
    public Coupon usableCoupon(Store.User u, String id, ParkApi.Park park, String plate) {
        for (Coupon c : couponsOf(u)) {
            if (c.id.equals(id)) {
                if (!c.available(System.currentTimeMillis()) || !fits(c, park, plate)) {
                    throw new ApiError(ParkServer.FAIL, "该优惠券不可用");
                }
                return c;
            }
        }
        throw new ApiError(ParkServer.FAIL, "优惠券不存在");
    }

    /** What the coupon takes off the fee of the record's stay up to now (or its exit), in fen. */
    public int discount(Coupon c, ParkApi.Record rec, long now) {
        if (c == null) {
            return 0;
        }
        long end = rec.exit != null ? rec.exit : now;
        long stay = end - rec.entry;
        int full = rec.park.fee(stay);
        switch (c.type) {
            case MINUTES:
                return full - rec.park.fee(stay - c.value * ParkApi.MINUTE);
            case AMOUNT:
                return Math.min(full, c.value);
            case FREE:
                return full;
            case PERIOD:
                long overlap = Math.max(0, Math.min(end, c.validUntil) - Math.max(rec.entry, c.usableFrom));
                return full - rec.park.fee(stay - overlap);
            default:
                return 0;
        }
    }

    /** Marks the coupon used by a payment. */
    public void use(String id) {
        for (Coupon c : coupons) {
            if (c.id.equals(id)) {
                c.used = System.currentTimeMillis();
            }
        }
    }

    // ---- endpoints ----

    private Object list(Request r, String state) {
        Store.User u = r.user();
        synchronized (store) {
            long now = System.currentTimeMillis();
            List<Coupon> mine = couponsOf(u);
            mine.sort(Comparator.comparingLong((Coupon c) -> c.validUntil));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Coupon c : mine) {
                String s = c.used != null ? "used" : now > c.validUntil ? "expired" : "available";
                if (s.equals(state)) {
                    out.add(entity(c));
                }
            }
            return ParkApi.page(out, r);
        }
    }

    /** The user's available coupons good for the park and the plate. */
    private Object usable(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            ParkApi.Park park = server.parks.requirePark(r.get("parkId"));
            String plate = r.get("plate");
            long now = System.currentTimeMillis();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Coupon c : couponsOf(u)) {
                if (c.available(now) && fits(c, park, plate)) {
                    out.add(entity(c));
                }
            }
            return out;
        }
    }

    private static boolean fits(Coupon c, ParkApi.Park park, String plate) {
        return (c.parkIds.isEmpty() || c.parkIds.contains(park.id))
                && (c.plate == null || c.plate.equals(ParkApi.plate(plate)));
    }

    private Map<String, Object> entity(Coupon c) {
        StringBuilder parks = new StringBuilder();
        for (String id : c.parkIds) {
            ParkApi.Park p = server.parks.park(id);
            if (p != null) {
                parks.append(parks.length() > 0 ? "、" : "").append(p.name);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("couponRecordId", c.id);
        m.put("couponName", c.name);
        m.put("couponType", c.type);
        m.put("couponValue", c.value);
        m.put("effectiveDate", ParkApi.time(c.validUntil));
        m.put("usableStartTime", ParkApi.time(c.usableFrom));
        m.put("parkName", parks.length() > 0 ? parks.toString() : "全部停车场");
        m.put("plate", c.plate == null ? "" : c.plate);
        return m;
    }
}
