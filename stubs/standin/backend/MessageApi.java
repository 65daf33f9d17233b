/*
 * Stand-in for the app's backend, written for this project: messages, bulletins and membership
 * promotions.
 */
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

/** my/unReadMessageNum, message/readMessage, message/latestBulletin, message/getVipPropaganda, message/closeFreeVipTip */
final class MessageApi {

    private MessageApi() {
    }

    static void register(BackendServer server) {
        State s = server.state();
        server.api("my/unReadMessageNum", true, call -> unread(s, call));
        server.api("message/readMessage", true, call -> read(s, call));
        server.api("message/latestBulletin", true, call -> latestBulletin(s));
        server.api("message/getVipPropaganda", true, call -> propaganda(s, call));
        server.api("message/closeFreeVipTip", true, call -> closeFreeVipTip(call));
    }

    private static Answer unread(State s, Call call) throws JSONException {
        return Answer.ok(new JSONObject().put("unReadTotal", s.unreadCount(call.account.phone)));
    }

    /** messageId marks one message read; else type marks that type; neither marks all. */
    private static Answer read(State s, Call call) throws JSONException {
        State.Account a = call.account;
        if (call.has("messageId")) {
            String id = call.str("messageId");
            State.Message found = null;
            for (State.Message m : a.messages) {
                if (m.messageId.equals(id)) {
                    found = m;
                }
            }
            if (found == null) {
                return Answer.error(4004, "消息不存在");
            }
            found.read = true;
        } else {
            boolean byType = call.body.has("type") && !call.body.isNull("type");
            int type = call.integer("type", -1);
            for (State.Message m : a.messages) {
                if (!byType || m.type == type) {
                    m.read = true;
                }
            }
        }
        return Answer.ok("已读", new JSONObject().put("unReadTotal", s.unreadCount(a.phone)));
    }

    private static Answer latestBulletin(State s) throws JSONException {
        JSONObject r = new JSONObject();
        if (!s.bulletins.isEmpty()) {
            State.Bulletin b = s.bulletins.get(s.bulletins.size() - 1);
            r.put("messageId", b.messageId);
            r.put("messageTitle", b.messageTitle);
            r.put("messageDesc", b.messageDesc);
            r.put("isForce", b.isForce);
            r.put("forceTime", b.forceTime);
            r.put("attachmentPath", b.attachmentPath);
        }
        return Answer.ok(r);
    }

    /**
     * rows: the free trial offer (type 1) while the caller has no VIP, never had a trial and did not
     * close the tip; a renewal reminder (type 2) when a paid VIP ends within 7 days; then the
     * promotions kept in the state.
     */
    private static Answer propaganda(State s, Call call) throws JSONException {
        State.Account a = call.account;
        s.refreshVip(a);
        JSONArray rows = new JSONArray();
        if (a.vipLevel == 0 && a.trialStatus == 0 && !a.freeVipTipClosed) {
            rows.put(row(0, 1, "免费试用会员", "免费试用" + s.trialDays + "天会员，赠送" + s.trialClueNum
                    + "条线索、" + s.trialLineNum + "条线路", s.trialClueNum, s.trialLineNum));
        }
        if (a.vipLevel > 0 && a.vipExpireDate != null && !a.vipExpireDate.isAfter(LocalDate.now().plusDays(7))) {
            rows.put(row((int) a.vipExpireDate.toEpochDay(), 2, "会员续费优惠",
                    "您的会员将于" + a.vipExpireDate + "到期，现在续费享受优惠", 0, 0));
        }
        for (State.Promotion p : s.promotions) {
            rows.put(row(p.pkId, p.type, p.title, p.content, 0, 0));
        }
        return Answer.ok(new JSONObject().put("rows", rows));
    }

    private static JSONObject row(int pkId, int type, String title, String content, int clueNum, int lineNum)
            throws JSONException {
        return new JSONObject().put("pkId", pkId).put("type", type).put("title", title).put("content", content)
                .put("clueNum", clueNum).put("lineNum", lineNum);
    }

    /** The free trial offer is no longer sent to the caller. */
    private static Answer closeFreeVipTip(Call call) {
        call.account.freeVipTipClosed = true;
        return Answer.ok(new JSONObject());
    }
}
