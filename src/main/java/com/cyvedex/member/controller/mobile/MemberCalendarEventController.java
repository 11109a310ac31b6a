/*
 * Exposes calendar events to the logged-in member, reusing the generic CRUD controller for service
 * wiring and overriding update and delete to add an ownership check. Each single-event read or
 * change first loads the stored event and passes it to throwsIfNotOwner, which compares its
 * memberId with the session's. Listing filters by the session member. Insert ties the new record
 * to a shared calendar event looked up by sourceId.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.CalendarEvent;
import com.cyvedex.base.service.CalendarEventService;
import com.cyvedex.member.domain.MemberCalendarEvent;
import com.cyvedex.member.service.impl.MemberCalendarEventService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MemberCalendarEventController extends CrudController<MemberCalendarEvent> {
	@Autowired
	private MemberCalendarEventService memberCalendarEventService;
	@Autowired
	private CalendarEventService calendarEventService;
	
	@Override
	public CrudService<MemberCalendarEvent> getService() {
		return  memberCalendarEventService;
	}

	@ApiOperation(value="根据ID查询单个会员日程")
	@GetMapping(value="/api/v1/memberCalendarEvent/get")
	public RestResponse get(String id){
		// A null result is passed to the response unchanged, because the ownership check lets a
		// missing event through.
		MemberCalendarEvent vo = memberCalendarEventService.getMemberCalendarEventById(id);
		throwsIfNotOwner(vo);
		return RestResponse.success(vo);
	}
	
	@ApiOperation(value="分页查询会员所有日程列表")
	@GetMapping(value="/api/v1/memberCalendarEvent/page")
	public RestResponse page(HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);
		Page page = this.buildPage(request);
		// The session member id is added to the page parameters as the filter that selectPage
		// receives, so the member id is not taken from the request.
		page.put("memberId", memberId);
		List<MemberCalendarEvent> list = memberCalendarEventService.selectPage(page);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@ApiOperation(value="添加会员日程")
	@PostMapping(value="/api/v1/memberCalendarEvent/insert")
	public RestResponse insert(MemberCalendarEvent vo, String sourceId, HttpServletRequest request) {
		String memberId = SessionUtil.getMemberId(request);
		// sourceId names the shared calendar event; its id, not sourceId, is what gets stored on
		// the member event.
		CalendarEvent calendarEvent = calendarEventService.selectBySourceId(sourceId);
		Shift.throwsIfNull(calendarEvent, "日程不存在");
		vo.setCalendarEventId(calendarEvent.getId());
		// The owner comes from the session, overriding any memberId bound from the request.
		vo.setMemberId(memberId);
		memberCalendarEventService.insert(vo);
		return RestResponse.success("保存成功");
	}
	
	@ApiOperation(value="更新会员日程")
	@PostMapping(value="/api/v1/memberCalendarEvent/update")
	@Override
	public RestResponse update(MemberCalendarEvent vo) {
		// The stored record is checked rather than the submitted one, because the submitted
		// memberId comes from the request.
		throwsIfNotOwner(memberCalendarEventService.selectById(vo.getId()));
		// The event stays with its member.
		vo.setMemberId(null);
		memberCalendarEventService.updateSelective(vo);
		return RestResponse.success("保存成功");
	}

	@ApiOperation(value="根据ID删除会员日程")
	@PostMapping(value="/api/v1/memberCalendarEvent/delete")
	@Override
	public RestResponse delete(String id) {
		// The ownership check runs before the inherited delete, so a foreign id is refused before
		// anything is removed.
		throwsIfNotOwner(memberCalendarEventService.selectById(id));
		return super.delete(id);
	}

	/** Refuses an existing event that is not the session member's. */
	private void throwsIfNotOwner(MemberCalendarEvent event) {
		// The request is fetched through SessionUtil rather than passed in, so any handler can
		// call this with just the event.
		String memberId = SessionUtil.getMemberId(SessionUtil.getRequest());
		Shift.throwsIfInvalid(event != null && !StringUtil.equals(event.getMemberId(), memberId), "数据不合法");
	}

}
