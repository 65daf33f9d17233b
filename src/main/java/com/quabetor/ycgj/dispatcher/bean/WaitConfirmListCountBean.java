/*
 * Holds the parsed reply that reports how many items wait for confirmation, nested as body, then
 * response.
 */
package com.quabetor.ycgj.dispatcher.bean;

/**
 *  待确认列表条数bean
 */
public class WaitConfirmListCountBean {

	/**
	 * body : {"code":0,"msg":"","response":{"waitConfirmListCount":3}}
	 */

	public BodyBean body;

	/**
	 * code and msg sit beside the count-bearing response.
	 */
	public static class BodyBean {
		/**
		 * code : 0
		 * msg :
		 * response : {"waitConfirmListCount":3}
		 */

		public int code;
		public String msg;
		public ResponseBean response;

		public static class ResponseBean {
			/**
			 * waitConfirmListCount : 3
			 */

			public int waitConfirmListCount;
		}
	}
}
