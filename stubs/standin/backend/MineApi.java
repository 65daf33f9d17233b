/*
 * Stand-in for the app's backend, written for this project: the "mine" page (user, company, VIP,
 * trial, home configuration, lines).
 */
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

/** my/getUserInfo, my/getCompanyInfo, my/getVipAccount, system/applyTrialVip, my/appHomeInfoConfig, vehicle/getLineList */
final class MineApi {

    private MineApi() {
    }

    static void register(BackendServer server) {
        State s = server.state();
        server.api("my/getUserInfo", true, call -> userInfo(call));
        server.api("my/getCompanyInfo", true, call -> companyInfo(s, call));
        server.api("my/getVipAccount", true, call -> vipAccount(s, call));
        server.api("system/applyTrialVip", true, call -> applyTrial(s, call));
        server.api("my/appHomeInfoConfig", true, call -> homeConfig(s));
        server.api("vehicle/getLineList", true, call -> lineList(s, call));
    }

    private static Answer userInfo(Call call) throws JSONException {
        State.Account a = call.account;
        JSONObject r = new JSONObject();
        r.put("userName", a.userName);
        r.put("phone", a.phone);
        r.put("mail", a.mail == null ? "" : a.mail);
        r.put("headImg", a.headImg);
        r.put("sex", a.sex);
        r.put("deptName", a.deptName == null ? "" : a.deptName);
        r.put("companyId", a.companyId);
        return Answer.ok(r);
    }

    /** companyId (the caller's company when absent) */
    private static Answer companyInfo(State s, Call call) throws JSONException {
        String companyId = call.has("companyId") ? call.str("companyId") : call.account.companyId;
        State.Company c = s.companies.get(companyId);
        if (c == null) {
            return Answer.error(4004, "公司不存在");
        }
        if (!companyId.equals(call.account.companyId)) {
            return Answer.error(4003, "无权查看该公司信息");
        }
        return Answer.ok(new JSONObject().put("companyId", c.companyId).put("companyName", c.companyName));
    }

    /** Lines the caller's level allows: the level's lines, the trial's lines, none without VIP. */
    static int vipLineNum(State s, State.Account a) {
        if (a.vipLevel == -1) {
            return s.trialLineNum;
        }
        State.VipLevel l = s.vipLevels.get(a.vipLevel);
        return l == null ? 0 : l.lineNum;
    }

    private static Answer vipAccount(State s, Call call) throws JSONException {
        State.Account a = call.account;
        s.refreshVip(a);
        State.VipLevel l = s.vipLevels.get(a.vipLevel);
        JSONObject r = new JSONObject();
        r.put("currVipLevel", a.vipLevel);
        r.put("currVipName", l == null ? "" : l.name);
        r.put("clueNum", a.clueNum);
        r.put("trialStatus", a.trialStatus);
        r.put("currClueNum", a.vipLevel == -1 ? s.trialClueNum : (l == null ? 0 : l.clueNum));
        r.put("vipLineNum", vipLineNum(s, a));
        r.put("currDiscount", l == null ? "" : l.discount);
        r.put("currUnitPrice", l == null ? "" : l.unitPrice);
        r.put("currExpireDate", a.vipExpireDate == null ? "" : a.vipExpireDate.toString());
        return Answer.ok(r);
    }

    /** Granted once to an account without VIP: a trial level (-1) for trialDays with trialClueNum clues. */
    private static Answer applyTrial(State s, Call call) {
        State.Account a = call.account;
        s.refreshVip(a);
        if (a.trialStatus != 0) {
            return Answer.error(4002, "您已申请过试用会员");
        }
        if (a.vipLevel > 0) {
            return Answer.error(4002, "您已是会员，无需申请试用");
        }
        a.vipLevel = -1;
        a.vipExpireDate = LocalDate.now().plusDays(s.trialDays);
        a.clueNum += s.trialClueNum;
        a.trialStatus = 1;
        return Answer.ok("申请成功", new JSONObject());
    }

    private static Answer homeConfig(State s) throws JSONException {
        return Answer.ok(new JSONObject().put("isShow", s.welfareGroupShown).put("complaintHotline", s.complaintHotline));
    }

    /** The caller's lines: lines within the VIP allowance count as valid, bought ones as paid. */
    private static Answer lineList(State s, Call call) throws JSONException {
        State.Account a = call.account;
        s.refreshVip(a);
        int valid = 0;
        int paid = 0;
        JSONArray rows = new JSONArray();
        for (State.Line l : a.lines) {
            if (l.paid) {
                paid++;
            } else {
                valid++;
            }
            rows.put(new JSONObject().put("lineId", l.lineId).put("startCity", l.startCity)
                    .put("endCity", l.endCity).put("paid", l.paid));
        }
        JSONObject r = new JSONObject();
        r.put("vipLineNum", vipLineNum(s, a));
        r.put("validLineNum", valid);
        r.put("payLineNum", paid);
        r.put("rows", rows);
        return Answer.ok(r);
    }
}
