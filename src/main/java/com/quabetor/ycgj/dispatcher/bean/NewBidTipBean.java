package com.quabetor.ycgj.dispatcher.bean;

/**
 *  tip返回的bean
 */
public class NewBidTipBean {

	/**
	 * common : {"token":""}
	 * body : {"code":0,"msg":"","response":{"bidOrderId":"afasdfafasasdf34fasdf"}}
	 */

	public CommonBean common;
	/**
	 * The reply returns the new bid order id in response.bidOrderId.
	 */
	public BodyBean body;
	/**
	 * Not in the reply: the orderType the request was sent with, set by NewBidTipModel.
	 */
	public transient int orderType;

	public static class CommonBean {
		/**
		 * token :
		 */

		public String token;
	}

	/**
	 * Status wrapper: code and msg, with response carrying the id.
	 */
	public static class BodyBean {
		/**
		 * code : 0
		 * msg :
		 * response : {"bidOrderId":"afasdfafasasdf34fasdf"}
		 */

		public int code;
		public String msg;
		public ResponseBean response;

		public static class ResponseBean {
			/**
			 * bidOrderId : afasdfafasasdf34fasdf
			 */

			public String bidOrderId;
		}
	}
}
