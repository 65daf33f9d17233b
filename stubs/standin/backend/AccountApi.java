/*
 * Stand-in for the app's backend, written for this project: accounts and sessions (login by password
 * or captcha, captcha, set password, annul, device record, scan-code login).
 */
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** login, getCaptcha, setPassword, my/annul, saveUserDevice, scanCode/* */
final class AccountApi {

    private AccountApi() {
    }

    static void register(BackendServer server) {
        State s = server.state();
        server.api("login", false, call -> login(s, call));
        server.api("getCaptcha", false, call -> captcha(s, call));
        server.api("setPassword", false, call -> setPassword(s, call));
        server.api("my/annul", true, call -> annul(s, call));
        server.api("saveUserDevice", true, call -> saveUserDevice(s, call));
        server.api("scanCode/bindUserForScanLogin", true, call -> bindScan(s, call));
        server.api("scanCode/cancelScanLogin", true, call -> cancelScan(s, call));
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** phone, loginType 2 + password, or loginType 1 + captcha (from getCaptcha LOGIN). */
    private static Answer login(State s, Call call) throws JSONException {
        String phone = call.str("phone");
        if (!isPhone(phone)) {
            return Answer.error(3001, "请输入正确的手机号");
        }
        State.Account a = s.liveAccount(phone);
        if (a == null) {
            return Answer.error(3004, "该账号不存在");
        }
        int loginType = call.integer("loginType", 0);
        if (loginType == 2) {
            if (!a.password.equals(call.str("password"))) {
                return Answer.error(3005, "密码错误");
            }
        } else if (loginType == 1) {
            String error = s.useCaptcha(phone, "LOGIN", call.str("captcha"));
            if (error != null) {
                return Answer.error(3006, error);
            }
        } else {
            return Answer.error(3001, "不支持的登录方式");
        }
        String token = s.openSession(a);
        State.Company company = s.companies.get(a.companyId);
        JSONObject r = new JSONObject();
        r.put("phone", a.phone);
        r.put("userName", a.userName);
        r.put("companyId", a.companyId);
        r.put("companyName", company == null ? "" : company.companyName);
        r.put("headImg", a.headImg);
        r.put("isFirst", a.mustChangePassword ? 1 : 0);
        JSONArray posts = new JSONArray();
        for (String post : a.posts) {
            posts.put(new JSONObject().put("postName", post));
        }
        r.put("userPost", posts);
        return Answer.ok("登录成功", r).withToken(token);
    }

    /** phone, captchaType LOGIN / FORGET / UPDATE; the code is kept in the state and sent back as captcha. */
    private static Answer captcha(State s, Call call) throws JSONException {
        String phone = call.str("phone");
        String type = call.str("captchaType");
        if (!isPhone(phone)) {
            return Answer.error(3001, "请输入正确的手机号");
        }
        if (!"LOGIN".equals(type) && !"FORGET".equals(type) && !"UPDATE".equals(type)) {
            return Answer.error(3007, "验证码类型错误");
        }
        if (s.liveAccount(phone) == null) {
            return Answer.error(3004, "该手机号未注册");
        }
        String code = s.issueCaptcha(phone, type);
        return Answer.ok("验证码已发送", new JSONObject().put("captcha", code));
    }

    /** phone, password (6-20), captcha, captchaType FORGET / UPDATE; ends the account's sessions. */
    private static Answer setPassword(State s, Call call) {
        String phone = call.str("phone");
        String password = call.str("password");
        String type = call.str("captchaType");
        State.Account a = s.liveAccount(phone);
        if (a == null) {
            return Answer.error(3004, "该账号不存在");
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            return Answer.error(3008, "密码长度为6-20位");
        }
        if (!"FORGET".equals(type) && !"UPDATE".equals(type)) {
            return Answer.error(3007, "验证码类型错误");
        }
        String error = s.useCaptcha(phone, type, call.str("captcha"));
        if (error != null) {
            return Answer.error(3006, error);
        }
        a.password = password;
        a.mustChangePassword = false;
        s.closeSessions(a);
        return Answer.ok("密码设置成功", new JSONObject());
    }

    /** password of the caller; a super administrator cannot annul (9101). */
    private static Answer annul(State s, Call call) {
        State.Account a = call.account;
        if (!a.password.equals(call.str("password"))) {
            return Answer.error(3005, "密码错误");
        }
        if (a.superAdmin) {
            return Answer.error(9101, "当前账号为超级管理账号，不能注销");
        }
        a.annulled = true;
        return Answer.ok("注销成功", new JSONObject());
    }

    /** clientId, deviceModel, systemType, systemVersion, imei */
    private static Answer saveUserDevice(State s, Call call) {
        State.Account a = call.account;
        State.Device d = new State.Device();
        d.clientId = call.str("clientId");
        d.deviceModel = call.str("deviceModel");
        d.systemType = call.str("systemType");
        d.systemVersion = call.str("systemVersion");
        d.imei = call.str("imei");
        d.savedAt = State.now();
        a.devices.removeIf(old -> old.clientId != null && old.clientId.equals(d.clientId));
        a.devices.add(d);
        return Answer.ok("保存成功", new JSONObject());
    }

    /** qrCodeId of a waiting code; binds it to the caller and answers appConfirmId. */
    private static Answer bindScan(State s, Call call) throws JSONException {
        State.ScanCode code = call.has("qrCodeId") ? s.scanCodes.get(call.str("qrCodeId")) : null;
        if (code == null || "CANCELLED".equals(code.status)) {
            return Answer.error(5001, "二维码已失效，请刷新后重新扫描");
        }
        if ("BOUND".equals(code.status) && !call.account.phone.equals(code.phone)) {
            return Answer.error(5002, "二维码已被使用");
        }
        if (!"BOUND".equals(code.status)) {
            code.status = "BOUND";
            code.phone = call.account.phone;
            code.appConfirmId = s.nextId("AC");
        }
        return Answer.ok(new JSONObject().put("appConfirmId", code.appConfirmId));
    }

    /** qrCodeId bound to the caller; the code is cancelled. */
    private static Answer cancelScan(State s, Call call) {
        State.ScanCode code = call.has("qrCodeId") ? s.scanCodes.get(call.str("qrCodeId")) : null;
        if (code == null) {
            return Answer.error(5001, "二维码已失效");
        }
        if (code.phone != null && !call.account.phone.equals(code.phone)) {
            return Answer.error(5002, "二维码已被使用");
        }
        code.status = "CANCELLED";
        return Answer.ok("已取消登录", new JSONObject());
    }
}
