package com.cyvedex.member.handler;

import com.simple.mybatis.Bootmap;
import com.cyvedex.member.model.request.MemberLevelFeeOrderModel;

/**
 * Returns nothing, so implementations report outcomes by writing into result.
 */
public interface MemberLevelPayHandler {
    /**
     * 在会员支付前的处理
     * @param model 请求模型
     * @param result 返回结果
     */
    void doBeforePay(MemberLevelFeeOrderModel model, Bootmap result);
}
