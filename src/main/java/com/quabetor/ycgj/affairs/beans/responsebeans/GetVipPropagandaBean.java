/*
 * Holds the parsed answer of the membership promotion call. The response is a list of rows, and
 * each row is one promotion with its id, kind, title, text and the trial amounts.
 */
package com.quabetor.ycgj.affairs.beans.responsebeans;

import java.util.List;

/**
 * 会员宣传（message/getVipPropaganda）返回的实体bean
 */
public class GetVipPropagandaBean {

    /**
     * common : {"token":""}
     * body : {"code":1,"msg":"","response":{"rows":[{"pkId":1,"type":1,"title":"","content":"","clueNum":20,"lineNum":2}]}}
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

            public List<RowsBean> rows;

            public static class RowsBean {
                /**
                 * pkId : 宣传id
                 * type : 1 试用 2 续费优惠 3 数据稳定
                 * title : 标题
                 * content : 内容
                 * clueNum : 试用的线索数
                 * lineNum : 试用的线路数
                 */

                public int pkId;
                /**
                 * type tells what kind of promotion the row is. clueNum and lineNum are described
                 * only as trial amounts, so they belong to type 1 rows.
                 */
                public int type;
                public String title;
                public String content;
                public int clueNum;
                public int lineNum;
            }
        }
    }
}
