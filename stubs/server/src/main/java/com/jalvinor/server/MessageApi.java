// Part of the parking-server replacement: the user's messages (those of the data file, for one mobile or for everyone,
// and those that what happens to the user's cars, orders, month cards and complaints adds) with their read state.
package com.jalvinor.server;

import com.google.gson.JsonObject;
import com.jalvinor.server.ParkServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MessageApi {
    /** Status of an unread and of a read message. */
    static final String UNREAD = "01";
    static final String READ = "00";

    /** One message as the app's MessageBean; the fields after `time` are the server's own. */
    public static class Message {
        public String pkMsgId;
        public String eventType;
        public String eventTypeTitle;
        public String title;
        public String alert;
        public String status = UNREAD;
        public String phone;
        public String plate;
        public String plateColor;
        public String parkName;
        public String orderId;
        public String payOrderId;
        public String entryTime;
        public String exitTime;
        public String firstUnpayTime;
        public String submitTime;
        public String effectStartTime;
        public String effectEndTime;
        public String payMoney;
        public String unpayMoney;
        public int count;
        public int couponType;
        /** When it was sent, for the order of the list. */
        transient long time;
    }

    private final ParkServer server;
    private final Store store;
    /** Each account's messages, by mobile. */
    private final Map<String, List<Message>> byMobile = new HashMap<>();
    /** When the server started; the data file's messages count back from it. */
    private final long started = System.currentTimeMillis();

    private MessageApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
    }

    static MessageApi register(ParkServer s) {
        MessageApi api = new MessageApi(s);
        s.route("user/getMessageList", api::list);
        s.route("user/updateMessageState", api::markRead);
        return api;
    }

    // ---- for the other parts ----

    /**
     * Adds an unread message for the account. title and text are the message's title and alert text; orderId is
     * the park record, order or card the message is about (or null): the fields the app shows for the event type
     * (park name, entry/exit/pay times, amounts) are filled in from it.
     */
    public Message addMessage(Store.User u, String eventType, String title, String text, String orderId,
                              String plate, int plateColor) {
        synchronized (store) {
            Message m = new Message();
            m.eventType = eventType;
            m.title = title;
            m.alert = text;
            m.orderId = orderId;
            m.plate = plate;
            m.plateColor = plate == null ? null : String.valueOf(plateColor);
            m.submitTime = ParkApi.time(System.currentTimeMillis());
            describe(m, orderId);
            add(u, m, System.currentTimeMillis());
            return m;
        }
    }

    /** Adds a message the caller has filled in (a month-card notice with its validity, ...). */
    void add(Store.User u, Message m, long time) {
        synchronized (store) {
            m.pkMsgId = "M" + store.nextId();
            m.phone = u.mobile;
            m.time = time;
            if (m.eventTypeTitle == null) {
                m.eventTypeTitle = eventTypeTitle(m.eventType);
            }
            messagesOf(u).add(m);
        }
    }

    // ---- endpoints ----

    /** Newest first, paged; count is the number of unread messages. */
    private Object list(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            List<Message> all = new ArrayList<>(messagesOf(u));
            all.sort(Comparator.comparingLong((Message m) -> m.time).reversed());
            int unread = 0;
            for (Message m : all) {
                if (UNREAD.equals(m.status)) {
                    unread++;
                }
            }
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("count", unread);
            value.put("jsonObjects", ParkApi.page(all, r));
            return value;
        }
    }

    /** Marks the given messages read (msgIds, repeated or comma-separated); none given marks all of them. */
    private Object markRead(Request r) {
        Store.User u = r.user();
        String ids = r.get("msgIds");
        synchronized (store) {
            List<String> wanted = new ArrayList<>();
            if (ids != null) {
                for (String id : ids.split(",")) {
                    wanted.add(id.trim());
                }
            }
            for (Message m : messagesOf(u)) {
                if (wanted.isEmpty() || wanted.contains(m.pkMsgId)) {
                    m.status = READ;
                }
            }
            return null;
        }
    }

    // ---- helpers ----

    /** The account's messages; the first time, those the data file holds for the account or for everyone. */
    private List<Message> messagesOf(Store.User u) {
        List<Message> list = byMobile.get(u.mobile);
        if (list == null) {
            list = new ArrayList<>();
            byMobile.put(u.mobile, list);
            for (JsonObject o : store.list("messages")) {
                String mobile = ParkApi.str(o, "mobile");
                if (mobile == null || mobile.equals(u.mobile)) {
                    Message m = ParkServer.GSON.fromJson(o, Message.class);
                    m.status = UNREAD;
                    m.pkMsgId = "M" + store.nextId();
                    m.phone = u.mobile;
                    m.time = started - ParkApi.num(o, "minutesAgo", 0) * ParkApi.MINUTE;
                    if (m.eventTypeTitle == null) {
                        m.eventTypeTitle = eventTypeTitle(m.eventType);
                    }
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** Fills in what the app shows for the event from the park record or order it is about. */
    private void describe(Message m, String id) {
        if (id == null) {
            return;
        }
        ParkApi.Record rec = server.parks.record(id);
        if (rec != null) {
            m.parkName = rec.park.name;
            m.entryTime = ParkApi.time(rec.entry);
            return;
        }
        OrderApi.Bill bill = server.orders.bill(id);
        if (bill != null) {
            m.payOrderId = bill.id;
            m.parkName = bill.record.park.name;
            m.entryTime = ParkApi.time(bill.record.entry);
            m.exitTime = bill.record.exit == null ? null : ParkApi.time(bill.record.exit);
            m.unpayMoney = ParkApi.money(bill.unpaid());
            if (bill.paid) {
                // One payment settles all its orders at the same moment: the message tells the payment's sum.
                int sum = 0;
                for (OrderApi.Bill b : server.orders.bills) {
                    if (b.paid && b.payer == bill.payer && Objects.equals(b.paidTime, bill.paidTime)) {
                        sum += b.paidAmount;
                    }
                }
                m.payMoney = ParkApi.money(sum);
            }
        }
    }

    /** The heading the message list shows for an event type. */
    static String eventTypeTitle(String eventType) {
        switch (String.valueOf(eventType)) {
            case "ClientCarEntryNotice":
                return "入场通知";
            case "ClientShortFeeExitNotice":
                return "离场通知";
            case "ClientPayNotice":
                return "缴费成功";
            case "ClientAfterWardPayNotice":
                return "补缴成功";
            case "ClientWaitPayNotice":
                return "待缴账单";
            case "ClientMonthEffectNotice":
                return "月卡生效";
            case "ClientMonthSoonUnEffectNotice":
                return "月卡即将到期";
            case "ClientMonthRePayEffectNotice":
                return "月卡续费成功";
            case "ClientMonthUnEffectNotice":
                return "月卡失效";
            case "ClientCarAuthSuccessNotice":
                return "车辆认证成功";
            case "ClientCarAuthFailNotice":
                return "车辆认证失败";
            case "ClientCarAuthToCheckPlateColorNotice":
                return "车牌颜色核实";
            case "ClientRecommendNotice":
                return "投诉建议";
            case "ClientGetCouponNotice":
                return "领券成功";
            case "ClientRejectEnterAlertNotice":
                return "限制入场提醒";
            case "ClientRejectExitAlertNotice":
                return "限制离场提醒";
            default:
                return "系统通知";
        }
    }
}
