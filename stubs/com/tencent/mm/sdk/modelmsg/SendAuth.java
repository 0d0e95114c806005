/*
 * Stand-in for the WeChat SDK's SendAuth: the sign-in request and its answer, which carries the
 * auth code.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public static final int TYPE = 1;
		public String code;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
