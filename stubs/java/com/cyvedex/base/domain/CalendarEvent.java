// Stand-in for the platform's base module: a calendar event published by a source (activity etc.).
package com.cyvedex.base.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Table(name = "calendar_event")
@Getter
@Setter
public class CalendarEvent extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String title;
    private Integer sourceType;
    private String sourceId;
    private String info;
    private String place;
    private String address;
    private Date startTime;
    private Date endTime;
    private String remaindTitle;
    private String remaindInfo;
}
