// Part of the parking-server replacement: accounts (image captcha, SMS codes, register/SMS login, password login,
// forgotten password), the profile with its avatar, logout, the activity ping, and the files route.
package com.jalvinor.server;

import com.jalvinor.server.ParkServer.ApiError;
import com.jalvinor.server.ParkServer.Request;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class UserApi {
    /** Wrong passwords after which a captcha is asked for. */
    static final int MAX_WRONG_PASSWORDS = 3;
    /** The envelope code that tells the app to show the image captcha. */
    static final int NEED_CAPTCHA = 17;
    /** How long an SMS code stays good. */
    static final long SMS_VALID_MS = 5 * 60 * 1000;

    private final Store store;
    private final Map<String, Long> smsSentAt = new LinkedHashMap<>();

    private UserApi(Store store) {
        this.store = store;
    }

    static void register(ParkServer s) {
        UserApi api = new UserApi(s.store);
        s.route("app/getVerifyCode", api::verifyCode);
        s.route("user/sendRegisterSms", api::sendSms);
        s.route("user/register", api::registerOrSmsLogin);
        s.route("user/forgetPassword", api::forgetPassword);
        s.route("user/loginPwd", api::loginPwd);
        s.route("user/getUsreInfo", r -> info(r.user()));
        s.route("user/alterUserInfo", api::alterUserInfo);
        s.route("user/upUserHeadImage", api::upHeadImage);
        s.route("user/setActive", r -> {
            r.user();
            return "ok";
        });
        s.route("user/logout", api::logout);
        s.route("files/", api::file);
    }

    /** A new captcha for the number, drawn as a PNG data URI; its code goes to the console. */
    private Object verifyCode(Request r) {
        String mobile = r.require("mobile");
        String code = store.code(4);
        synchronized (store) {
            store.captchas.put(mobile, code);
        }
        System.out.println("[captcha] " + mobile + " " + code);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(drawCode(code));
    }

    /** Sends an SMS code once the image captcha is right. The SMS gateway is outside: the code goes to the console. */
    private Object sendSms(Request r) {
        String mobile = r.require("mobile");
        checkCaptcha(mobile, r.get("captcha"));
        String code = store.code(6);
        synchronized (store) {
            store.smsCodes.put(mobile, code);
            smsSentAt.put(mobile, System.currentTimeMillis());
        }
        System.out.println("[sms] " + mobile + " " + code);
        return null;
    }

    /** SMS login: creates the account on first use and sets the password when one is given. */
    private Object registerOrSmsLogin(Request r) {
        String mobile = r.require("mobile");
        takeSmsCode(mobile, r.get("smsCode"));
        synchronized (store) {
            Store.User u = store.users.get(mobile);
            if (u == null) {
                u = new Store.User();
                u.userId = store.nextId();
                u.mobile = mobile;
                u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
                u.sex = 1;
                store.users.put(mobile, u);
            }
            if (r.get("password") != null) {
                u.password = r.get("password");
            }
            u.wrongPasswords = 0;
            return store.newSession(u);
        }
    }

    private Object forgetPassword(Request r) {
        String mobile = r.require("mobile");
        String password = r.require("password");
        synchronized (store) {
            if (!store.users.containsKey(mobile)) {
                throw new ApiError(ParkServer.FAIL, "该手机号未注册");
            }
        }
        takeSmsCode(mobile, r.get("smsCode"));
        synchronized (store) {
            Store.User u = store.users.get(mobile);
            u.password = password;
            u.wrongPasswords = 0;
            return store.newSession(u);
        }
    }

    /** Password login; after repeated wrong passwords the captcha is required (code 17). */
    private Object loginPwd(Request r) {
        String mobile = r.require("mobile");
        String password = r.require("password");
        synchronized (store) {
            Store.User u = store.users.get(mobile);
            if (u == null) {
                throw new ApiError(ParkServer.FAIL, "账号或密码错误");
            }
            if (u.wrongPasswords >= MAX_WRONG_PASSWORDS) {
                if (r.get("captcha") == null) {
                    throw new ApiError(NEED_CAPTCHA, "请输入图形验证码");
                }
                checkCaptcha(mobile, r.get("captcha"));
            }
            if (u.password == null || !u.password.equalsIgnoreCase(password)) {
                u.wrongPasswords++;
                throw new ApiError(u.wrongPasswords >= MAX_WRONG_PASSWORDS ? NEED_CAPTCHA : ParkServer.FAIL, "账号或密码错误");
            }
            u.wrongPasswords = 0;
            return store.newSession(u);
        }
    }

    private Object alterUserInfo(Request r) {
        Store.User u = r.user();
        synchronized (store) {
            u.userName = r.get("userName");
            u.nickname = r.get("nickname");
            u.areaId = r.get("areaId");
            u.sex = r.getInt("sex", u.sex);
            u.signature = r.get("signature");
        }
        return null;
    }

    private Object upHeadImage(Request r) {
        Store.User u = r.user();
        if (r.files.isEmpty()) {
            throw new ApiError(ParkServer.FAIL, "请选择头像");
        }
        String url = store.url(store.putFile(r.files.values().iterator().next(), ".jpg"));
        synchronized (store) {
            u.headImage = url;
        }
        return url;
    }

    private Object logout(Request r) {
        synchronized (store) {
            if (r.session != null) {
                store.sessions.remove(r.session);
            }
        }
        return null;
    }

    private Object file(Request r) {
        synchronized (store) {
            byte[] b = store.files.get(r.tail());
            if (b == null) {
                throw new ApiError(404, "文件不存在");
            }
            return b;
        }
    }

    static Map<String, Object> info(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", String.valueOf(u.userId));
        m.put("mobile", u.mobile);
        m.put("nickname", u.nickname);
        m.put("userName", u.userName);
        m.put("sex", u.sex);
        m.put("signature", u.signature);
        m.put("areaId", u.areaId);
        m.put("snapshot", u.headImage);
        return m;
    }

    private void checkCaptcha(String mobile, String captcha) {
        synchronized (store) {
            String expected = store.captchas.remove(mobile);
            if (captcha == null || expected == null || !expected.equalsIgnoreCase(captcha.trim())) {
                throw new ApiError(ParkServer.FAIL, "图形验证码错误");
            }
        }
    }

    /** An SMS code is good once, and only while fresh. */
    private void takeSmsCode(String mobile, String smsCode) {
        synchronized (store) {
            String expected = store.smsCodes.get(mobile);
            Long sentAt = smsSentAt.get(mobile);
            if (expected == null || sentAt == null || System.currentTimeMillis() - sentAt > SMS_VALID_MS) {
                throw new ApiError(ParkServer.FAIL, "短信验证码已失效，请重新获取");
            }
            if (smsCode == null || !expected.equals(smsCode.trim())) {
                throw new ApiError(ParkServer.FAIL, "短信验证码错误");
            }
            store.smsCodes.remove(mobile);
        }
    }

    private static byte[] drawCode(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1E5BB8));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 14, 30);
        g.dispose();
        return png(img);
    }

    /** The picture as PNG bytes. */
    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
