// Part of the parking-server replacement: parking orders (one per billed stay: a payment in the park, or the
// arrears of a car that left without paying), fees with coupons, payments and their pay-SDK parameters. The bank's
// payment notice is outside: the operator endpoint test/markPaid stands in for it.
package com.jalvinor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalvinor.server.ParkServer.ApiError;
import com.jalvinor.server.ParkServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {
    /** Refusal codes the app's pay screens react to. */
    static final int AMOUNT_CHANGED = 15;
    static final int ALREADY_PAID = 16;

    /** The order of one billed stay (the app's OrderEntity, payOrderId = id). */
    public static class Bill {
        public String id;
        public ParkApi.Record record;
        public long created;
        public int total;
        public int discount;
        public int paidAmount;
        public boolean paid;
        /** The car left without paying: arrears. */
        public boolean debt;
        /** The app's payType codes of paid orders (1 WeChat, 2 Alipay, 3 UnionPay, 9 CCB...). */
        public int payType;
        public Long paidTime;
        /** The account that paid it, or null. */
        public Store.User payer;
        public String couponRecordId;

        public int unpaid() {
            return paid ? 0 : Math.max(0, total - discount);
        }
    }

    /** One payment sent to a pay SDK, covering one or more orders; waits for the bank's notice. */
    public static class Payment {
        public String id;
        public final List<Bill> bills = new ArrayList<>();
        public int amount;
        /** The request's payType (103 WeChat, 104 Alipay, 105 UnionPay, 106 CCB). */
        public int payType;
        public Store.User user;
        public String couponRecordId;
        /** "pending", "paid" or "void" (replaced by a later attempt). */
        public String state = "pending";
    }

    private final ParkServer server;
    private final Store store;
    final List<Bill> bills = new ArrayList<>();
    final List<Payment> payments = new ArrayList<>();

    private OrderApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
    }

    static OrderApi register(ParkServer s) {
        OrderApi api = new OrderApi(s);
        api.load();
        s.route("order/calculate", api::calculate);
        s.route("order/payInner", api::payInner);
        s.route("order/payDebt", api::payDebt);
        s.route("order/getDebtAllOrders", api::debtAll);
        s.route("order/getDebtOrderList", api::debtList);
        s.route("order/getDebtOrderDetail", api::detail);
        s.route("order/getPayOrderDetail", api::detail);
        s.route("order/getAllPayOrders", api::paidAll);
        s.route("order/getPayOrderList", api::paidList);
        s.route("test/markPaid", api::markPaid);
        return api;
    }

    /** The data file's finished stays: paid ones get their paid order, unpaid ones become arrears. */
    private void load() {
        for (ParkApi.Record rec : server.parks.records) {
            if (rec.settled) {
                long at = rec.exit != null ? rec.exit : server.parks.started;
                Bill b = newBill(rec, at, rec.park.fee(at - rec.entry));
                b.paid = true;
                b.paidAmount = b.total;
                b.payType = rec.loadedPayType;
                b.paidTime = at;
            } else if (!rec.inPark()) {
                billExit(rec);
            }
        }
    }

    private Bill newBill(ParkApi.Record rec, long created, int total) {
        Bill b = new Bill();
        b.id = "O" + store.nextId();
        b.record = rec;
        b.created = created;
        b.total = total;
        rec.bill = b;
        bills.add(b);
        return b;
    }

    // ---- queries other parts use (call them holding the store's lock) ----

    /** A car has just left: its unpaid fee becomes arrears (answered), a free stay is settled (null). */
    public Bill billExit(ParkApi.Record rec) {
        if (rec.settled) {
            return null;
        }
        int fee = rec.fee(rec.exit);
        if (fee == 0) {
            rec.settled = true;
            return null;
        }
        Bill b = rec.bill;
        if (b == null) {
            b = newBill(rec, rec.exit, fee);
        }
        b.created = rec.exit;
        b.total = fee;
        b.discount = 0;
        b.couponRecordId = null;
        b.debt = true;
        voidPayments(b);
        return b;
    }

    /** Arrears of a plate (any colour when null), oldest first. */
    public List<Bill> debtsOf(String plate, Integer colour) {
        List<Bill> out = new ArrayList<>();
        for (Bill b : bills) {
            if (b.debt && !b.paid && b.record.plate.equals(ParkApi.plate(plate))
                    && (colour == null || colour == b.record.plateColor)) {
                out.add(b);
            }
        }
        return out;
    }

    /** Arrears of the user's verified cars. */
    public List<Bill> debtsOf(Store.User u) {
        List<Bill> out = new ArrayList<>();
        for (Bill b : bills) {
            if (b.debt && !b.paid && server.vehicles.owns(u, b.record.plate, b.record.plateColor)) {
                out.add(b);
            }
        }
        return out;
    }

    /** Paid orders of the user's verified cars and those the user paid, newest payment first. */
    public List<Bill> paidOrdersOf(Store.User u) {
        List<Bill> out = new ArrayList<>();
        for (Bill b : bills) {
            if (b.paid && (b.payer == u || server.vehicles.owns(u, b.record.plate, b.record.plateColor))) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingLong((Bill b) -> b.paidTime).reversed());
        return out;
    }

    public Bill bill(String id) {
        for (Bill b : bills) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The arrears reminder of a plate (AfterwardNotify): "01" with a message when it owes, else "00". */
    public Map<String, Object> notice(String plate, Integer colour) {
        List<Bill> debts = debtsOf(plate, colour);
        Map<String, Object> m = new LinkedHashMap<>();
        if (debts.isEmpty()) {
            m.put("noticeStatus", "00");
            return m;
        }
        int sum = 0;
        for (Bill b : debts) {
            sum += b.unpaid();
        }
        ParkApi.Record first = debts.get(0).record;
        m.put("noticeStatus", "01");
        m.put("msg", "您的车辆" + first.plate + "有" + debts.size() + "笔停车欠费未缴，共计" + ParkApi.money(sum) + "元，请尽快补缴");
        m.put("plate", first.plate);
        m.put("plateColor", first.plateColor);
        return m;
    }

    /** Orders grouped by merchant (the app's ArrearOrderEntity list), in the given order. */
    public List<Map<String, Object>> groups(List<Bill> list) {
        Map<String, List<Map<String, Object>>> byMerchant = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (Bill b : list) {
            byMerchant.computeIfAbsent(b.record.park.merchant, k -> new ArrayList<>()).add(entity(b, now));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byMerchant.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("merchant", e.getKey());
            m.put("orders", e.getValue());
            out.add(m);
        }
        return out;
    }

    /** An order as the app's OrderEntity. */
    public Map<String, Object> entity(Bill b, long now) {
        ParkApi.Record rec = b.record;
        long end = rec.exit != null ? rec.exit : b.created;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payOrderId", b.id);
        m.put("parkId", rec.park.id);
        m.put("parkName", rec.park.name);
        m.put("parkSpaceCode", rec.parkSpaceCode);
        m.put("parkType", rec.park.type);
        m.put("plate", rec.plate);
        m.put("plateColor", rec.plateColor);
        m.put("createTime", ParkApi.time(b.created));
        m.put("entryTime", ParkApi.time(rec.entry));
        m.put("exitTime", rec.exit == null ? null : ParkApi.time(rec.exit));
        m.put("paidTime", b.paidTime == null ? null : ParkApi.time(b.paidTime));
        m.put("duration", (end - rec.entry) / 1000);
        m.put("days", b.debt && !b.paid ? (int) Math.max(1, (now - rec.exit + ParkApi.DAY - 1) / ParkApi.DAY) : 0);
        m.put("totalAmount", b.total);
        m.put("paidAmount", b.paidAmount);
        m.put("unpaidAmount", b.unpaid());
        m.put("discountAmount", b.discount);
        m.put("payType", b.payType);
        // 1 (代缴): paid by an account that does not have the car as its own.
        m.put("recordType", b.payer != null && !server.vehicles.owns(b.payer, rec.plate, rec.plateColor) ? 1 : 0);
        return m;
    }

    // ---- endpoints ----

    /** The fee of an in-park stay up to now, lowered by the coupon. */
    private Object calculate(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            ParkApi.Record rec = innerRecord(r.require("parkRecordId"));
            long now = System.currentTimeMillis();
            CouponApi.Coupon coupon = coupon(u, r.get("couponRecordId"), rec);
            int total = rec.fee(now);
            int discount = server.coupons.discount(coupon, rec, now);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("totalAmount", total);
            m.put("paidAmount", 0);
            m.put("discountAmount", discount);
            m.put("unpaidAmount", total - discount);
            return m;
        }
    }

    /** Pays the fee of a car still in a closed park: an order for the stay and a payment for the pay SDK. */
    private Object payInner(Request r) {
        Store.User u = r.user();
        int payType = r.getInt("payType", 0);
        synchronized (store) {
            ParkApi.Record rec = innerRecord(r.require("parkRecordId"));
            if (rec.park.type == 1) {
                throw new ApiError(ParkServer.FAIL, "路侧停车需离场，订单完结后支付");
            }
            long now = System.currentTimeMillis();
            CouponApi.Coupon coupon = coupon(u, r.get("couponRecordId"), rec);
            int total = rec.fee(now);
            int discount = server.coupons.discount(coupon, rec, now);
            if (r.getInt("totalAmount", -1) != total || r.getInt("discountAmount", 0) != discount) {
                throw new ApiError(AMOUNT_CHANGED, "停车费用已更新，请确认后重新支付");
            }
            Bill b = rec.bill;
            if (b == null) {
                b = newBill(rec, now, total);
            }
            b.created = now;
            b.total = total;
            b.discount = discount;
            b.couponRecordId = coupon == null ? null : coupon.id;
            Payment p = newPayment(u, payType, b.couponRecordId, List.of(b));
            if (p.amount == 0) {
                settle(p, now);
                throw new ApiError(ALREADY_PAID, "本次停车无需支付");
            }
            return payEntity(p.id, p.payType, p.amount);
        }
    }

    /** Pays arrears: orderIds is a JSON array of payOrderIds; amount must be what they owe. */
    private Object payDebt(Request r) {
        Store.User u = r.user();
        int payType = r.getInt("payType", 0);
        String plate = r.get("plate");
        List<String> ids = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(r.require("orderIds"));
            for (JsonElement id : (JsonArray) e) {
                ids.add(id.getAsString());
            }
        } catch (RuntimeException e) {
            throw new ApiError(ParkServer.FAIL, "订单参数错误");
        }
        if (ids.isEmpty()) {
            throw new ApiError(ParkServer.FAIL, "请选择支付订单");
        }
        synchronized (store) {
            List<Bill> list = new ArrayList<>();
            for (String id : ids) {
                Bill b = bill(id);
                if (b == null || !b.debt || (plate != null && !b.record.plate.equals(ParkApi.plate(plate)))) {
                    throw new ApiError(ParkServer.FAIL, "订单不存在");
                }
                if (b.paid) {
                    throw new ApiError(ALREADY_PAID, "订单已支付");
                }
                if (!list.contains(b)) {
                    list.add(b);
                }
            }
            int owed = 0;
            for (Bill b : list) {
                owed += b.unpaid();
            }
            if (r.getInt("amount", -1) != owed) {
                throw new ApiError(AMOUNT_CHANGED, "欠费金额已变化，请刷新后重新支付");
            }
            Payment p = newPayment(u, payType, null, list);
            return payEntity(p.id, p.payType, p.amount);
        }
    }

    private Object debtAll(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            return groups(ParkApi.page(byMerchant(debtsOf(u)), r));
        }
    }

    /** Arrears of a plate (colour "" = any); without a plate, of all the user's cars. */
    private Object debtList(Request r) {
        String plate = r.get("plate");
        if (plate == null) {
            return debtAll(r);
        }
        synchronized (store) {
            return groups(ParkApi.page(byMerchant(debtsOf(plate, ParkApi.colour(r.get("plateColor")))), r));
        }
    }

    private Object detail(Request r) {
        synchronized (store) {
            Bill b = bill(r.require("orderId"));
            if (b == null) {
                throw new ApiError(ParkServer.FAIL, "订单不存在");
            }
            return entity(b, System.currentTimeMillis());
        }
    }

    private Object paidAll(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Bill b : paidOrdersOf(u)) {
                out.add(entity(b, now));
            }
            return ParkApi.page(out, r);
        }
    }

    private Object paidList(Request r) {
        Store.User u = r.user();
        String plate = ParkApi.plate(r.require("plate"));
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Bill b : paidOrdersOf(u)) {
                if (b.record.plate.equals(plate) && b.record.plateColor == r.getInt("plateColor", b.record.plateColor)) {
                    out.add(entity(b, now));
                }
            }
            return ParkApi.page(out, r);
        }
    }

    /**
     * Operator endpoint standing in for the bank's payment notice: test/markPaid?orderId=<payment id or order id>,
     * or test/markPaid?plate=<plate> for the latest pending payment of that plate.
     */
    private Object markPaid(Request r) {
        String id = r.get("orderId");
        String plate = id == null ? ParkApi.plate(r.require("plate")) : null;
        synchronized (store) {
            Payment found = null;
            for (Payment p : payments) {
                if (!"pending".equals(p.state)) {
                    continue;
                }
                boolean match = p.id.equals(id);
                for (Bill b : p.bills) {
                    match |= b.id.equals(id) || b.record.plate.equals(plate);
                }
                if (match) {
                    found = p;
                }
            }
            if (found == null) {
                throw new ApiError(ParkServer.FAIL, "没有待支付的订单");
            }
            settle(found, System.currentTimeMillis());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", found.id);
            m.put("amount", found.amount);
            List<String> ids = new ArrayList<>();
            for (Bill b : found.bills) {
                ids.add(b.id);
            }
            m.put("payOrderIds", ids);
            return m;
        }
    }

    // ---- helpers ----

    private ParkApi.Record innerRecord(String id) {
        ParkApi.Record rec = server.parks.record(id);
        if (rec == null) {
            throw new ApiError(ParkServer.FAIL, "停车记录不存在");
        }
        if (rec.settled) {
            throw new ApiError(ALREADY_PAID, "订单已支付");
        }
        if (!rec.inPark()) {
            throw new ApiError(AMOUNT_CHANGED, "车辆已离场，请到欠费订单中补缴");
        }
        return rec;
    }

    private CouponApi.Coupon coupon(Store.User u, String id, ParkApi.Record rec) {
        return id == null ? null : server.coupons.usableCoupon(u, id, rec.park, rec.plate);
    }

    private Payment newPayment(Store.User u, int payType, String couponRecordId, List<Bill> list) {
        if (payType < 103 || payType > 106) {
            throw new ApiError(ParkServer.FAIL, "不支持的支付方式");
        }
        for (Bill b : list) {
            voidPayments(b);
        }
        Payment p = new Payment();
        p.id = "T" + store.nextId();
        p.user = u;
        p.payType = payType;
        p.couponRecordId = couponRecordId;
        for (Bill b : list) {
            p.bills.add(b);
            p.amount += b.unpaid();
        }
        payments.add(p);
        return p;
    }

    /** A newer attempt replaces the pending payments of the same order. */
    private void voidPayments(Bill b) {
        for (Payment p : payments) {
            if ("pending".equals(p.state) && p.bills.contains(b)) {
                p.state = "void";
            }
        }
    }

    /** The payment went through: its orders are paid, their stays settled, the coupon used, the payer told. */
    private void settle(Payment p, long now) {
        p.state = "paid";
        for (Bill b : p.bills) {
            b.paidAmount = b.unpaid();
            b.paid = true;
            b.paidTime = now;
            b.payer = p.user;
            b.payType = p.amount == 0 ? 5 : responsePayType(p.payType);
            b.record.settled = true;
        }
        if (p.couponRecordId != null) {
            server.coupons.use(p.couponRecordId);
        }
        if (p.amount > 0) {
            Bill first = p.bills.get(0);
            boolean debt = first.debt;
            server.parks.tell(p.user, debt ? "ClientAfterWardPayNotice" : "ClientPayNotice", debt ? "欠费补缴成功" : "停车缴费成功",
                    "您已成功支付" + (p.bills.size() > 1 ? p.bills.size() + "笔订单" : first.record.plate + "在" + first.record.park.name + "的停车费")
                            + ParkApi.money(p.amount) + "元", first.id, first.record.plate, first.record.plateColor);
        }
    }

    /** The pay SDK's parameters: UnionPay takes {"tn": ...}; the bank's SDKs take the order's field string. */
    static Map<String, Object> payEntity(String id, int payType, int amount) {
        String param;
        if (payType == 105) {
            param = "{\"tn\":\"" + id + "\"}";
        } else {
            param = "ORDERID=" + id + "&PAYMENT=" + ParkApi.money(amount) + "&CURCODE=01&PAYTYPE=" + payType;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderParam", param);
        return m;
    }

    /** Request pay types to the codes orders and bills carry (1 WeChat, 2 Alipay, 3 UnionPay, 9 CCB). */
    static int responsePayType(int requestPayType) {
        switch (requestPayType) {
            case 103:
                return 1;
            case 104:
                return 2;
            case 105:
                return 3;
            default:
                return 9;
        }
    }

    private static List<Bill> byMerchant(List<Bill> list) {
        List<Bill> out = new ArrayList<>(list);
        out.sort(Comparator.comparing((Bill b) -> b.record.park.merchant).thenComparingLong(b -> b.created));
        return out;
    }
}
