/*
 * Carries one member's point gain for ranking; Lombok generates the getters, setters and toString.
 */
package com.cyvedex.member.model.dto;

import com.cyvedex.member.model.HasMemberId;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PointIncrementRankDto implements HasMemberId {
    private String memberId;
    private Integer pointIncrement;
}
