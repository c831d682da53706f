// Part of the parking-server replacement: the users' vehicles with their licence photos, and their review. The
// operator's review is outside; the data file stands in for it: plates under "rejectedPlates" are rejected with their
// reason, the rest verified, once a submission has been listed pending and "reviewDelaySeconds" have passed. Plates
// under "colourUnconfirmedPlates" are added as records whose plate colour the owner still has to complete.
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

public class VehicleApi {
    /** Review states as the app shows them. */
    public static final int PENDING = 0;
    public static final int VERIFIED = 1;
    public static final int REJECTED = 2;

    /** A vehicle bound to an account. */
    public static class Car {
        public String id;
        public Store.User user;
        public String plate;
        public int plateColor;
        public String ownerName;
        public String imageUrl;
        public int status;
        public String rejectReason;
        public long updated;
        public int plateColorModified = 1;
        /** The pending state has been shown once since the last submission. */
        boolean shownPending;
    }

    private final ParkServer server;
    private final Store store;
    private final List<Car> cars = new ArrayList<>();
    private final Map<String, String> rejectedPlates = new LinkedHashMap<>();
    private final List<String> colourUnconfirmedPlates = new ArrayList<>();
    private final long reviewDelayMs;

    private VehicleApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
        for (JsonObject o : store.list("rejectedPlates")) {
            rejectedPlates.put(ParkApi.plate(ParkApi.str(o, "plate")), ParkApi.str(o, "reason"));
        }
        for (JsonObject o : store.list("colourUnconfirmedPlates")) {
            colourUnconfirmedPlates.add(ParkApi.plate(ParkApi.str(o, "plate")));
        }
        JsonElement delay = store.data.get("reviewDelaySeconds");
        reviewDelayMs = delay == null || delay.isJsonNull() ? 0 : delay.getAsLong() * 1000;
    }

    static VehicleApi register(ParkServer s) {
        VehicleApi api = new VehicleApi(s);
        s.route("user/addCar", api::addCar);
        s.route("user/modifyCar", api::modifyCar);
        s.route("user/modifyCarPlateColor", api::modifyCar);
        s.route("user/upDriveImage", api::upDriveImage);
        s.route("user/getMyCars", api::myCars);
        s.route("user/getMyCarList", api::myCars);
        s.route("user/deleteCar", api::deleteCar);
        s.route("user/isBelongToUser", api::isBelongToUser);
        return api;
    }

    // ---- queries other parts use (call them holding the store's lock) ----

    /** The user's verified cars. */
    public List<Car> verifiedCars(Store.User u) {
        List<Car> out = new ArrayList<>();
        for (Car c : cars) {
            if (c.user == u && c.status == VERIFIED) {
                out.add(c);
            }
        }
        return out;
    }

    /** Whether the plate (of the colour, any when null) is one of the user's verified cars. */
    public boolean owns(Store.User u, String plate, Integer colour) {
        for (Car c : verifiedCars(u)) {
            if (c.plate.equals(ParkApi.plate(plate)) && (colour == null || c.plateColor == colour)) {
                return true;
            }
        }
        return false;
    }

    /** The accounts that have the plate as a verified car. */
    public List<Store.User> ownersOf(String plate, int colour) {
        List<Store.User> out = new ArrayList<>();
        for (Car c : cars) {
            if (c.status == VERIFIED && c.plate.equals(plate) && c.plateColor == colour && !out.contains(c.user)) {
                out.add(c.user);
            }
        }
        return out;
    }

    // ---- endpoints ----

    private Object addCar(Request r) {
        Store.User u = r.user();
        String plate = ParkApi.plate(r.require("plate"));
        int colour = r.getInt("plateColor", 2);
        byte[] photo = photo(r);
        synchronized (store) {
            for (Car c : cars) {
                if (c.plate.equals(plate) && c.user == u) {
                    throw new ApiError(ParkServer.FAIL, "该车辆已添加");
                }
                if (c.plate.equals(plate) && c.status == VERIFIED) {
                    throw new ApiError(ParkServer.FAIL, "该车牌已被其他账号绑定");
                }
            }
            Car c = new Car();
            c.id = "V" + store.nextId();
            c.user = u;
            c.plateColorModified = colourUnconfirmedPlates.contains(plate) ? 0 : 1;
            submit(c, plate, colour, r.get("ownerName"), photo);
            cars.add(c);
            return c.id;
        }
    }

    /** modifyCar and modifyCarPlateColor: new details and photo, back to review. */
    private Object modifyCar(Request r) {
        Store.User u = r.user();
        String plate = ParkApi.plate(r.require("plate"));
        int colour = r.getInt("plateColor", 2);
        byte[] photo = photo(r);
        synchronized (store) {
            Car c = car(u, r.require("userVehicleId"));
            for (Car other : cars) {
                if (other != c && other.plate.equals(plate) && (other.user == u || other.status == VERIFIED)) {
                    throw new ApiError(ParkServer.FAIL, other.user == u ? "该车辆已添加" : "该车牌已被其他账号绑定");
                }
            }
            if (r.getInt("modifyColor", 0) == 1) {
                c.plateColorModified = 1;
            }
            submit(c, plate, colour, r.get("ownerName"), photo);
            return c.id;
        }
    }

    private Object upDriveImage(Request r) {
        Store.User u = r.user();
        byte[] photo = photo(r);
        synchronized (store) {
            Car c = car(u, r.require("userVehicleId"));
            submit(c, c.plate, c.plateColor, c.ownerName, photo);
            return null;
        }
    }

    /** All the user's cars, or those with the given status; applies the review to cars already shown pending. */
    private Object myCars(Request r) {
        Store.User u = r.user();
        Integer status = ParkApi.colour(r.get("status"));
        synchronized (store) {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> out = new ArrayList<>();
            List<Car> mine = new ArrayList<>();
            for (Car c : cars) {
                if (c.user == u) {
                    mine.add(c);
                }
            }
            mine.sort(Comparator.comparingLong((Car c) -> c.updated).reversed());
            for (Car c : mine) {
                if (c.status == PENDING) {
                    if (c.shownPending && now - c.updated >= reviewDelayMs) {
                        review(c, now);
                    } else {
                        c.shownPending = true;
                    }
                }
                if (status == null || c.status == status) {
                    out.add(entity(c));
                }
            }
            return out;
        }
    }

    private Object deleteCar(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            cars.remove(car(u, r.require("userVehicleId")));
            return null;
        }
    }

    /** Whether the plate is one of the caller's verified cars (false without a login). */
    private Object isBelongToUser(Request r) {
        String plate = r.require("plate");
        synchronized (store) {
            Store.User u = store.userBySession(r.session);
            return u != null && owns(u, plate, ParkApi.colour(r.get("plateColor")));
        }
    }

    // ---- helpers ----

    private void submit(Car c, String plate, int colour, String ownerName, byte[] photo) {
        if (ownerName == null) {
            throw new ApiError(ParkServer.FAIL, "请输入车主姓名");
        }
        c.plate = plate;
        c.plateColor = colour;
        c.ownerName = ownerName;
        c.imageUrl = store.url(store.putFile(photo, ".jpg"));
        c.status = PENDING;
        c.rejectReason = null;
        c.shownPending = false;
        c.updated = System.currentTimeMillis();
    }

    /** The operator's decision, from the data file's rule. */
    private void review(Car c, long now) {
        String reason = rejectedPlates.get(c.plate);
        c.status = reason == null ? VERIFIED : REJECTED;
        c.rejectReason = reason;
        c.updated = now;
        if (reason == null) {
            server.parks.tell(c.user, "ClientCarAuthSuccessNotice", "车辆认证成功",
                    "您的车辆" + c.plate + "已通过认证", null, c.plate, c.plateColor);
        } else {
            server.parks.tell(c.user, "ClientCarAuthFailNotice", "车辆认证失败",
                    "您的车辆" + c.plate + "认证未通过：" + reason, null, c.plate, c.plateColor);
        }
    }

    private Car car(Store.User u, String id) {
        for (Car c : cars) {
            if (c.id.equals(id) && c.user == u) {
                return c;
            }
        }
        throw new ApiError(ParkServer.FAIL, "车辆不存在");
    }

    private static byte[] photo(Request r) {
        if (r.files.isEmpty()) {
            throw new ApiError(ParkServer.FAIL, "请添加行驶证照片");
        }
        return r.files.values().iterator().next();
    }

    private static Map<String, Object> entity(Car c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userVehicleId", c.id);
        m.put("plate", c.plate);
        m.put("plateColor", c.plateColor);
        m.put("userName", c.ownerName);
        m.put("imageUrl", c.imageUrl);
        m.put("status", c.status);
        m.put("rejectReason", c.rejectReason);
        m.put("updateTime", ParkApi.time(c.updated));
        m.put("plateColorModified", c.plateColorModified);
        m.put("ccbStatus", 0);
        return m;
    }
}
