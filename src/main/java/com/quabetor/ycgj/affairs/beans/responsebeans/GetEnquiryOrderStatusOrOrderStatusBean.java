/*
 * Holds the answer of either of two status calls: the enquiry status call fills status, and the
 * order status call fills logisticsStatus.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

/**
 * 询价单状态（common/getEnquiryOrderStatus）和订单状态（common/getOrderStatus）共用的实体bean
 */
public class GetEnquiryOrderStatusOrOrderStatusBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"status":0}}  或  {"code":1,"msg":"","response":{"logisticsStatus":2}}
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
             * status : 询价单状态，0 竞价中
             * logisticsStatus : 订单物流状态，2 在途未到达
             */

            public long status;
            /**
             * A single answer carries only one of the two fields, and the other stays at the Java
             * default 0. For status, 0 reads the same as 竞价中, so the caller must know which call
             * it made.
             */
            public long logisticsStatus;
        }
    }
}
