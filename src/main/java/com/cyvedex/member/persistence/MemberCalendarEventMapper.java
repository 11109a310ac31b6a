/*
 * Adds calendar-event queries to inherited CRUD: a paged search, a lookup by id and a reminder
 * lookup.
 */
package com.cyvedex.member.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.MemberCalendarEvent;
import com.cyvedex.persistence.CrudMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 *
 * @desc MemberCalendarEvent接口
 * 
 */
@MyBatisJpaMapper
public interface MemberCalendarEventMapper extends CrudMapper<MemberCalendarEvent> {

	List<MemberCalendarEvent> selectMemberCalendarEventPage(Page page);

	/** 根据id获取日程信息 */
	MemberCalendarEvent getMemberCalendarEventById(String id);

    /**
     * The current time is passed as a String, so its format must match what the mapped statement
     * compares against.
     */
    List<MemberCalendarEvent> selectRemaindList(@Param("now") String now);
}
