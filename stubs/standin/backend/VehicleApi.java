/*
 * Stand-in for the app's backend, written for this project: dispatcher work (enquiry follow-ups, new
 * bid tips, order states, waiting confirmations, assigners, phrase text).
 */
package standin.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * vehicle/getSpeechContent, vehicle/saveEnquiryFollow, vehicle/enquiryFollowList, vehicle/newBidTip,
 * logisticsV2/getWaitConfirmListCount, common/getEnquiryOrderStatus, common/getOrderStatus,
 * deliveryVehicle/insertAssigner
 */
final class VehicleApi {

    private VehicleApi() {
    }

    static void register(BackendServer server) {
        State s = server.state();
        server.api("vehicle/getSpeechContent", true, call -> Answer.ok(new JSONObject().put("speechContent", s.speechContent)));
        server.api("vehicle/saveEnquiryFollow", true, call -> saveFollow(s, call));
        server.api("vehicle/enquiryFollowList", true, call -> followList(s, call));
        server.api("vehicle/newBidTip", true, call -> newBidTip(s, call));
        server.api("logisticsV2/getWaitConfirmListCount", true, call -> waitConfirmCount(s, call));
        server.api("common/getEnquiryOrderStatus", true, call -> enquiryStatus(s, call));
        server.api("common/getOrderStatus", true, call -> orderStatus(s, call));
        server.api("deliveryVehicle/insertAssigner", true, call -> insertAssigner(s, call));
    }

    private static State.EnquiryOrder enquiryByPkId(State s, String pkId) {
        for (State.EnquiryOrder e : s.enquiryOrders.values()) {
            if (e.pkId.equals(pkId)) {
                return e;
            }
        }
        return null;
    }

    /** bidId (an enquiry order's pkId), followContent */
    private static Answer saveFollow(State s, Call call) {
        String bidId = call.str("bidId");
        if (bidId == null || enquiryByPkId(s, bidId) == null) {
            return Answer.error(4004, "询价单不存在");
        }
        String content = call.str("followContent");
        if (content == null || content.trim().isEmpty()) {
            return Answer.error(4001, "请输入跟进内容");
        }
        State.FollowUp f = new State.FollowUp();
        f.bidId = bidId;
        f.followContent = content;
        f.followTime = State.now();
        f.phone = call.account.phone;
        s.followUps.add(f);
        return Answer.ok("提交成功", new JSONObject());
    }

    /** page (from 1), pageSize, bidId: that order's follow-ups, newest first. */
    private static Answer followList(State s, Call call) throws JSONException {
        int page = Math.max(1, call.integer("page", 1));
        int pageSize = Math.max(1, call.integer("pageSize", 10));
        String bidId = call.str("bidId");
        List<State.FollowUp> all = s.followUps(bidId == null ? "" : bidId);
        JSONArray rows = new JSONArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            State.FollowUp f = all.get(all.size() - 1 - i);
            rows.put(new JSONObject().put("bidId", f.bidId).put("followTime", f.followTime)
                    .put("followContent", f.followContent));
        }
        return Answer.ok(new JSONObject().put("page", page).put("pageSize", pageSize).put("total", all.size())
                .put("rows", rows));
    }

    /** orderType (only for grab reminders): the newest open enquiry order, of that type when given. */
    private static Answer newBidTip(State s, Call call) throws JSONException {
        boolean byType = call.body.has("orderType") && !call.body.isNull("orderType");
        int orderType = call.integer("orderType", -1);
        State.EnquiryOrder newest = null;
        for (State.EnquiryOrder e : s.enquiryOrders.values()) {
            if (e.status == 0 && (!byType || e.orderType == orderType)) {
                newest = e;
            }
        }
        JSONObject r = new JSONObject();
        if (newest != null) {
            r.put("bidOrderId", newest.pkId);
        }
        return Answer.ok(r);
    }

    /** The caller's company orders waiting for confirmation (logisticsStatus 0). */
    private static Answer waitConfirmCount(State s, Call call) throws JSONException {
        int n = 0;
        for (State.Order o : s.orders.values()) {
            if (o.companyId.equals(call.account.companyId) && o.logisticsStatus == 0) {
                n++;
            }
        }
        return Answer.ok(new JSONObject().put("waitConfirmListCount", n));
    }

    /** orderNo of an enquiry order: its status. */
    private static Answer enquiryStatus(State s, Call call) throws JSONException {
        State.EnquiryOrder e = call.has("orderNo") ? s.enquiryOrders.get(call.str("orderNo")) : null;
        if (e == null) {
            return Answer.error(4004, "询价单不存在");
        }
        return Answer.ok(new JSONObject().put("orderNo", e.orderNo).put("pkId", e.pkId).put("status", e.status));
    }

    /** orderNo of one of the caller's company orders: its logisticsStatus. */
    private static Answer orderStatus(State s, Call call) throws JSONException {
        State.Order o = call.has("orderNo") ? s.orders.get(call.str("orderNo")) : null;
        if (o == null || !o.companyId.equals(call.account.companyId)) {
            return Answer.error(4004, "订单不存在");
        }
        return Answer.ok(new JSONObject().put("orderNo", o.orderNo).put("logisticsStatus", o.logisticsStatus));
    }

    /**
     * userType, userName (required), phone, idCard, driverPersonalInfoImg, driverNationalInfoImg,
     * dlAllow, drivingHomeImg, trafficType, carNumber: a new assigner of the caller's company.
     */
    private static Answer insertAssigner(State s, Call call) throws JSONException {
        String userName = call.str("userName");
        if (userName == null || userName.trim().isEmpty()) {
            return Answer.error(4001, "请输入姓名");
        }
        String phone = call.str("phone");
        if (phone != null && !phone.isEmpty()) {
            if (!AccountApi.isPhone(phone)) {
                return Answer.error(4001, "请输入正确的手机号");
            }
            for (State.Assigner other : s.assigners) {
                if (other.companyId.equals(call.account.companyId) && phone.equals(other.phone)) {
                    return Answer.error(4003, "该人员已存在");
                }
            }
        }
        State.Assigner a = new State.Assigner();
        a.assignerId = s.nextId("AS");
        a.companyId = call.account.companyId;
        a.userType = call.integer("userType", 0);
        a.userName = userName;
        a.phone = phone;
        a.idCard = call.str("idCard");
        a.driverPersonalInfoImg = call.str("driverPersonalInfoImg");
        a.driverNationalInfoImg = call.str("driverNationalInfoImg");
        a.dlAllow = call.str("dlAllow");
        a.drivingHomeImg = call.str("drivingHomeImg");
        a.trafficType = call.integer("trafficType", 0);
        a.carNumber = call.str("carNumber");
        s.assigners.add(a);
        return Answer.ok("添加成功", new JSONObject().put("assignerId", a.assignerId));
    }
}
