/* Part of the backend stand-in (see Backend): accounts, tokens, the user, pages and the QiNiu upload (common/..., user/user/..., mobile/...). */
package tutu.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Tokens: an access token lives tutu.token.seconds (default 7200), its refresh token
 * tutu.refresh.seconds (default 30 days); both settings are read when a token is issued. An
 * expired or unknown access token gets 918; a refresh gives a new access token and lets each
 * token it replaced serve one more request (the app repeats its call with the old token in the
 * URL); a refresh token that is unknown or expired gets 919.
 * QiNiu: user/user/uptoken issues "ak:sign:policy" tokens (HMAC-SHA1, as QiNiu does); the form
 * upload is answered at the root path, and the stored files are served at upload?key=KEY.
 */
final class AccountApi implements Backend.Module {

    /** A login: the current access token and its refresh token. */
    private static final class Session {
        final String userId;
        final String refresh = UUID.randomUUID().toString().replace("-", "");
        final long refreshExpires = now() + seconds("tutu.refresh.seconds", 30 * 24 * 3600);
        String access;
        long accessExpires;
        int repeats;

        Session(String userId) {
            this.userId = userId;
        }
    }

    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, String> registerCodes = new HashMap<>();
    private final Map<String, String> forgetCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] qiniuSecret = new byte[20];
    private Backend backend;
    private JsonObject seed;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        seed = Backend.seed("account");
        for (JsonElement u : seed.getAsJsonArray("users")) {
            backend.users.put(u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject().deepCopy());
        }
        random.nextBytes(qiniuSecret);
        backend.auth = this::user;
        backend.on("common/user/token", this::token);
        backend.on("common/user/check_version", c -> {
            JsonObject v = seed.getAsJsonObject("version");
            JsonObject data = new JsonObject();
            data.addProperty("is_update", Integer.parseInt(c.require("version")) < v.get("latest").getAsInt());
            data.addProperty("download", backend.root() + v.get("download").getAsString());
            return data;
        });
        byte[] agreement = Backend.file("agreement.html");
        backend.on("mobile/agreement.html", c -> new Backend.Raw("text/html; charset=utf-8", agreement));
        backend.on("common/send_register_code", c -> sendCode(registerCodes, c.require("phone")));
        backend.on("common/register", c -> {
            String phone = c.require("phone");
            checkCode(registerCodes, phone, c.require("code"));
            if (byPhone(phone) != null) throw new Backend.ApiError(1, "该手机号已注册");
            registerCodes.remove(phone);
            newUser(c.require("username"), phone, c.require("password"), "");
            return null;
        });
        backend.on("common/user/send_forgetpwd_code", c -> {
            if (byPhone(c.require("phone")) == null) throw new Backend.ApiError(1, "该手机号未注册");
            return sendCode(forgetCodes, c.require("phone"));
        });
        backend.on("common/user/update_pwd", c -> {
            String phone = c.require("phone");
            checkCode(forgetCodes, phone, c.require("code"));
            JsonObject user = byPhone(phone);
            if (user == null) throw new Backend.ApiError(1, "该手机号未注册");
            forgetCodes.remove(phone);
            change(user, "password", c.require("new_pwd"));
            return null;
        });
        backend.on("user/user/self", c -> c.user);
        backend.on("user/user/update_info", c -> {
            change(c.user, "username", c.require("username"));
            change(c.user, "sex", c.get("sex"));
            String key = c.get("avatar");
            if (!key.isEmpty()) {
                if (!uploads.containsKey(key)) throw new Backend.ApiError(1, "头像文件不存在");
                change(c.user, "avatar", avatarUrl(key));
            }
            return null;
        });
        backend.on("user/user/update_pwd", c -> {
            if (!c.user.get("password").getAsString().equals(c.require("old_pwd"))) {
                throw new Backend.ApiError(1, "原密码错误");
            }
            change(c.user, "password", c.require("new_pwd"));
            return null;
        });
        backend.on("user/user/uptoken", c -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "avatar");
            policy.addProperty("deadline", now() + 3600);
            String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject data = new JsonObject();
            data.addProperty("result", "tutu:" + sign(encoded) + ":" + encoded);
            return data;
        });
        backend.on("", this::qiniuUpload);
        backend.on("upload", c -> {
            byte[] bytes = uploads.get(c.require("key"));
            if (bytes == null) throw new Backend.ApiError(404, "no such file");
            String type = null;
            try {
                type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            } catch (IOException e) {
                // an unknown type is sent as bytes
            }
            return new Backend.Raw(type == null ? "application/octet-stream" : type, bytes);
        });
    }

    private JsonObject user(String token) throws Backend.ApiError {
        synchronized (backend) {
            Session s = byAccess.get(token);
            if (s != null && (token.equals(s.access) ? now() < s.accessExpires : s.repeats > 0)) {
                if (!token.equals(s.access)) s.repeats--;
                return backend.users.get(s.userId);
            }
            throw new Backend.ApiError(918, "登录已过期");
        }
    }

    private Object token(Backend.Call c) throws Backend.ApiError {
        String grant = c.require("grant_type");
        Session s;
        if (grant.equals("password")) {
            JsonObject user = byPhone(c.require("phone"));
            if (user == null || !user.get("password").getAsString().equals(c.require("password"))) {
                throw new Backend.ApiError(1, "手机号或密码错误");
            }
            s = new Session(user.get("id").getAsString());
        } else if (grant.equals("weixin")) {
            String openid = "wx_" + c.require("code");
            JsonObject user = null;
            for (JsonObject u : backend.users.values()) {
                if (openid.equals(u.get("openid").getAsString())) user = u;
            }
            if (user == null) user = newUser("微信用户" + backend.newId(), "", "", openid);
            s = new Session(user.get("id").getAsString());
        } else if (grant.equals("refresh_token")) {
            s = byRefresh.get(c.require("refresh_token"));
            if (s == null || now() >= s.refreshExpires) throw new Backend.ApiError(919, "登录已失效，请重新登录");
            s.repeats++;
        } else {
            throw new Backend.ApiError(1, "不支持的 grant_type");
        }
        s.access = UUID.randomUUID().toString().replace("-", "");
        s.accessExpires = now() + seconds("tutu.token.seconds", 7200);
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        JsonObject data = new JsonObject();
        data.addProperty("token", s.access);
        data.addProperty("expires_in", s.accessExpires - now());
        data.addProperty("refresh_token", s.refresh);
        data.addProperty("refresh_token_expires_in", s.refreshExpires - now());
        data.addProperty("user_id", s.userId);
        return data;
    }

    /** QiNiu's form upload: multipart file, token (and key); answers {"hash","key"}. */
    private Object qiniuUpload(Backend.Call c) throws Backend.ApiError {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        int eol = body.indexOf("\r\n");
        if (eol < 0) throw new Backend.ApiError(400, "not a form upload");
        for (String part : body.split("\r\n" + java.util.regex.Pattern.quote(body.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String value = part.substring(head + 4);
            if (name.group(1).equals("file")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        String[] token = fields.getOrDefault("token", "").split(":");
        JsonObject policy;
        try {
            policy = token.length != 3 || !sign(token[2]).equals(token[1]) ? null : Backend.GSON.fromJson(
                    new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            policy = null;
        }
        if (policy == null || policy.get("deadline").getAsLong() < now()) throw new Backend.ApiError(401, "bad token");
        if (file == null) throw new Backend.ApiError(400, "file is missing");
        String hash;
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
            byte[] etag = new byte[21];
            etag[0] = 0x16;
            System.arraycopy(sha1, 0, etag, 1, 20);
            hash = b64(etag);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String key = fields.getOrDefault("key", hash);
        uploads.put(key, file);
        JsonObject reply = new JsonObject();
        reply.addProperty("hash", hash);
        reply.addProperty("key", key);
        return new Backend.Raw("application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String avatarUrl(String key) {
        try {
            return backend.root() + "upload?key=" + URLEncoder.encode(key, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object sendCode(Map<String, String> codes, String phone) throws Backend.ApiError {
        if (!phone.matches("1\\d{10}")) throw new Backend.ApiError(1, "手机号格式不正确");
        int code = 1000 + random.nextInt(9000);
        codes.put(phone, String.valueOf(code));
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        return data;
    }

    private static void checkCode(Map<String, String> codes, String phone, String code) throws Backend.ApiError {
        if (!code.equals(codes.get(phone))) throw new Backend.ApiError(1, "验证码错误");
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : backend.users.values()) {
            if (phone.equals(u.get("phone").getAsString())) return u;
        }
        return null;
    }

    private JsonObject newUser(String username, String phone, String password, String openid) {
        JsonObject u = new JsonObject();
        u.addProperty("id", backend.newId());
        u.addProperty("avatar", "");
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("phone", phone);
        u.addProperty("sex", "1");
        u.addProperty("openid", openid);
        u.addProperty("account", "0.00");
        u.addProperty("user_type", "1");
        u.addProperty("create_date", date());
        u.addProperty("status_date", date());
        backend.users.put(u.get("id").getAsString(), u);
        return u;
    }

    private static void change(JsonObject user, String field, String value) {
        user.addProperty(field, value);
        user.addProperty("status_date", date());
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(qiniuSecret, "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static String date() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long seconds(String setting, long otherwise) {
        return Long.parseLong(System.getProperty(setting, String.valueOf(otherwise)));
    }
}
