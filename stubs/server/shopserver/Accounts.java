// Replacement for the app's REST server (a local stand-in, not the real one): accounts, SMS
// codes, tokens, and the WeChat OAuth answers the app fetches by URL (a sign-in stand-in). An SMS
// code it "sends" is printed as "[sms] <mobile> <code>" in place of a gateway. Also WeChat binding,
// phone change, feedback, real-name data, account deletion and the designer and dealer
// applications; accounts and applications given in data/accounts.json are there from the start,
// and an application keeps the review status it has until that data says otherwise.
package shopserver;

import static shopserver.ShopServer.envelope;
import static shopserver.ShopServer.fail;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
        String realName = "";
        String idCard = "";
        Application dealer;
        Application designer;
    }

    /** A designer (typeId 1 company, 2 personal) or dealer application; status 0 review, 1 passed, 2 refused. */
    static final class Application {
        String id;
        Integer typeId;
        int status;
        String message = "";
        Map<String, String> fields = new LinkedHashMap<>();
    }

    /** data/accounts.json: accounts with a plain password and their applications. */
    private static final class Seed {
        List<SeedUser> users = new ArrayList<>();
    }

    private static final class SeedUser {
        String id, mobile, password, nickName, avatar, unionid;
        int info = 2;
        Application dealer, designer;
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
    private final List<JsonObject> feedback = new ArrayList<>();
    private int nextApplication = 5001;

    Accounts(String base) {
        this.base = base;
        for (SeedUser s : ShopServer.G.fromJson(load(base), Seed.class).users) {
            User n = newUser(bare(s.mobile), s.id);
            setPassword(n, s.password);
            n.nickName = s.nickName;
            n.avatar = s.avatar != null ? s.avatar : base + "files/avatar" + n.id + ".png";
            n.unionid = s.unionid != null ? s.unionid : "";
            n.info = s.info;
            n.dealer = seeded(s.dealer);
            n.designer = seeded(s.designer);
        }
    }

    private Application seeded(Application a) {
        if (a != null) a.id = String.valueOf(nextApplication++);
        return a;
    }

    private static String load(String base) {
        try (InputStream in = Accounts.class.getResourceAsStream("/shopserver/data/accounts.json")) {
            if (in == null) throw new IllegalStateException("missing resource /shopserver/data/accounts.json");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/files/", "\"" + base + "files/")
                    .replace(",/files/", "," + base + "files/");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A new account, under its mobile when it has one. Its id, unless the seed gives one, takes the
     * app's own 19-digit form: the milliseconds since 2010-11-04 (shifted 22 bits) and a random low
     * part, so that the sums of two different pairs of ids (their group chats) differ.
     */
    private User newUser(String mobile, String id) {
        User n = new User();
        n.id = id;
        while (n.id == null || byId.containsKey(n.id)) {
            n.id = String.valueOf(System.currentTimeMillis() - 1288834974657L << 22 | RANDOM.nextInt(1 << 22));
        }
        n.mobile = mobile;
        if (!mobile.isEmpty()) byMobile.put(mobile, n);
        byId.put(n.id, n);
        return n;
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
        User n = newUser(m, null);
        setPassword(n, password);
        String nick = r.field("nickName");
        n.nickName = nick.isEmpty() ? "用户" + m.substring(7) : nick;
        String avatar = r.field("avatar");
        n.avatar = avatar.isEmpty() ? base + "files/avatar" + n.id + ".png" : avatar;
        n.desc = r.field("desc");
        return envelope(200, "注册成功", obj("userId", n.id));
    }

    /** A WeChat passes on to getUserWechatByUnionid, which offers sign-up or binding when it is new. */
    JsonObject checkUserLogin(ShopServer.Req r, User u) {
        String name = r.field("userName");
        if (r.field("accountType").equals("wechat")) {
            return name.isEmpty() ? fail(400, "微信授权失败") : envelope(200, "微信授权成功", null);
        }
        return byMobile.containsKey(bare(name)) ? envelope(200, "账号已注册", null) : fail(1001, "账号未注册");
    }

    JsonObject loginByUserName(ShopServer.Req r, User u) {
        User found = byMobile.get(bare(r.field("username")));
        if (found == null) return fail(1001, "账号未注册");
        if (found.hash == null || !found.hash.equals(sha256(found.salt + r.field("password")))) {
            return fail(400, "账号或密码错误");
        }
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
        String mobile = u.mobile.isEmpty() ? "" : "+86" + u.mobile;
        return ok(obj("userId", u.id, "username", mobile, "mobile", mobile,
                "roleId", u.roleId, "roleName", roleName(u), "nickName", b64(u.nickName), "avatar", b64(u.avatar),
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
        if (!(v = str(b, "birthday")).isEmpty()) u.birthday = dateTime(v);
        if (!(v = str(b, "sex")).isEmpty()) u.sex = Integer.parseInt(v);
    }

    JsonObject modifyUserPassword(ShopServer.Req r, User u) {
        if (r.arg.trim().isEmpty()) return fail(400, "请输入密码");
        setPassword(u, r.arg);
        return envelope(200, "密码修改成功", null);
    }

    /** The account of this id, or null. */
    User user(String id) {
        return byId.get(id);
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

    // ---------------------------------------------------------------- phone and WeChat binding

    /** Whether a WeChat can be bound to this mobile's account: 200 yes, 701 no account, 702 already bound. */
    JsonObject bindingMobileDetails(ShopServer.Req r, User u) {
        User found = byMobile.get(bare(r.arg));
        if (found == null) return fail(701, "该账户不存在");
        if (!found.unionid.isEmpty()) return fail(702, "该账户已经绑定微信");
        return envelope(200, "可以绑定", null);
    }

    /** 702 when an account has this WeChat (log in), 701 when none has (register or bind). */
    JsonObject userWechatByUnionid(ShopServer.Req r, User u) {
        return byUnionid(r.arg) != null ? fail(702, "该微信已注册") : fail(701, "该微信未注册");
    }

    /** A new account from the WeChat profile (UpWeChatDto); it has no mobile until one is bound. */
    JsonObject registerThirdAccount(ShopServer.Req r, User u) {
        String unionid = r.field("unionid");
        if (unionid.isEmpty()) return fail(400, "微信信息不完整");
        if (byUnionid(unionid) != null) return fail(702, "该微信已注册");
        User n = newUser("", null);
        n.unionid = unionid;
        String nick = r.field("nickname");
        n.nickName = nick.isEmpty() ? "微信用户" + n.id : nick;
        String avatar = r.field("headimgurl");
        n.avatar = avatar.isEmpty() ? base + "files/avatar" + n.id + ".png" : avatar;
        return envelope(200, "注册成功", obj("userId", n.id));
    }

    /** Binds the WeChat of the profile (UpWeChatDto) to the account of its mobile (+86...). */
    JsonObject thirdAccountBinding(ShopServer.Req r, User u) {
        String unionid = r.field("unionid");
        if (unionid.isEmpty()) return fail(400, "微信信息不完整");
        User found = byMobile.get(bare(r.field("mobile")));
        if (found == null) return fail(701, "该账户不存在");
        if (!found.unionid.isEmpty() && !found.unionid.equals(unionid)) return fail(702, "该账户已经绑定微信");
        User other = byUnionid(unionid);
        if (other != null && other != found) return fail(702, "该微信已绑定其他账号");
        found.unionid = unionid;
        return envelope(200, "绑定成功", null);
    }

    /** {accountType: wechat, unionid}: log-in of the account that has this WeChat. */
    JsonObject loginByThird(ShopServer.Req r, User u) {
        if (!r.field("accountType").equals("wechat")) return fail(400, "不支持的登录方式");
        User found = byUnionid(r.field("unionid"));
        return found == null ? fail(1001, "账号未注册") : login(found);
    }

    /** {areaCode, code, mobile}: the signed-in user's own mobile and a code sent to it. */
    JsonObject unbindWechat(ShopServer.Req r, User u) {
        String m = bare(r.field("mobile"));
        if (!m.equals(u.mobile)) return fail(400, "请输入当前登录的手机号码");
        if (!codeMatches(m, r.field("code"))) return fail(400, "验证码错误或已过期");
        if (u.unionid.isEmpty()) return fail(400, "您还未绑定微信");
        useCode(m);
        u.unionid = "";
        return envelope(200, "解绑成功", null);
    }

    /** {areaCode, code, mobile}: binds or changes the signed-in user's mobile after a code sent to the new one. */
    JsonObject modifyUserPhone(ShopServer.Req r, User u) {
        String m = bare(r.field("mobile"));
        if (!m.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        if (!codeMatches(m, r.field("code"))) return fail(400, "验证码错误或已过期");
        if (m.equals(u.mobile)) return fail(400, "新手机号不能与原手机号相同");
        if (byMobile.containsKey(m)) return fail(400, "该手机号已被其他账号绑定");
        useCode(m);
        if (!u.mobile.isEmpty()) byMobile.remove(u.mobile);
        u.mobile = m;
        byMobile.put(m, u);
        return envelope(200, "手机号修改成功", null);
    }

    // ---------------------------------------------------------------- feedback, real name, deletion

    /** {content, mobile, picUrls, feedType 1 advice, 2 question, 3 complaint, userId}. */
    JsonObject feedback(ShopServer.Req r, User u) {
        if (r.field("content").isEmpty()) return fail(400, "请填写反馈的内容");
        if (r.field("mobile").isEmpty()) return fail(400, "请填写您的联系方式");
        if (!r.field("feedType").matches("[123]")) return fail(400, "反馈类型错误");
        JsonObject f = r.json().deepCopy();
        f.addProperty("userId", u.id);
        f.addProperty("createTime", LocalDateTime.now().format(TIME));
        feedback.add(f);
        return envelope(200, "反馈成功", null);
    }

    /** {fullName, idCard}: the name and an 18-character ID number with its check character. */
    JsonObject realNameAuthentication(ShopServer.Req r, User u) {
        String name = r.field("fullName");
        String card = r.field("idCard").toUpperCase();
        if (name.isEmpty()) return fail(400, "请输入您的姓名");
        if (!idCardValid(card)) return fail(400, "身份证号码不正确");
        u.realName = name;
        u.idCard = card;
        return envelope(200, "实名认证成功", null);
    }

    /** data "true" once the real-name data is given. */
    JsonObject isAuthentication(ShopServer.Req r, User u) {
        return ok(String.valueOf(!u.idCard.isEmpty()));
    }

    /** The order side of a deletion: the account's orders go with it (they are kept by the order handlers). */
    JsonObject logOffOrders(ShopServer.Req r, User u) {
        return envelope(200, "订单数据已清除", obj("userId", u.id));
    }

    JsonObject logOffUser(ShopServer.Req r, User u) {
        byId.remove(u.id);
        if (!u.mobile.isEmpty()) byMobile.remove(u.mobile);
        byAccess.values().removeIf(t -> t.user == u);
        byRefresh.values().removeIf(t -> t.user == u);
        return envelope(200, "注销成功", null);
    }

    // ---------------------------------------------------------------- designer and dealer applications

    private static final String[] COMPANY = {"companyName", "businessLicenseNo", "businessLicenseAddress",
        "operatingPeriod", "address", "legalPerson", "legalPersonCard", "legalPersonCardTime",
        "businessLicenseImage", "legalPersonCardImage"};
    private static final String[] PERSONAL = {"legalPerson", "legalPersonCard", "legalPersonCardTime",
        "legalPersonCardImage"};
    private static final Map<String, String> LABELS = Map.of("companyName", "企业名称", "businessLicenseNo",
        "营业执照注册号", "businessLicenseAddress", "营业执照所在地", "operatingPeriod", "营业执照期限", "address",
        "营业执照常用地址", "legalPerson", "姓名", "legalPersonCard", "身份证号", "legalPersonCardTime", "身份证有效期",
        "businessLicenseImage", "营业执照照片", "legalPersonCardImage", "身份证正反面照片");

    JsonObject dealerApply(ShopServer.Req r, User u) {
        return apply(r, u, true);
    }

    JsonObject designerApply(ShopServer.Req r, User u) {
        return apply(r, u, false);
    }

    /** The user's application, or {} (no dealerId) when there is none. */
    JsonObject dealerDetails(ShopServer.Req r, User u) {
        return ok(application(u.dealer, true));
    }

    JsonObject designerDetails(ShopServer.Req r, User u) {
        return ok(application(u.designer, false));
    }

    private JsonObject apply(ShopServer.Req r, User u, boolean dealer) {
        Application old = dealer ? u.dealer : u.designer;
        if (old != null && old.status == 0) return fail(400, "您的申请正在审核中,请耐心等待");
        if (old != null && old.status == 1) return fail(400, "您已通过认证,无需重复申请");
        int type = dealer ? 1 : r.field("typeId").equals("2") ? 2 : r.field("typeId").equals("1") ? 1 : 0;
        if (type == 0) return fail(400, "认证类型错误");
        Application a = new Application();
        for (String key : type == 1 ? COMPANY : PERSONAL) {
            String v = r.field(key);
            if (v.isEmpty() || key.equals("legalPersonCardImage") && !v.matches("[^,]+,[^,]+")) {
                return fail(400, "请填写" + LABELS.get(key));
            }
            a.fields.put(key, key.endsWith("Time") || key.equals("operatingPeriod") ? dateTime(v) : v);
        }
        for (String key : new String[] {"legalPersonCardTime", "operatingPeriod"}) {
            String v = a.fields.get(key);
            if (v != null && (v.isEmpty() || !LocalDateTime.parse(v, TIME).isAfter(LocalDateTime.now()))) {
                return fail(400, LABELS.get(key) + "不正确");
            }
        }
        if (!idCardValid(a.fields.get("legalPersonCard").toUpperCase())) return fail(400, "身份证号码不正确");
        a.id = old != null ? old.id : String.valueOf(nextApplication++);
        a.typeId = dealer ? null : type;
        if (dealer) u.dealer = a;
        else u.designer = a;
        return ok(application(a, dealer));
    }

    private static JsonObject application(Application a, boolean dealer) {
        JsonObject o = new JsonObject();
        if (a == null) return o;
        if (dealer) o.addProperty("dealerId", a.id);
        if (a.typeId != null) o.addProperty("typeId", a.typeId);
        o.addProperty("status", a.status);
        o.addProperty("message", a.message);
        a.fields.forEach(o::addProperty);
        return o;
    }

    /** 设计师 and 经销商 once their application has passed, beside any role the account had. */
    private static String roleName(User u) {
        List<String> roles = new ArrayList<>();
        if (!u.roleName.isEmpty()) roles.add(u.roleName);
        if (u.designer != null && u.designer.status == 1) roles.add("设计师");
        if (u.dealer != null && u.dealer.status == 1) roles.add("经销商");
        return String.join(",", roles);
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** "2030-5-7" or "2030-5-7 00:00:00" as "2030-05-07 00:00:00"; "" when it is no date. */
    static String dateTime(String v) {
        try {
            return LocalDate.parse(v.split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d")).atStartOfDay().format(TIME);
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    /** 17 digits and a check character computed from them (GB 11643). */
    static boolean idCardValid(String card) {
        if (!card.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (card.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == card.charAt(17);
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
