/*
 * Keeps each member's join record, which holds the level, the end time and a status of NEW or
 * EXPIRED. After a fee order is paid, doAfterPayNotification loads the fee and calls create to
 * work out the new level and end time, adding any unused time. It then inserts or updates
 * depending on whether a NEW join exists. doDateTimeExpired marks joins expired, and other methods
 * look up, move or overwrite NEW joins.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.exception.RestStatusException;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.domain.MemberLevelFee;
import com.cyvedex.member.domain.MemberLevelFeeOrder;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.enums.MemberLevelFeeTypeEnum;
import com.cyvedex.member.enums.MemberLevelJoinStatusEnum;
import com.cyvedex.member.persistence.MemberLevelJoinMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberLevelJoinService
        extends BaseService<MemberLevelJoin>{
    private static final Logger log=LoggerFactory.getLogger(MemberLevelJoinService.class);
    @Autowired
    private MemberLevelJoinMapper memberLevelJoinMapper;

    @Autowired
    private MemberLevelFeeService memberLevelFeeService;

    @Autowired
    private MemberService memberService;

    @Autowired
    private MemberLevelService memberLevelService;

    @Override
    public CrudMapper<MemberLevelJoin> getMapper() {
        return memberLevelJoinMapper;
    }

    /**
     * Returns the newest NEW join for the member in the current app. create and
     * doAfterPayNotification both use this query, so they agree on which record is updated.
     */
    public MemberLevelJoin findByMemberStatusNew(String memberId) {
        JpaCriteria jpaCriteria= JpaCriteria.builder().eq("memberId",memberId).eq("appId",getAppId()).orderBy("createTime desc");
        jpaCriteria.eq("status", MemberLevelJoinStatusEnum.NEW.value());
        return  select(jpaCriteria);
    }


    /**
     * Works out the new level and end time but does not save. The caller chooses between insert
     * and update.
     */
    public MemberLevelJoin create(Member member, MemberLevelFee memberLevelFee){
        MemberLevelJoin memberLevelJoin = findByMemberStatusNew(member.getId());

        // time holds the milliseconds left on a join that has not yet expired; it stays 0 for a
        // new join or an expired one.
        Long time = 0L;
        //开通新会费
        if(null ==memberLevelJoin) {
            memberLevelJoin = create(member.getId(),memberLevelFee.getMemberLevelId(), null, MemberLevelJoinStatusEnum.NEW.value());
        }else {
            // The paid fee's level replaces the current one.
            memberLevelJoin.setMemberLevelId(memberLevelFee.getMemberLevelId());
            Date endTime = memberLevelJoin.getEndTime();

            Date nowTime = new Date();
            // For example, with an end time three days away, time becomes 259,200,000 ms. It is
            // passed to the DAY and POSTPONE_YEAR calculations so the new period is added on top
            // of the remaining time instead of replacing it.
            if(nowTime.compareTo(endTime) == -1) {
                time =endTime.getTime() - nowTime.getTime();
            }
        }

        //延长天数
        if (StringUtil.equals(MemberLevelFeeTypeEnum.DAY.value(), memberLevelFee.getType())) {
            memberLevelJoin.setEndTime(DateTimeUtil.calcAddDay(memberLevelFee.getLength(),time));
        }

        //延长至自然年年底
        if (StringUtil.equals(MemberLevelFeeTypeEnum.CALENDAR_YEAR.value(), memberLevelFee.getType())) {
            log.error("自然年{}",memberLevelJoin);
            // CALENDAR_YEAR uses the join's current end time, not time, and for a new join that
            // end time is still null.
            memberLevelJoin.setEndTime(DateTimeUtil.calcCalendarYear(memberLevelJoin.getEndTime()));
            log.error("计算之后{}",memberLevelJoin);
        }
        //从到期之日起再延长N年
        if(StringUtil.equals(MemberLevelFeeTypeEnum.POSTPONE_YEAR.value(), memberLevelFee.getType())) {
            memberLevelJoin.setEndTime(DateTimeUtil.calcPostponeYear(memberLevelFee.getLength(),time));
        }
        // If the fee type matches none of the three branches, a new join keeps a null end time and
        // is rejected here. An existing join keeps its old end time.
        Shift.throwsIfNull(memberLevelJoin.getEndTime(),"计算会员到期时间出错");
        return memberLevelJoin;
    }

    public MemberLevelJoin create
            (
                    String memberId,
                    String memberLevelId,
                    Date endTime,
                    String status) {

        MemberLevelJoin memberLevelJoin=new MemberLevelJoin();
        // The base fields are filled in with the current app id before the member-specific fields
        // are set.
        BaseDomainUtil.initBaseDomain(memberLevelJoin, getAppId());
        memberLevelJoin.setMemberId(memberId);
        memberLevelJoin.setMemberLevelId(memberLevelId);
        memberLevelJoin.setEndTime(endTime);
        memberLevelJoin.setStatus(status);

        return memberLevelJoin;
    }


    //订单支付回调后处理
    @Transactional
    public void doAfterPayNotification(MemberLevelFeeOrder memberLevelFeeOrder){
        String memberLevelFeeId=memberLevelFeeOrder.getMemberLevelFeeId();
        String memberId=memberLevelFeeOrder.getMemberId();

        MemberLevelFee memberLevelFee=memberLevelFeeService.selectById(memberLevelFeeId);
        if(null==memberLevelFee){
            log.error("找不到会费->{}",memberLevelFeeId);
            // A missing fee throws, so within this method nothing has been written yet.
            throw new RestStatusException("找不到会费");
        }
        Member member = memberService.selectById(memberId);

        // Looked up separately only to choose between insert and update; create runs the same
        // query, so the join it returns is the fetched record in the update case.
        MemberLevelJoin vo = findByMemberStatusNew(memberLevelFeeOrder.getMemberId());

        MemberLevelJoin memberLevelJoin = create(member,memberLevelFee);
        if(vo==null){
            log.error("创建新会员等级/头衔->{}",memberLevelJoin.getId());
            insert(memberLevelJoin);
        }else{
            log.error("更新新会员等级/头衔->{}",memberLevelJoin.getId());
            memberLevelJoin.setUpdateTime(new Date());
            // Only the non-null fields are written, so the join keeps its id and creation data.
            updateSelective(memberLevelJoin);
        }
    }
    /**
     * now is cut to minute precision as text, and the mapper's own query picks the joins to
     * expire. The method is not transactional, so each row is updated on its own and a failure
     * partway through keeps the rows already changed.
     */
    public void doDateTimeExpired(Date now) {
        final SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String nowMinute = simpleDateFormat.format(now);
        List<MemberLevelJoin> memberLevelJoins =memberLevelJoinMapper.doDateTimeExpired(nowMinute);
        for(MemberLevelJoin memberLevelJoin :memberLevelJoins) {
            memberLevelJoin.setStatus(MemberLevelJoinStatusEnum.EXPIRED.value());
            updateSelective(memberLevelJoin);
        }
    }

    /**
     * Fills in the level on the newest NEW join, or returns null when there is none.
     */
    public MemberLevelJoin findByMemberId(String memberId){
        MemberLevelJoin memberLevelJoin = findByMemberStatusNew(memberId);
        if (memberLevelJoin == null) {
            return null;
        }
        String memberLevelId=memberLevelJoin.getMemberLevelId();
        memberLevelJoin.setMemberLevel(memberLevelService.selectById(memberLevelId));
        return memberLevelJoin;
    }

    /**
     * Same filter as findByMemberStatusNew but with no ordering, so when there are several NEW
     * joins, which one comes back is not fixed.
     */
    public MemberLevelJoin selectByMemberId(String memberId){
        return select(JpaCriteria.builder()
                .eq("appId", getAppId())
                .eq("memberId", memberId)
                .eq("status", MemberLevelJoinStatusEnum.NEW.value()));
    }

    public List<MemberLevelJoin> selectByMemberLevelId(String memberLevelId,String status){
        return selectList(JpaCriteria.builder()
                .eq("appId", getAppId())
                .eq("memberLevelId", memberLevelId)
                .eq("status",status));
    }

    @Transactional
    public Integer transferMember(String oldMemberLevelId,String newMemberLevelId){
        List<MemberLevelJoin> memberLevelJoins
                =selectByMemberLevelId(oldMemberLevelId, MemberLevelJoinStatusEnum.NEW.value());
        int row=0;
        for(MemberLevelJoin m:memberLevelJoins){
            m.setMemberLevelId(newMemberLevelId);
            updateSelective(m);
            row++;
        }
        return row;
    }

    public MemberLevelJoin selectByMemberIdAndMemberLevel(String memberId){
        MemberLevelJoin memberLevelJoin = selectByMemberId(memberId);
        if (memberLevelJoin == null) {
            return null;
        }
        memberLevelJoin.setMemberLevel(memberLevelService.selectById(memberLevelJoin.getMemberLevelId()));
        return memberLevelJoin;
    }

    /**
     * Sets the member's NEW join to the level with the given name and the given end time,
     * inserting a join when none exists. Unlike create, it does not add any remaining time.
     */
    public  void update(String memberId,String memberLevelName,Date endMemberLevelJoinTime){
        MemberLevelJoin memberLevelJoin = selectByMemberId(memberId);
        MemberLevel memberLevel = memberLevelService.selectByName(memberLevelName);

        if(memberLevelJoin == null){
            memberLevelJoin =
                    create(memberId,
                            memberLevel.getId(),
                            endMemberLevelJoinTime,
                            MemberLevelJoinStatusEnum.NEW.value());
            insert(memberLevelJoin);
        }else{
            memberLevelJoin.setMemberLevelId(memberLevel.getId());
            memberLevelJoin.setEndTime(endMemberLevelJoinTime);
            updateSelective(memberLevelJoin);
        }
    }
}
