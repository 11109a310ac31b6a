// Stand-in for the maker's hook run after a payment notification (the project implements it; nothing here calls it).
package com.cyvedex.wxpay.handler;

import com.cyvedex.wxpay.domain.Pay;

public interface PayNotifyHandler {

    void doAfterPayNotification(Pay pay, int payAmount, String outTradeNumber);
}
