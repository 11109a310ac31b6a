/*
 * Keeps a ledger of balance changes per member. Each row stores the change and the balance after
 * it, so the current balance is read from the newest row instead of a stored total. create only
 * builds an unsaved row and insertBatch persists rows. selectMemberLatestBalance and
 * selectMemberCurrentBalanceAmount read the newest row back.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.MemberBalance;
import com.cyvedex.member.persistence.MemberBalanceMapper;
import com.cyvedex.member.service.IMemberBalanceService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.AuthenticationUser;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 会员余额变更数据
 *
 */
@Service
public class MemberBalanceService implements IMemberBalanceService {
    /**
     * Written to both appId and storeId of every row built by create.
     */
    private static final String DEFAULT_APP_ID = "default";
    @Autowired
    private MemberBalanceMapper memberBalanceMapper;
    @Autowired
    protected AuthenticationUser authenticationUser;

    @Override
    public MemberBalance create(int amount, int currentAmount, String memberId, String referenceId, int type, String title, String iconImage) {
        MemberBalance memberBalance=new MemberBalance();

        memberBalance.setAppId(DEFAULT_APP_ID);
        memberBalance.setId(SequenceUtil.createUuid());
        memberBalance.setIsDeleted(false);

        memberBalance.setAmount(amount);
        memberBalance.setCreateTime(new Date());
        //记录变动后的新余额
        memberBalance.setCurrentAmount(currentAmount+amount);
        memberBalance.setIconImage(iconImage);
        memberBalance.setMemberId(memberId);
        //关联的事件id
        memberBalance.setReferenceId(referenceId);
        memberBalance.setStoreId(DEFAULT_APP_ID);
        memberBalance.setTitle(title);
        memberBalance.setType(type);
        memberBalance.setUpdateTime(new Date());
        return memberBalance;
    }

    @Override
    public void insertBatch(List<MemberBalance> list) {
        memberBalanceMapper.insertBatch(list);
    }

    @Override
    public MemberBalance selectMemberLatestBalance(String memberId) {
        // A one-row page without a total count, sorted newest createTime first, fetches only the
        // latest row. For rows sharing the same createTime, this query does not fix which one
        // wins.
        Page page=new Page();
        page.setCount(false);
        page.setPageNum(1);
        page.setPageSize(1);
        page.eq("memberId", memberId).orderBy("createTime desc");
        List<MemberBalance> list = memberBalanceMapper.selectPage(page);
       if (list==null||list.size()==0){
           return null;
       }
       return list.get(0);
    }

    @Override
    public int selectMemberCurrentBalanceAmount(String memberId) {
        MemberBalance memberBalance = this.selectMemberLatestBalance(memberId);
        // A member with no rows has a balance of 0.
        return memberBalance==null?0: memberBalance.getCurrentAmount();
    }

    @Override
    public MemberBalance selectByReferenceId(String referenceId, String memberId) {
        return memberBalanceMapper.select(JpaCriteria.builder().eq("referenceId", referenceId).eq("memberId", memberId));
    }

    @Override
    public List<MemberBalance> selectByReferenceId(String referenceId) {
        return memberBalanceMapper.selectList(JpaCriteria.builder().eq("referenceId", referenceId));
    }

    @Override
    public List<MemberBalance> selectPageByMemberId(String memberId, Page page) {
        // Adds the member filter and ordering to the caller's Page object, so that object is
        // changed.
        page.eq("memberId", memberId);
        page.orderBy("createTime desc");
        return memberBalanceMapper.selectPage(page);
    }


}
