/*
 * Contract for a member's balance ledger. It covers creating single entries, batch inserts, the
 * latest entry, the current amount as an int, pages of entries per member, and entries by
 * reference id, with or without the member.
 */
package com.cyvedex.member.service;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.MemberBalance;

import java.util.List;

public interface IMemberBalanceService {
    MemberBalance create(int amount, int currentAmount, String memberId, String referenceId, int type, String title, String iconImage);

    void insertBatch(List<MemberBalance> list);

    MemberBalance selectMemberLatestBalance(String memberId);

    MemberBalance selectByReferenceId(String referenceId, String memberId);

    int selectMemberCurrentBalanceAmount(String memberId);

    List<MemberBalance> selectPageByMemberId(String memberId, Page page);

    List<MemberBalance> selectByReferenceId(String referenceId);
}
