// Part of the parking-server replacement: month cards (packages, areas, berths, time segments and accounts' cards from
// the data file; buying and renewing a card through a payment, the user's cards and card bills) and the operator's stand-in for the
// bank's payment notice of a card payment.
package com.jalvinor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalvinor.server.ParkServer.ApiError;
import com.jalvinor.server.ParkServer.Request;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonthCardApi {
    /** Card types: valid all day, or only in the package's weekly time segments. */
    static final int ALL_DAY = 1;
    static final int SEGMENTS = 2;
    /** Card states as the app shows them: not yet valid, valid, expired. */
    static final int NOT_YET = 0;
    static final int VALID = 1;
    static final int EXPIRED = 2;

    /** A card package the parks sell: valid in its parks, or in its areas' parks. */
    public static class Package {
        public String id;
        public String name;
        public final List<String> parkIds = new ArrayList<>();
        public final List<String> areaIds = new ArrayList<>();
        /** Fen. */
        public int price;
        public int months;
        public int cardType;
        /** 1 = rents a fixed berth, picked when buying. */
        public int fixed;

        boolean isArea() {
            return !areaIds.isEmpty();
        }
    }

    /** A user's card of a package for a plate, valid from startDate to endDate (both included). */
    public static class Card {
        public String id;
        public Store.User user;
        public Package pkg;
        public String plate;
        public int plateColor;
        public String parkSpaceCode;
        public LocalDate start;
        public LocalDate end;
        /** The last payment that bought or renewed it. */
        public String paymentId;
    }

    /** A payment for a new card or for one more period of a card; waits for the bank's notice. */
    public static class Payment {
        public String id;
        public Store.User user;
        public Package pkg;
        public String plate;
        public int plateColor;
        public String parkSpaceCode;
        /** The card renewed, or null for a new card. */
        public Card card;
        public int amount;
        /** The request's payType (103 WeChat, 104 Alipay, 105 UnionPay, 106 CCB). */
        public int payType;
        /** "pending", "paid" or "void" (replaced by a later attempt). */
        public String state = "pending";
        public Long paidTime;
        /** The period the payment bought. */
        public LocalDate start;
        public LocalDate end;
    }

    private final ParkServer server;
    private final Store store;
    private final Map<String, Package> packages = new LinkedHashMap<>();
    private final List<Card> cards = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    /** The accounts whose cards of the data file have been added. */
    private final Set<String> seeded = new HashSet<>();

    private MonthCardApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
    }

    static MonthCardApi register(ParkServer s) {
        MonthCardApi api = new MonthCardApi(s);
        api.load();
        s.route("monthCard/getParkList", api::parkList);
        s.route("monthCard/getCanApplyList", api::canApply);
        s.route("monthCard/getParkArea", api::scope);
        s.route("monthCard/getRentParkSpace", api::berths);
        s.route("monthCard/getSegment", api::segments);
        s.route("monthCard/buyMonthCard", api::buy);
        s.route("monthCard/renewMonthCard", api::renew);
        s.route("monthCard/getAvaliableCardList", api::available);
        s.route("monthCard/getExpiredCardList", api::expired);
        s.route("monthCard/getMonthCardDetail", api::detail);
        s.route("monthCard/getMonthCardBillList", api::billList);
        s.route("monthCard/getMonthCardBillDetail", api::billDetail);
        s.route("test/markMonthCardPaid", api::markPaid);
        return api;
    }

    private void load() {
        for (JsonObject o : store.list("monthCardPackages")) {
            Package p = new Package();
            p.id = ParkApi.str(o, "packageId");
            p.name = ParkApi.str(o, "packageName");
            strings(p.parkIds, o, "parkIds");
            strings(p.areaIds, o, "areaIds");
            p.price = ParkApi.num(o, "price", 0);
            p.months = ParkApi.num(o, "months", 1);
            p.cardType = ParkApi.num(o, "cardType", ALL_DAY);
            p.fixed = ParkApi.num(o, "fixed", 0);
            packages.put(p.id, p);
        }
    }

    // ---- endpoints ----

    /** Parks where some package is valid, whose name or address holds the keyword (all for none). */
    private Object parkList(Request r) {
        String keyword = r.get("keyword") == null ? null : r.get("keyword").trim();
        synchronized (store) {
            List<String> ids = new ArrayList<>();
            for (Package p : packages.values()) {
                for (String id : parksOf(p)) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (ParkApi.Park park : server.parks.parks.values()) {
                if (ids.contains(park.id) && (keyword == null || park.name.contains(keyword)
                        || (park.address != null && park.address.contains(keyword)))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("parkId", park.id);
                    m.put("parkName", park.name);
                    m.put("address", park.address);
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** The packages valid in the park. */
    private Object canApply(Request r) {
        r.user();
        String parkId = r.require("parkId");
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Package p : packages.values()) {
                if (parksOf(p).contains(parkId)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("packageId", p.id);
                    m.put("packageName", p.name);
                    m.put("period", String.valueOf(p.months));
                    m.put("price", p.price);
                    m.put("fixed", p.fixed);
                    out.add(m);
                }
            }
            return out;
        }
    }

    /** Where a package is valid: its areas' names for an area package, else its parks' names. */
    private Object scope(Request r) {
        r.user();
        synchronized (store) {
            Package p = requirePackage(r.require("packageId"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (p.isArea()) {
                for (JsonObject area : store.list("areas")) {
                    if (p.areaIds.contains(ParkApi.str(area, "areaId"))) {
                        out.add(name(ParkApi.str(area, "name")));
                    }
                }
            } else {
                for (String id : p.parkIds) {
                    ParkApi.Park park = server.parks.park(id);
                    if (park != null) {
                        out.add(name(park.name));
                    }
                }
            }
            return out;
        }
    }

    /** The berths of a fixed-berth package's parks that no valid card holds. */
    private Object berths(Request r) {
        r.user();
        synchronized (store) {
            Package p = requirePackage(r.require("packageId"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (p.fixed != 1) {
                return out;
            }
            for (String code : freeBerths(p)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("parkSpaceCode", code);
                out.add(m);
            }
            return out;
        }
    }

    /** The weekly time segments of a package. */
    private Object segments(Request r) {
        r.user();
        String packageId = r.require("packageId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject o : store.list("segments")) {
            if (packageId.equals(ParkApi.str(o, "packageId"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("week", ParkApi.str(o, "week"));
                m.put("startTime", ParkApi.str(o, "startTime"));
                m.put("endTime", ParkApi.str(o, "endTime"));
                out.add(m);
            }
        }
        return out;
    }

    /** A payment for a new card of the package for one of the user's verified cars (and a free berth). */
    private Object buy(Request r) {
        Store.User u = r.user();
        String plate = ParkApi.plate(r.require("plate"));
        int colour = r.getInt("plateColor", 2);
        String berth = r.get("parkSpaceCode");
        int payType = payType(r);
        synchronized (store) {
            Package p = requirePackage(r.require("packageId"));
            if (!server.vehicles.owns(u, plate, colour)) {
                throw new ApiError(ParkServer.FAIL, "请先绑定并认证车辆" + plate);
            }
            if (p.fixed == 1 && (berth == null || !freeBerths(p).contains(berth))) {
                throw new ApiError(ParkServer.FAIL, berth == null ? "请选择车位" : "车位" + berth + "已被租用");
            }
            seed(u);
            LocalDate today = today();
            for (Card c : cards) {
                if (c.user == u && c.pkg == p && c.plate.equals(plate) && !c.end.isBefore(today)) {
                    throw new ApiError(ParkServer.FAIL, "该车辆已有此套餐的有效月卡，请续费");
                }
            }
            for (Payment old : payments) {
                if ("pending".equals(old.state) && old.card == null && old.user == u && old.pkg == p && old.plate.equals(plate)) {
                    old.state = "void";
                }
            }
            Payment pay = newPayment(u, p, plate, colour, payType);
            pay.parkSpaceCode = p.fixed == 1 ? berth : null;
            pay.start = today;
            pay.end = today.plusMonths(p.months).minusDays(1);
            return OrderApi.payEntity(pay.id, pay.payType, pay.amount);
        }
    }

    /** A payment for one more period of the user's card, from the later of the day after its end and today. */
    private Object renew(Request r) {
        Store.User u = r.user();
        String cardId = r.require("cardId");
        int payType = payType(r);
        synchronized (store) {
            Card c = requireCard(u, cardId);
            if (c.parkSpaceCode != null && c.end.isBefore(today()) && !freeBerths(c.pkg).contains(c.parkSpaceCode)) {
                throw new ApiError(ParkServer.FAIL, "车位" + c.parkSpaceCode + "已被租用");
            }
            for (Payment old : payments) {
                if ("pending".equals(old.state) && old.card == c) {
                    old.state = "void";
                }
            }
            Payment pay = newPayment(u, c.pkg, c.plate, c.plateColor, payType);
            pay.card = c;
            pay.parkSpaceCode = c.parkSpaceCode;
            LocalDate after = c.end.plusDays(1);
            pay.start = after.isAfter(today()) ? after : today();
            pay.end = pay.start.plusMonths(c.pkg.months).minusDays(1);
            return OrderApi.payEntity(pay.id, pay.payType, pay.amount);
        }
    }

    /** The user's cards not expired (valid now or later), all of them. */
    private Object available(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            seed(u);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = cards.size() - 1; i >= 0; i--) {
                Card c = cards.get(i);
                if (c.user == u && status(c) != EXPIRED) {
                    out.add(entity(c));
                }
            }
            return out;
        }
    }

    /** The user's expired cards, paged. */
    private Object expired(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            seed(u);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = cards.size() - 1; i >= 0; i--) {
                Card c = cards.get(i);
                if (c.user == u && status(c) == EXPIRED) {
                    out.add(entity(c));
                }
            }
            return ParkApi.page(out, r);
        }
    }

    private Object detail(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            return entity(requireCard(u, r.require("cardId")));
        }
    }

    /** The user's paid card payments, newest first, paged. */
    private Object billList(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            List<Payment> paid = new ArrayList<>();
            for (Payment p : payments) {
                if (p.user == u && "paid".equals(p.state)) {
                    paid.add(p);
                }
            }
            paid.sort(Comparator.comparingLong((Payment p) -> p.paidTime).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Payment p : ParkApi.page(paid, r)) {
                out.add(bill(p));
            }
            return out;
        }
    }

    private Object billDetail(Request r) {
        Store.User u = r.user();
        String id = r.require("paymentId");
        synchronized (store) {
            for (Payment p : payments) {
                if (p.id.equals(id) && p.user == u && "paid".equals(p.state)) {
                    return bill(p);
                }
            }
        }
        throw new ApiError(ParkServer.FAIL, "账单不存在");
    }

    /**
     * test/markMonthCardPaid?paymentId= (or plate=): the bank's payment notice, which is outside, for a pending card
     * payment: the card is opened or renewed and the user told.
     */
    private Object markPaid(Request r) {
        String id = r.get("paymentId");
        String plate = id == null ? ParkApi.plate(r.require("plate")) : null;
        synchronized (store) {
            Payment found = null;
            for (Payment p : payments) {
                if ("pending".equals(p.state) && (p.id.equals(id) || p.plate.equals(plate))) {
                    found = p;
                }
            }
            if (found == null) {
                throw new ApiError(ParkServer.FAIL, "没有待支付的月卡订单");
            }
            Card c = settle(found, System.currentTimeMillis());
            return entity(c);
        }
    }

    // ---- helpers ----

    private Card settle(Payment p, long now) {
        p.state = "paid";
        p.paidTime = now;
        Card c = p.card;
        boolean renewal = c != null;
        if (c == null) {
            c = new Card();
            c.id = "MC" + store.nextId();
            c.user = p.user;
            c.pkg = p.pkg;
            c.plate = p.plate;
            c.plateColor = p.plateColor;
            c.parkSpaceCode = p.parkSpaceCode;
            c.start = p.start;
            cards.add(c);
        } else if (c.end.isBefore(p.start.minusDays(1))) {
            // Bought again after it expired: a new period from the payment's start.
            c.start = p.start;
        }
        c.end = p.end;
        c.paymentId = p.id;
        MessageApi.Message m = new MessageApi.Message();
        m.eventType = renewal ? "ClientMonthRePayEffectNotice" : "ClientMonthEffectNotice";
        m.title = renewal ? "月卡续费成功" : "月卡开通成功";
        m.alert = p.pkg.name + "有效期至" + c.end;
        m.plate = c.plate;
        m.plateColor = String.valueOf(c.plateColor);
        m.parkName = scopeName(p.pkg);
        m.orderId = c.id;
        m.payMoney = ParkApi.money(p.amount);
        m.effectStartTime = c.start.toString();
        m.effectEndTime = c.end.toString();
        server.messages.add(p.user, m, now);
        return c;
    }

    private Payment newPayment(Store.User u, Package p, String plate, int colour, int payType) {
        Payment pay = new Payment();
        pay.id = "MP" + store.nextId();
        pay.user = u;
        pay.pkg = p;
        pay.plate = plate;
        pay.plateColor = colour;
        pay.amount = p.price;
        pay.payType = payType;
        payments.add(pay);
        return pay;
    }

    private static int payType(Request r) {
        int payType = r.getInt("payType", 0);
        if (payType < 103 || payType > 106) {
            throw new ApiError(ParkServer.FAIL, "不支持的支付方式");
        }
        return payType;
    }


    /** The card as the app's MonthCardEntity. */
    private Map<String, Object> entity(Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardId", c.id);
        m.put("cardType", c.pkg.cardType);
        m.put("packageId", c.pkg.id);
        m.put("packageName", c.pkg.name);
        m.put("parkId", parksOf(c.pkg).isEmpty() ? null : parksOf(c.pkg).get(0));
        m.put("parkType", c.pkg.isArea() ? 0 : 1);
        m.put("paymentId", c.paymentId);
        m.put("plate", c.plate);
        m.put("startDate", c.start.toString());
        m.put("endDate", c.end.toString());
        m.put("status", status(c));
        return m;
    }

    /** A paid payment as the app's MonthCardBillEntity. */
    private Map<String, Object> bill(Payment p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("paymentId", p.id);
        m.put("packageName", p.pkg.name);
        m.put("parkName", scopeName(p.pkg));
        m.put("plate", p.plate);
        m.put("plateColor", p.plateColor);
        m.put("payAmount", p.amount);
        m.put("payType", OrderApi.responsePayType(p.payType));
        m.put("payTime", ParkApi.time(p.paidTime));
        m.put("startDate", p.start.toString());
        m.put("endDate", p.end.toString());
        return m;
    }

    private int status(Card c) {
        LocalDate today = today();
        if (c.end.isBefore(today)) {
            return EXPIRED;
        }
        return c.start.isAfter(today) ? NOT_YET : VALID;
    }

    /** The parks a package is valid in: its own, then its areas'. */
    private List<String> parksOf(Package p) {
        List<String> out = new ArrayList<>(p.parkIds);
        for (JsonObject area : store.list("areas")) {
            if (p.areaIds.contains(ParkApi.str(area, "areaId"))) {
                strings(out, area, "parkIds");
            }
        }
        return out;
    }

    /** The name the bills and messages give a package's scope: its first area's or first park's. */
    private String scopeName(Package p) {
        for (JsonObject area : store.list("areas")) {
            if (p.areaIds.contains(ParkApi.str(area, "areaId"))) {
                return ParkApi.str(area, "name");
            }
        }
        ParkApi.Park park = p.parkIds.isEmpty() ? null : server.parks.park(p.parkIds.get(0));
        return park == null ? "" : park.name;
    }

    /** The berths of the package's parks that no card still valid (now or later) holds. */
    private List<String> freeBerths(Package p) {
        List<String> parkIds = parksOf(p);
        List<String> out = new ArrayList<>();
        for (JsonObject o : store.list("berths")) {
            if (parkIds.contains(ParkApi.str(o, "parkId"))) {
                strings(out, o, "codes");
            }
        }
        LocalDate today = today();
        for (Card c : cards) {
            if (c.parkSpaceCode != null && !c.end.isBefore(today)) {
                out.remove(c.parkSpaceCode);
            }
        }
        return out;
    }

    /**
     * The first time an account's cards are asked for: adds its cards of the data file ("monthCards": mobile,
     * packageId, plate, plateColor, parkSpaceCode, and startDays/endDays counted from today, negative in the past).
     */
    private void seed(Store.User u) {
        if (!seeded.add(u.mobile)) {
            return;
        }
        LocalDate today = today();
        for (JsonObject o : store.list("monthCards")) {
            Package p = packages.get(ParkApi.str(o, "packageId"));
            if (p != null && u.mobile.equals(ParkApi.str(o, "mobile"))) {
                Card c = new Card();
                c.id = "MC" + store.nextId();
                c.user = u;
                c.pkg = p;
                c.plate = ParkApi.plate(ParkApi.str(o, "plate"));
                c.plateColor = ParkApi.num(o, "plateColor", 2);
                c.parkSpaceCode = ParkApi.str(o, "parkSpaceCode");
                c.start = today.plusDays(ParkApi.num(o, "startDays", 0));
                c.end = today.plusDays(ParkApi.num(o, "endDays", 0));
                cards.add(c);
            }
        }
    }

    private Package requirePackage(String id) {
        Package p = packages.get(id);
        if (p == null) {
            throw new ApiError(ParkServer.FAIL, "月卡套餐不存在");
        }
        return p;
    }

    private Card requireCard(Store.User u, String id) {
        seed(u);
        for (Card c : cards) {
            if (c.id.equals(id) && c.user == u) {
                return c;
            }
        }
        throw new ApiError(ParkServer.FAIL, "月卡不存在");
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static Map<String, Object> name(String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        return m;
    }

    private static void strings(List<String> to, JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                to.add(item.getAsString());
            }
        }
    }
}
