// Part of the parking-server replacement: electronic invoices for paid parking orders (invoice titles, the orders that
// can still be invoiced, issuing with a rendered picture of the invoice, the history, mailing again).
package com.jalvinor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalvinor.server.ParkServer.ApiError;
import com.jalvinor.server.ParkServer.Request;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class InvoiceApi {
    /** Title types: a company (with its tax number) or a person. */
    static final int COMPANY = 1;
    static final int PERSONAL = 2;
    /** The status of an issued invoice. */
    static final String ISSUED = "01";

    /** A saved invoice title, as the app's InvoiceTitleEntity. */
    public static class Title {
        public String companyName;
        public String companyTaxNo;
        transient Store.User user;
    }

    /** An issued invoice, as the app's InvoiceHistoryEntity. */
    public static class Invoice {
        public String invoiceRecordId;
        public String companyName;
        public String companyTaxNo;
        public String invoiceDate;
        public int money;
        public String parkName;
        public int recordType;
        public String status = ISSUED;
        public int titleType;
        /** The invoice's picture, served by this server (the app's "PDF"). */
        public String url;
        transient Store.User user;
        /** Every address the invoice was mailed to. */
        transient List<String> emails = new ArrayList<>();
        transient byte[] picture;
    }

    private final ParkServer server;
    private final Store store;
    private final List<Title> titles = new ArrayList<>();
    /** All invoices, oldest first. */
    private final List<Invoice> invoices = new ArrayList<>();
    /** Orders already on an invoice. */
    private final Set<String> invoiced = new HashSet<>();

    private InvoiceApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
    }

    static InvoiceApi register(ParkServer s) {
        InvoiceApi api = new InvoiceApi(s);
        s.route("invoice/createInvoiceTitle", api::createTitle);
        s.route("invoice/getInvoiceTitleList", api::titleList);
        s.route("invoice/getInvoiceOrderList", api::orderList);
        s.route("invoice/makeInvoice", api::make);
        s.route("invoice/getInvoiceHistoryList", api::history);
        s.route("invoice/resend", api::resend);
        return api;
    }

    // ---- for the other parts ----

    /** The picture of the user's invoice whose url is given, or null. */
    public byte[] pictureOf(Store.User u, String url) {
        synchronized (store) {
            for (Invoice inv : invoices) {
                if (inv.user == u && inv.url.equals(url)) {
                    return inv.picture;
                }
            }
            return null;
        }
    }

    // ---- endpoints ----

    /** Saves a title (a company needs its tax number) and answers the user's titles, newest first. */
    private Object createTitle(Request r) {
        Store.User u = r.user();
        int type = r.getInt("titleType", COMPANY);
        String name = r.get("companyName");
        String taxNo = type == COMPANY ? r.get("taxNo") : null;
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(ParkServer.FAIL, "请输入发票抬头");
        }
        if (type == COMPANY && taxNo == null) {
            throw new ApiError(ParkServer.FAIL, "请输入公司税号");
        }
        synchronized (store) {
            Title t = new Title();
            t.user = u;
            t.companyName = name.trim();
            t.companyTaxNo = taxNo == null ? "" : taxNo.trim().toUpperCase();
            titles.removeIf(old -> old.user == u && old.companyName.equals(t.companyName)
                    && old.companyTaxNo.equals(t.companyTaxNo));
            titles.add(t);
            return titlesOf(u);
        }
    }

    private Object titleList(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            return titlesOf(u);
        }
    }

    /**
     * The user's paid orders not invoiced yet, of one plate (and colour) or of all, grouped by park (parks with the
     * latest payment first); a page is a number of parks.
     */
    private Object orderList(Request r) {
        Store.User u = r.user();
        String plate = ParkApi.plate(r.get("plate"));
        Integer colour = ParkApi.colour(r.get("plateColor"));
        synchronized (store) {
            long now = System.currentTimeMillis();
            Map<String, List<Map<String, Object>>> byPark = new LinkedHashMap<>();
            for (OrderApi.Bill b : invoiceable(u)) {
                if ((plate == null || b.record.plate.equals(plate)) && (colour == null || b.record.plateColor == colour)) {
                    byPark.computeIfAbsent(b.record.park.id, k -> new ArrayList<>()).add(server.orders.entity(b, now));
                }
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byPark.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("parkId", e.getKey());
                m.put("orders", e.getValue());
                groups.add(m);
            }
            return ParkApi.page(groups, r);
        }
    }

    /**
     * Issues an invoice for the orders (a JSON array of payOrderIds, all of the park, not invoiced yet) whose paid
     * sum is money, mails it (the mail server is outside: the address goes to the console) and keeps its picture.
     */
    private Object make(Request r) {
        Store.User u = r.user();
        int titleType = r.getInt("invoiceType", COMPANY) == COMPANY ? COMPANY : PERSONAL;
        String name = r.get("companyName");
        String taxNo = titleType == COMPANY ? r.get("taxNo") : null;
        String parkId = r.require("parkId");
        int money = r.getInt("money", -1);
        String email = r.get("email");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(ParkServer.FAIL, "请输入发票抬头");
        }
        if (titleType == COMPANY && taxNo == null) {
            throw new ApiError(ParkServer.FAIL, "请输入公司税号");
        }
        if (email == null || !email.contains("@")) {
            throw new ApiError(ParkServer.FAIL, "请输入正确的电子邮箱");
        }
        List<String> ids = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.require("orders")).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            throw new ApiError(ParkServer.FAIL, "订单参数错误");
        }
        synchronized (store) {
            List<OrderApi.Bill> open = invoiceable(u);
            List<OrderApi.Bill> chosen = new ArrayList<>();
            int sum = 0;
            for (String id : ids) {
                OrderApi.Bill b = server.orders.bill(id);
                if (b == null || !open.contains(b) || chosen.contains(b)) {
                    throw new ApiError(ParkServer.FAIL, "订单" + id + "不可开票");
                }
                if (!b.record.park.id.equals(parkId)) {
                    throw new ApiError(ParkServer.FAIL, "只能为同一停车场的订单开票");
                }
                chosen.add(b);
                sum += b.paidAmount;
            }
            if (chosen.isEmpty()) {
                throw new ApiError(ParkServer.FAIL, "请选择需开发票订单");
            }
            if (sum != money) {
                throw new ApiError(ParkServer.FAIL, "开票金额与订单金额不符");
            }
            Invoice inv = new Invoice();
            inv.user = u;
            inv.invoiceRecordId = "I" + store.nextId();
            inv.companyName = name.trim();
            inv.companyTaxNo = taxNo == null ? "" : taxNo.trim().toUpperCase();
            inv.invoiceDate = ParkApi.time(System.currentTimeMillis());
            inv.money = sum;
            inv.parkName = chosen.get(0).record.park.name;
            // The app picks orders of one record type only (1: paid for another's car).
            inv.recordType = (Integer) server.orders.entity(chosen.get(0), System.currentTimeMillis()).get("recordType");
            inv.titleType = titleType;
            for (OrderApi.Bill b : chosen) {
                invoiced.add(b.id);
            }
            inv.picture = render(inv);
            inv.url = store.url(store.putFile(inv.picture, ".png"));
            invoices.add(inv);
            mail(inv, email);
            return null;
        }
    }

    /** The user's invoices, newest first, paged. */
    private Object history(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            List<Invoice> mine = new ArrayList<>();
            for (int i = invoices.size() - 1; i >= 0; i--) {
                if (invoices.get(i).user == u) {
                    mine.add(invoices.get(i));
                }
            }
            return ParkApi.page(mine, r);
        }
    }

    private Object resend(Request r) {
        Store.User u = r.user();
        String id = r.require("invoiceRecordId");
        String email = r.get("email");
        if (email == null || !email.contains("@")) {
            throw new ApiError(ParkServer.FAIL, "请输入正确的电子邮箱");
        }
        synchronized (store) {
            for (Invoice inv : invoices) {
                if (inv.invoiceRecordId.equals(id) && inv.user == u) {
                    mail(inv, email);
                    return null;
                }
            }
        }
        throw new ApiError(ParkServer.FAIL, "发票不存在");
    }

    // ---- helpers ----

    private List<Title> titlesOf(Store.User u) {
        List<Title> out = new ArrayList<>();
        for (int i = titles.size() - 1; i >= 0; i--) {
            if (titles.get(i).user == u) {
                out.add(titles.get(i));
            }
        }
        return out;
    }

    /** The user's paid orders with money paid that are on no invoice yet, newest payment first. */
    private List<OrderApi.Bill> invoiceable(Store.User u) {
        List<OrderApi.Bill> out = new ArrayList<>();
        for (OrderApi.Bill b : server.orders.paidOrdersOf(u)) {
            if (b.paidAmount > 0 && !invoiced.contains(b.id)) {
                out.add(b);
            }
        }
        return out;
    }

    /** The mail server is outside: the invoice's address is recorded and the mail goes to the console. */
    private static void mail(Invoice inv, String email) {
        inv.emails.add(email.trim());
        System.out.println("[invoice mail] " + email.trim() + " " + inv.invoiceRecordId + " " + inv.url);
    }

    /** A picture of the invoice: title, tax number, amount, park, date and number. */
    private static byte[] render(Invoice inv) {
        System.setProperty("java.awt.headless", "true");
        String[] lines = {
                "抬头 Title: " + inv.companyName,
                "税号 Tax No.: " + (inv.companyTaxNo.isEmpty() ? "-" : inv.companyTaxNo),
                "金额 Amount: ¥" + ParkApi.money(inv.money),
                "项目 Item: 停车服务费 Parking fee, " + inv.parkName,
                "日期 Date: " + inv.invoiceDate,
                "发票号 No.: " + inv.invoiceRecordId,
        };
        BufferedImage img = new BufferedImage(800, 420, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 420);
        g.setColor(new Color(0xB22222));
        g.drawRect(10, 10, 779, 399);
        String heading = "电子发票 E-INVOICE";
        g.setFont(fontFor(heading, Font.BOLD, 30));
        g.drawString(heading, 40, 60);
        g.drawLine(40, 78, 760, 78);
        g.setColor(Color.DARK_GRAY);
        int y = 130;
        for (String line : lines) {
            g.setFont(fontFor(line, Font.PLAIN, 22));
            g.drawString(line, 40, y);
            y += 45;
        }
        g.dispose();
        return UserApi.png(img);
    }

    /** An installed font that can show the whole text (Chinese needs a CJK font), else the default one. */
    private static Font fontFor(String text, int style, int size) {
        Font plain = new Font(Font.SANS_SERIF, style, size);
        if (plain.canDisplayUpTo(text) < 0) {
            return plain;
        }
        for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            if (f.canDisplayUpTo(text) < 0) {
                return f.deriveFont(style, (float) size);
            }
        }
        return plain;
    }
}
