/*
 * doSend packs its WalletFlow arguments into a fixed-size list and returns it under a
 * @MessagePublisher annotation that names exchange.wallet and routing key key.wallet.
 */
package com.cyvedex.member.service.mq;

import com.cyvedex.member.domain.WalletFlow;
import com.cyvedex.mq.core.annotation.MessagePublisher;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WalletSender {

    @MessagePublisher(
        exchange = "exchange.wallet",
        routingKey = "key.wallet")
    public List<WalletFlow> doSend(WalletFlow... walletFlowList) {
        return Arrays.asList(walletFlowList);
    }
}
