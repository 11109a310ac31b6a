package com.cyvedex.member.model.response;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One label template in a page; filled from personality_label_template columns of the same names.
 */
@Getter
@Setter
public class PersonalityLabelTemplateAdminPageResponse {
    private String id;
    private String name;
    private Integer sortNumber;
    private Date createTime;
}
