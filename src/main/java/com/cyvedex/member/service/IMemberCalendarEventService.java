/*
 * Read-only contract for member calendar events: a paged list and a single lookup by id.
 */
package com.cyvedex.member.service;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.MemberCalendarEvent;

import java.util.List;

public interface IMemberCalendarEventService  {
    List<MemberCalendarEvent> selectPage(Page param);

    MemberCalendarEvent getMemberCalendarEventById(String id);
}
