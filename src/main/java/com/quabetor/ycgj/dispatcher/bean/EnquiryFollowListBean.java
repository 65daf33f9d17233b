package com.quabetor.ycgj.dispatcher.bean;

import java.util.List;

/**
 *  询价跟进列表对应实体bean
 */

public class EnquiryFollowListBean {


	/**
	 * common : {"token":""}
	 * body : {"code":0,"msg":"","response":{"page":1,"pageSize":8,"rows":[{"bidId":"d９８b9f32c5eb6ddeca2e126be92d70","followTime":"2018-03-13 13:41:15","followContent":"无人接单，安排司机一单，接单中"},{"bidId":"d９８b9f32c5eb6ddeca2e126be92d70","followTime":"2018-03-13 13:52:06","followContent":"无人接单，重新发布"}],"total":2}}
	 */

	public CommonBean common;
	/**
	 * Parsed from the server reply; code and msg report the outcome, and response holds the page.
	 */
	public BodyBean body;

	public static class CommonBean {
		/**
		 * token :
		 */

		public String token;

	}

	/**
	 * Status wrapper: code and msg come with every reply; response carries the payload.
	 */
	public static class BodyBean {
		/**
		 * code : 0
		 * msg :
		 * response : {"page":1,"pageSize":8,"rows":[{"bidId":"d９８b9f32c5eb6ddeca2e126be92d70","followTime":"2018-03-13 13:41:15","followContent":"无人接单，安排司机一单，接单中"},{"bidId":"d９８b9f32c5eb6ddeca2e126be92d70","followTime":"2018-03-13 13:52:06","followContent":"无人接单，重新发布"}],"total":2}
		 */

		public int code;
		public String msg;
		public ResponseBean response;

		/**
		 * One page of follow-up records: page and pageSize give the page's place, total counts all
		 * records.
		 */
		public static class ResponseBean {
			/**
			 * page : 1 int 否 当前页码
			 * pageSize : 8 int 否 分页大小
			 * rows : [{"bidId":"d９８b9f32c5eb6ddeca2e126be92d70","followTime":"2018-03-13 13:41:15","followContent":"无人接单，安排司机一单，接单中"},{"bidId":"d９８b9f32c5eb6ddeca2e126be92d70","followTime":"2018-03-13 13:52:06","followContent":"无人接单，重新发布"}]
			 * total : 2 int 否 共用多少条
			 */

			public int page;
			public int pageSize;
			public int total;
			/**
			 * Each Rows item is shown as one line in FollowUpRecordsAdapter.
			 */
			public List<Rows> rows;
			/**
			 * One follow-up entry; followTime is kept as a display string and is not parsed.
			 */
			public static class Rows {

				public String bidId;
				public String followTime;
				public String followContent;
			}
		}
	}
}
