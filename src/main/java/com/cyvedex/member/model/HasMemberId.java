package com.cyvedex.member.model;

/**
 * Lets shared code accept any record exposing a member id, such as PointIncrementRankDto.
 */
public interface HasMemberId {
    /**
     * 包含会员id属性
     * @return 会员id
     */
    String getMemberId();
}
