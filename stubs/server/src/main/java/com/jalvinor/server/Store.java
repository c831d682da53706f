// Part of the parking-server replacement: the starting data from the JSON file, and everything users do, in memory.
package com.jalvinor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    public static final String SESSION_HEADER = "sessionId";

    /** An account. */
    public static class User {
        public long userId;
        public String mobile;
        public String password;
        public String nickname;
        public String userName;
        public int sex;
        public String signature;
        public String areaId;
        public String headImage;
        public int wrongPasswords;
    }

    final JsonObject data;
    final SecureRandom random = new SecureRandom();
    final AtomicLong ids = new AtomicLong(1000);
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The server's own address, for the URLs of the files it serves. */
    volatile String baseUrl = "";

    Store(Reader data) {
        this.data = JsonParser.parseReader(data).getAsJsonObject();
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    /** The starting data's list under the given name, empty when absent. */
    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = data.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                out.add(item.getAsJsonObject());
            }
        }
        return out;
    }

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    synchronized User userBySession(String session) {
        String mobile = session == null ? null : sessions.get(session);
        return mobile == null ? null : users.get(mobile);
    }

    synchronized String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.mobile);
        return token;
    }

    /** The image captcha last drawn for the number (what the console shows), or null. */
    public synchronized String captchaOf(String mobile) {
        return captchas.get(mobile);
    }

    /** The SMS code last sent to the number (what the console shows), or null. */
    public synchronized String smsCodeOf(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The absolute URL of a path this server serves. */
    String url(String path) {
        return baseUrl + path;
    }

    /** Keeps an uploaded file and answers the path it is served under (relative to the server's base URL). */
    synchronized String putFile(byte[] content, String ext) {
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(name, content);
        return "files/" + name;
    }
}
