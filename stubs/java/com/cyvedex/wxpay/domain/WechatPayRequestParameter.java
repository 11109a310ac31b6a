// Stand-in for the maker's WeChat Pay request parameters; the project only passes it along, so it carries nothing.
package com.cyvedex.wxpay.domain;

import java.io.Serializable;

public class WechatPayRequestParameter implements Serializable {

    private static final long serialVersionUID = 1L;
}
