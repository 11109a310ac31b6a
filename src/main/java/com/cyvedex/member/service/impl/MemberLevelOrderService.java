/*
 * Handles member level orders: it sums paid amounts per member, makes order numbers and stores an
 * order together with its payment records. Order numbers come from an hourly Redis counter.
 * preparePay saves the WeChat request parameters, the order and the Pay row in one transaction.
 * Order-number generation and the insert go through the injected self-reference.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberLevelOrder;
import com.cyvedex.member.persistence.MemberLevelItemMapper;
import com.cyvedex.member.persistence.MemberLevelOrderMapper;
import com.cyvedex.member.service.IMemberService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.domain.WechatPayRequestParameter;
import com.cyvedex.wxpay.service.PayService;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberLevelOrderService
        extends BaseService<MemberLevelOrder> {

    /**
     * yyMMddHH gives an eight-digit prefix that changes every hour, so there is one counter key
     * per hour.
     */
    static final FastDateFormat ORDER_NO_DATE_FORMAT = FastDateFormat.getInstance("yyMMddHH");

    @Autowired
    private MemberLevelOrderMapper mapper;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Autowired
    private MemberLevelItemMapper memberLevelItemMapper;

    @Autowired
    private PayService payService;

    @Autowired
    private MemberLevelService memberLevelService;

    @Autowired
    private IMemberService memberService;

    /**
     * A reference to this same service, used by preparePay to call getOrderNo and insert through
     * the Spring bean rather than directly on this.
     */
    @Autowired
    private MemberLevelOrderService memberLevelOrderService;

    @Override
    public CrudMapper<MemberLevelOrder> getMapper() {
        return mapper;
    }

    public List<MemberLevelOrder> selectMemberAmount(List<String> list) {
        // Groups by memberId so each result row has one member and the total payAmount of their
        // orders with payStatus 3.
        JpaCriteria criteria = JpaCriteria.builder()
                .select("memberId, SUM(payAmount) payAmount")
                .in("memberId", list.toArray())
                .eq("payStatus",3)
                .groupBy("memberId");

        return mapper.selectList(criteria);
    }

    public String getOrderNo() {
        String dateStr = ORDER_NO_DATE_FORMAT.format(new Date());
        String key = "member_level_order_" + dateStr;
        // Redis incr makes the counter unique and in order within the hour. For example, a count
        // of 42 becomes 00042, giving a 16-character number after the eight-digit prefix and three
        // random digits. Counts above 99999 are not cut, so the number just gets longer.
        String serial = StringUtils.leftPad(String.valueOf(simpleRedisTemplate.incr(key)), 5, "0");
        return dateStr + serial + RandomStringUtils.random(3, false, true);
    }

    @Transactional
    public int preparePay(WechatPayRequestParameter wechatPayRequestParameter, Pay pay, MemberLevelOrder order){
        // The request parameters are written through the level-item mapper. All three inserts
        // share one transaction, so a failure rolls back the order too; the return value is the
        // Pay insert count.
        memberLevelItemMapper.insert(wechatPayRequestParameter);
        order.setOrderNo(memberLevelOrderService.getOrderNo());
        memberLevelOrderService.insert(order);
        return payService.insert(pay);
    }

}
