// Replacement for the app's REST server (a local stand-in, not the real one): accounts, SMS
// codes, tokens, and the WeChat OAuth answers the app fetches by URL (a sign-in stand-in). An SMS
// code it "sends" is printed as "[sms] <mobile> <code>" in place of a gateway.
package shopserver;

import static shopserver.ShopServer.envelope;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Net.getToken refreshes once now + 70 h passes token_expires, so a token lives a week. */
    static final long TOKEN_LIFE = 7 * DAY;
    static final long REFRESH_LIFE = 30 * DAY;
    static final long CODE_LIFE = 5 * 60 * 1000;

    static final class User {
        String id;
        String mobile;
        String salt;
        String hash;
        String nickName;
        String avatar;
        String desc = "";
        String birthday = "";
        String unionid = "";
        String roleId = "10";
        String roleName = "";
        int sex;
        int info;
    }

    private static final class Token {
        final User user;
        final String access = hex(16);
        final String refresh = hex(16);
        final long expires = System.currentTimeMillis() + TOKEN_LIFE;
        final long refreshExpires = System.currentTimeMillis() + REFRESH_LIFE;

        Token(User user) {
            this.user = user;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final String base;
    private final Map<String, User> byMobile = new HashMap<>();
    private final Map<String, User> byId = new HashMap<>();
    private final Map<String, Token> byAccess = new HashMap<>();
    private final Map<String, Token> byRefresh = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeExpires = new HashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>(); // read by tests' threads
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, String[]> wxTokens = new HashMap<>();
    private int nextId = 100001;

    Accounts(String base) {
        this.base = base;
    }

    // ---------------------------------------------------------------- SMS codes

    JsonObject sendSmsCode(ShopServer.Req r, User u) {
        String m = bare(r.field("mobile"));
        if (!m.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        if (r.field("type").equals("register") && byMobile.containsKey(m)) return fail(400, "该手机号已注册");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        codes.put(m, code);
        codeExpires.put(m, System.currentTimeMillis() + CODE_LIFE);
        lastCodes.put(m, code);
        System.out.println("[sms] " + m + " " + code);
        return envelope(200, "验证码已发送", null);
    }

    JsonObject verificationCode(ShopServer.Req r, User u) {
        String m = bare(r.field("mobile"));
        if (!codeMatches(m, r.field("code"))) return fail(400, "验证码错误或已过期");
        verified.put(m, System.currentTimeMillis() + 2 * CODE_LIFE);
        return envelope(200, "验证成功", null);
    }

    String lastCode(String mobile) {
        return lastCodes.get(bare(mobile));
    }

    private boolean codeMatches(String m, String code) {
        Long exp = codeExpires.get(m);
        return !code.isEmpty() && code.equals(codes.get(m)) && exp != null && exp > System.currentTimeMillis();
    }

    /** A code serves one sign-up or log-in; a check made for it no longer counts for a reset. */
    private void useCode(String m) {
        codes.remove(m);
        codeExpires.remove(m);
        verified.remove(m);
    }

    // ---------------------------------------------------------------- sign-up and log-in

    JsonObject registerStoreUser(ShopServer.Req r, User u) {
        String m = bare(r.field("mobile"));
        String password = r.field("password");
        if (!m.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        if (byMobile.containsKey(m)) return fail(400, "该手机号已注册,请直接登录");
        if (password.isEmpty()) return fail(400, "请输入密码");
        if (!codeMatches(m, r.field("code"))) return fail(400, "验证码错误或已过期");
        useCode(m);
        User n = new User();
        n.id = String.valueOf(nextId++);
        n.mobile = m;
        setPassword(n, password);
        String nick = r.field("nickName");
        n.nickName = nick.isEmpty() ? "用户" + m.substring(7) : nick;
        String avatar = r.field("avatar");
        n.avatar = avatar.isEmpty() ? base + "files/avatar" + n.id + ".png" : avatar;
        n.desc = r.field("desc");
        byMobile.put(m, n);
        byId.put(n.id, n);
        return envelope(200, "注册成功", obj("userId", n.id));
    }

    JsonObject checkUserLogin(ShopServer.Req r, User u) {
        String name = r.field("userName");
        User found = r.field("accountType").equals("wechat") ? byUnionid(name) : byMobile.get(bare(name));
        return found != null ? envelope(200, "账号已注册", null) : fail(1001, "账号未注册");
    }

    JsonObject loginByUserName(ShopServer.Req r, User u) {
        User found = byMobile.get(bare(r.field("username")));
        if (found == null) return fail(1001, "账号未注册");
        if (!found.hash.equals(sha256(found.salt + r.field("password")))) return fail(400, "账号或密码错误");
        return login(found);
    }

    JsonObject loginByMobile(ShopServer.Req r, User u) {
        String m = bare(r.field("mobile"));
        User found = byMobile.get(m);
        if (found == null) return fail(1001, "账号未注册");
        if (!codeMatches(m, r.field("code"))) return fail(400, "验证码错误或已过期");
        useCode(m);
        return login(found);
    }

    JsonObject refreshToken(ShopServer.Req r, User u) {
        Token old = byRefresh.remove(r.arg);
        if (old == null || old.refreshExpires < System.currentTimeMillis()) {
            r.status = 401; // Net.getToken reads body() only on success, so this leaves it null
            return fail(401, "无效的访问令牌!");
        }
        return login(old.user);
    }

    JsonObject logout(ShopServer.Req r, User u) {
        Token t = byAccess.remove(r.bearer());
        if (t != null) byRefresh.remove(t.refresh);
        return envelope(200, "退出成功", null);
    }

    User userOfToken(String access) {
        Token t = byAccess.get(access);
        if (t != null && t.expires < System.currentTimeMillis()) {
            byAccess.remove(access);
            return null;
        }
        return t == null ? null : t.user;
    }

    private JsonObject login(User user) {
        Token t = new Token(user);
        byAccess.put(t.access, t);
        byRefresh.put(t.refresh, t);
        JsonObject token = obj("token", t.access, "refresh", t.refresh,
                "token_expires", String.valueOf(t.expires), "refresh_expires", String.valueOf(t.refreshExpires));
        return envelope(200, "登录成功", obj("token", token, "userId", user.id));
    }

    // ---------------------------------------------------------------- profile

    JsonObject userReply(User u) {
        return ok(obj("userId", u.id, "username", "+86" + u.mobile, "mobile", "+86" + u.mobile,
                "roleId", u.roleId, "roleName", u.roleName, "nickName", b64(u.nickName), "avatar", b64(u.avatar),
                "desc", u.desc, "info", u.info, "birthday", u.birthday, "sex", u.sex, "unionid", u.unionid));
    }

    /** Profile step of sign-up: name, avatar, introduction; then the role step (info 1). */
    JsonObject completeStoreUserInfo(ShopServer.Req r, User u) {
        if (r.field("nickName").isEmpty()) return fail(400, "请输入您的昵称");
        apply(r.json(), u);
        u.info = Math.max(u.info, 1);
        return userReply(u);
    }

    JsonObject overCompleteStoreUserInfo(ShopServer.Req r, User u) {
        if (!r.arg.equals("1") && !r.arg.equals("2")) return fail(400, "参数错误");
        u.info = Math.max(u.info, Integer.parseInt(r.arg));
        return userReply(u);
    }

    JsonObject modifyUserDetails(ShopServer.Req r, User u) {
        JsonObject b = r.json();
        if (b.has("nickName") && str(b, "nickName").isEmpty()) return fail(400, "请输入昵称");
        if (b.has("sex") && !str(b, "sex").matches("[012]")) return fail(400, "性别参数错误");
        if (b.has("birthday") && !str(b, "birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
            return fail(400, "生日格式错误");
        }
        apply(b, u);
        return userReply(u);
    }

    private static void apply(JsonObject b, User u) {
        String v;
        if (!(v = str(b, "nickName")).isEmpty()) u.nickName = v;
        if (!(v = str(b, "avatar")).isEmpty()) u.avatar = v;
        if (b.has("desc")) u.desc = str(b, "desc");
        if (!(v = str(b, "birthday")).isEmpty()) u.birthday = v;
        if (!(v = str(b, "sex")).isEmpty()) u.sex = Integer.parseInt(v);
    }

    JsonObject modifyUserPassword(ShopServer.Req r, User u) {
        if (r.arg.trim().isEmpty()) return fail(400, "请输入密码");
        setPassword(u, r.arg);
        return envelope(200, "密码修改成功", null);
    }

    /**
     * Forgotten password: the app sends userId, the new password and md5(md5(userId) + roleId)
     * (SetPwdActivity), after a code check of the account's mobile (Forget2Activity).
     */
    JsonObject resetPassword(ShopServer.Req r, User u) {
        User found = byId.get(r.q("userId"));
        if (found == null) return fail(1001, "用户不存在");
        String sign = r.query.containsKey("resetPasswordToken") ? r.q("resetPasswordToken") : r.q("sign");
        if (!sign.equals(md5hex((md5hex(found.id.getBytes(StandardCharsets.UTF_8)) + found.roleId)
                .getBytes(StandardCharsets.UTF_8)))) {
            return fail(400, "重置凭证无效");
        }
        Long until = verified.get(found.mobile);
        if (until == null || until < System.currentTimeMillis()) return fail(400, "请先验证手机号");
        if (r.q("password").isEmpty()) return fail(400, "请输入密码");
        verified.remove(found.mobile);
        setPassword(found, r.q("password"));
        return envelope(200, "密码重置成功", null);
    }

    /** The shop account behind a mobile, for the reset-password screens. */
    JsonObject mobileInfo(ShopServer.Req r, User u) {
        User found = byMobile.get(bare(r.arg));
        if (found == null) return fail(1001, "该手机号未注册");
        return ok(obj("userId", found.id, "accountId", found.id, "username", "+86" + found.mobile,
                "accountType", "mobile", "domain", "@portal.com", "roleId", found.roleId, "info", found.info,
                "nickName", b64(found.nickName), "avatar", b64(found.avatar)));
    }

    // ---------------------------------------------------------------- WeChat OAuth stand-in

    /** sns/oauth2/access_token?code= and sns/userinfo?access_token=&openid=; one identity per code. */
    JsonElement wechat(ShopServer.Req r) {
        if (r.path.equals("sns/oauth2/access_token")) {
            String code = r.q("code");
            if (code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
            String seed = md5hex(code.getBytes(StandardCharsets.UTF_8));
            String openid = "o" + seed.substring(0, 27);
            String unionid = "u" + seed.substring(5, 32);
            String access = hex(16);
            wxTokens.put(access, new String[] {openid, unionid});
            return obj("access_token", access, "expires_in", 7200, "refresh_token", hex(16),
                    "openid", openid, "scope", "snsapi_userinfo", "unionid", unionid);
        }
        if (r.path.equals("sns/userinfo")) {
            String[] id = wxTokens.get(r.q("access_token"));
            if (id == null || !id[0].equals(r.q("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
            return obj("openid", id[0], "unionid", id[1], "nickname", "微信用户" + id[0].substring(1, 5),
                    "sex", 0, "language", "zh_CN", "province", "", "city", "", "country", "CN",
                    "headimgurl", base + "files/wx_" + id[0] + ".png");
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    private User byUnionid(String unionid) {
        for (User u : byId.values()) {
            if (!unionid.isEmpty() && unionid.equals(u.unionid)) return u;
        }
        return null;
    }

    private static void setPassword(User u, String password) {
        u.salt = hex(8);
        u.hash = sha256(u.salt + password);
    }

    /** A mobile as stored: digits only, without the +86 the app puts in front of user names. */
    static String bare(String m) {
        m = m == null ? "" : m.replace(" ", "").trim();
        return m.startsWith("+86") ? m.substring(3) : m;
    }

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** Names and avatar URLs reach the app Base64-encoded; it decodes them before showing. */
    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    static String md5hex(byte[] data) {
        return toHex(digest("MD5", data));
    }

    private static String sha256(String s) {
        return toHex(digest("SHA-256", s.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
