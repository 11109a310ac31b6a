package com.cyvedex.member.model.response;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One member label in a page; filled from personality_label columns of the same names.
 */
@Getter
@Setter
public class PersonalityLabelMemberPageResponse {
    private String id;
    private String memberId;
    private String name;
    private Integer sortNumber;
    private Date createTime;
}
