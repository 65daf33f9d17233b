package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 会员账户（my/getVipAccount）返回的实体bean
 */
public class GetVipAccountBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"currVipLevel":2,"currVipName":"白银会员","clueNum":300,"trialStatus":0,
     * "currClueNum":300,"vipLineNum":5,"currDiscount":"9.5","currUnitPrice":"80","currExpireDate":"2025-01-01"}}
     */

    public CommonBean common;
    public BodyBean body;

    public static class CommonBean {

        public String token;
    }

    public static class BodyBean {

        public int code;
        public String msg;
        public ResponseBean response;

        public static class ResponseBean {
            /**
             * currVipLevel : 会员等级 0 非会员 1 普通 2 白银 3 黄金 4 钻石 -1 试用
             * currVipName : 会员名称
             * clueNum : 剩余线索数
             * trialStatus : 试用状态 0 未申请 1 试用中 2 试用已结束
             * currClueNum : 当前等级的线索数
             * vipLineNum : 当前等级的线路数
             * currDiscount : 当前等级的折扣
             * currUnitPrice : 当前等级的单价
             * currExpireDate : 有效期至
             */

            public int currVipLevel;
            public String currVipName;
            /**
             * clueNum is what remains and currClueNum is what the level grants. In the example
             * both are 300.
             */
            public int clueNum;
            public int trialStatus;
            public int currClueNum;
            public int vipLineNum;
            /**
             * The discount and the price come as strings such as "9.5" and "80". Parse them before
             * doing arithmetic.
             */
            public String currDiscount;
            public String currUnitPrice;
            public String currExpireDate;
        }
    }
}
