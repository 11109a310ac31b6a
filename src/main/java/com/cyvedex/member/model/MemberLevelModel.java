package com.cyvedex.member.model;

import cn.afterturn.easypoi.excel.annotation.Excel;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One row of the member level import sheet; the export of an empty list is the import template.
 */
@Getter
@Setter
@ToString
public class MemberLevelModel {

    @Excel(name = "手机号", width = 20)
    private String phone;

    @Excel(name = "等级/头衔", width = 20)
    private String memberLevelName;

    @Excel(name = "到期时间", format = "yyyy-MM-dd", width = 20)
    private Date endTime;
}
