/*
 * Serves member calendar events through BaseService. It replaces the inherited page query and adds
 * id and reminder lookups, each passed straight to its own MemberCalendarEventMapper query.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.MemberCalendarEvent;
import com.cyvedex.member.persistence.MemberCalendarEventMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberCalendarEventService extends BaseService<MemberCalendarEvent> {

    @Autowired
    private MemberCalendarEventMapper memberCalendarEventMapper;

    @Override
    public CrudMapper<MemberCalendarEvent> getMapper() {
        return memberCalendarEventMapper;
    }

    @Override
    public List<MemberCalendarEvent> selectPage(Page page) {
        // Uses the mapper's dedicated event-page query instead of the generic one.
        return memberCalendarEventMapper.selectMemberCalendarEventPage(page);
    }

    public MemberCalendarEvent getMemberCalendarEventById(String id){
        return memberCalendarEventMapper.getMemberCalendarEventById(id);
    }

    public List<MemberCalendarEvent> selectRemaindList(String now){
        // now is passed as a string, and its expected format is set by the mapper query.
        return memberCalendarEventMapper.selectRemaindList(now);
    }

}
