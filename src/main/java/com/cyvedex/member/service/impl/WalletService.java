/*
 * Builds and loads wallets, one per user and store, with store "0" used when no store is given.
 * build creates an unsaved wallet with a new id, lock version 0, and MEMBER as the user type when
 * none is given. selectByUserId reads a wallet by user and store. getWalletAmount returns the
 * stored amount, or 0 when the user has no wallet.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.Wallet;
import com.cyvedex.member.enums.WalletUserEnum;
import com.cyvedex.member.persistence.WalletMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;

import java.util.Date;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WalletService extends BaseService<Wallet> {
    @Autowired
    private WalletMapper mapper;

    @Override
    public CrudMapper<Wallet> getMapper() {
        return mapper;
    }


    /**
     * The wallet is not saved here. WalletFlowService.produce inserts it later, after clearing
     * createTime to mark it as new.
     */
    public Wallet build(int amount, String userId, String userType, String appId) {
        Wallet wallet = new Wallet();
        wallet.setId(GuidGenerator.generate());
        wallet.setCreateTime(new Date());
        wallet.setIsDeleted(false);
        wallet.setAppId(appId);

        wallet.setUserId(userId);
        wallet.setAmount(amount);
        wallet.setLockVersion(0L);
        if (StringUtils.isBlank(userType)) {
            wallet.setUserType(WalletUserEnum.MEMBER.name());
        } else {
            wallet.setUserType(userType);
        }
        return wallet;
    }

    public Wallet selectByUserId(String userId) {
        return selectByUserId(userId, "0");
    }

    /**
     * Reads a single wallet for the user and store, or null when none exists, which callers such
     * as consume check for.
     */
    public Wallet selectByUserId(String userId, String storeId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("userId", userId).eq("storeId", storeId);
        return super.select(criteria);
    }

    public int getWalletAmount(String userId) {
        return getWalletAmount(userId, "0");
    }

    public int getWalletAmount(String userId, String storeId) {
        return Optional.ofNullable(selectByUserId(userId, storeId)).map(Wallet::getAmount).orElse(0);
    }
}
