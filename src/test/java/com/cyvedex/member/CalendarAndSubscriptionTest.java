/*
 * Exercises two member-facing APIs through the running program over HTTP. The first is a member's
 * own calendar: adding platform events by source id, paging, reading, switching reminders,
 * deleting, and keeping the events of one member of an app away from another. The second is
 * message-template subscriptions keyed by template type and source id. Fixtures are written
 * through the injected services rather than over HTTP. calendarEvent stores a platform event and
 * returns its source id, and template stores a template with a given service type, which the
 * subscribe calls then look up by type.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.base.domain.CalendarEvent;
import com.cyvedex.base.service.CalendarEventService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.service.WxMsgTemplateService;
import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 20 (calendar events) and 22 (message-template subscriptions). */
class CalendarAndSubscriptionTest extends ApiTestSupport {
    /**
     * Base paths for the two APIs; each call appends an action such as insert, page, get,
     * subscribe or cancel.
     */
    private static final String CALENDAR = "/api/v1/memberCalendarEvent/";
    private static final String SUBSCRIPTION = "/api/v1/msg-template/";

    @Autowired
    private CalendarEventService calendarEventService;
    @Autowired
    private WxMsgTemplateService wxMsgTemplateService;

    @Test
    void aMemberAddsEventsToTheirOwnCalendar() throws Exception {
        Client member = client(newAppId());
        wxApp(member.appId, 3);
        miniProgramMember(member);
        // Two platform events with different start times. The member's page below lists Book club
        // first, which is the later-starting and later-stored of the two.
        String yoga = calendarEvent(member.appId, "Yoga", "2027-01-05 10:00");
        String club = calendarEvent(member.appId, "Book club", "2027-01-08 18:00");
        // Only the yoga event is inserted with the SMS reminder on. The other reminder is switched
        // on later by update, so the get below checks that both flags survive together.
        ok(member.post(CALENDAR + "insert", "sourceId", yoga, "isEnableSmsRemind", true));
        ok(member.post(CALENDAR + "insert", "sourceId", club));
        JsonNode page = ok(member.get(CALENDAR + "page"));
        assertEquals(List.of("Book club", "Yoga"), titles(page));

        // Index 1 is the yoga event because of the page order asserted just above.
        String yogaId = page.get("list").get(1).get("id").asText();
        ok(member.post(CALENDAR + "update", "id", yogaId, "isEnableWxRemind", true));
        JsonNode event = ok(member.get(CALENDAR + "get", "id", yogaId));
        assertEquals("Yoga", event.get("title").asText());
        // The place is never sent by the member; it comes from the platform event built by
        // calendarEvent ("Room " + title), so get fills in details from the source.
        assertEquals("Room Yoga", event.get("place").asText());
        assertTrue(event.get("isEnableSmsRemind").asBoolean() && event.get("isEnableWxRemind").asBoolean());

        ok(member.post(CALENDAR + "delete", "id", yogaId));
        JsonNode left = ok(member.get(CALENDAR + "page"));
        assertEquals(List.of("Book club"), titles(left));
        // A second client on the same app logs in as a different mini-program member; its page is
        // empty because events belong to the member who inserted them.
        Client other = client(member.appId);
        String otherId = miniProgramMember(other).get("memberId").asText();
        assertEquals(List.of(), titles(ok(other.get(CALENDAR + "page"))));

        // another member can neither read nor change the event, and it is not handed over to them
        String clubId = left.get("list").get(0).get("id").asText();
        assertError("数据不合法", other.get(CALENDAR + "get", "id", clubId));
        assertError("数据不合法", other.post(CALENDAR + "update", "id", clubId, "isEnableWxRemind", true));
        assertError("数据不合法", other.post(CALENDAR + "delete", "id", clubId));
        // The update is accepted, yet the event stays in the original member's page, so a memberId
        // sent in the form does not move the event.
        ok(member.post(CALENDAR + "update", "id", clubId, "memberId", otherId));
        assertEquals(List.of("Book club"), titles(ok(member.get(CALENDAR + "page"))));
    }

    @Test
    void aMemberSubscribesOnceToAMiniProgramTemplateForEachSource() {
        Client member = client(newAppId());
        wxApp(member.appId, 3);
        String openId = miniProgramMember(member).get("openId").asText();
        // Two templates with different service types. Only the one whose service type matches the
        // value given to wxApp (3) can be subscribed to; the type-1 template is rejected with the
        // same message as an unknown type.
        template(member.appId, "EVENT_REMIND", 3);
        template(member.appId, "OFFICIAL_ONLY", 1);

        // The returned subscription carries the template's name as built by template() and the
        // openId returned by the member's login.
        JsonNode subscription = ok(member.post(SUBSCRIPTION + "subscribe", "type", "EVENT_REMIND", "sourceId", "s1"));
        assertEquals("EVENT_REMIND name", subscription.get("name").asText());
        assertEquals(openId, subscription.get("openId").asText());
        // Subscribing again to the same type and source returns null instead of a second row,
        // while source s2 gets its own subscription.
        assertTrue(ok(member.post(SUBSCRIPTION + "subscribe", "type", "EVENT_REMIND", "sourceId", "s1")).isNull());
        ok(member.post(SUBSCRIPTION + "subscribe", "type", "EVENT_REMIND", "sourceId", "s2"));
        // get-subscription for s1 still returns the row created by the first subscribe, matched by
        // id.
        assertEquals(subscription.get("id"), ok(member.get(SUBSCRIPTION + "get-subscription", "type", "EVENT_REMIND",
                "sourceId", "s1")).get("id"));

        // Cancelling removes only the s1 subscription; the s2 one is still returned afterwards.
        ok(member.post(SUBSCRIPTION + "cancel", "type", "EVENT_REMIND", "sourceId", "s1"));
        assertTrue(ok(member.get(SUBSCRIPTION + "get-subscription", "type", "EVENT_REMIND", "sourceId", "s1")).isNull());
        assertEquals("s2", ok(member.get(SUBSCRIPTION + "get-subscription", "type", "EVENT_REMIND", "sourceId", "s2"))
                .get("sourceId").asText());

        // Rejections checked in turn: an unknown type, a template of the other service type, an
        // empty type, and a missing sourceId.
        assertEquals("该模版不存在", error(member.post(SUBSCRIPTION + "subscribe", "type", "NOPE", "sourceId", "s1")));
        assertEquals("该模版不存在", error(member.post(SUBSCRIPTION + "subscribe", "type", "OFFICIAL_ONLY", "sourceId", "s1")));
        assertEquals("模版不能为空", error(member.post(SUBSCRIPTION + "subscribe", "type", "", "sourceId", "s1")));
        assertEquals("来源id非法", error(member.post(SUBSCRIPTION + "subscribe", "type", "EVENT_REMIND")));
        // A new client on the same app that never logged in through miniProgramMember is refused.
        // Its message is read from the raw response rather than through error().
        assertEquals("未获取到微信授权信息", client(member.appId).post(SUBSCRIPTION + "subscribe", "type", "EVENT_REMIND",
                "sourceId", "s1").get("message").asText());
    }

    /** A platform calendar event starting at the time; returns its source id. */
    private String calendarEvent(String appId, String title, String start) throws Exception {
        // calendarEvent stores the event straight through the service, so no HTTP call or member
        // is involved.
        CalendarEvent event = new CalendarEvent();
        event.setId(SequenceUtil.createUuid());
        event.setAppId(appId);
        event.setIsDeleted(false);
        event.setCreateTime(new Date());
        event.setTitle(title);
        event.setSourceType(1);
        // The source id is a separate random id from the event id. It is what members pass as
        // sourceId on insert, and it is the value returned.
        event.setSourceId(SequenceUtil.createUuid());
        event.setPlace("Room " + title);
        // The pattern has minute precision to match the strings the tests pass; a string in
        // another form makes parse throw ParseException, which is why the method declares throws
        // Exception.
        event.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start));
        calendarEventService.insert(event);
        return event.getSourceId();
    }

    private void template(String appId, String type, int serviceType) {
        // template stores a template under the given type, named type + " name" as asserted after
        // subscribing, and with the service type that decides which app service can subscribe to
        // it.
        WxMsgTemplate template = new WxMsgTemplate();
        template.setId(SequenceUtil.createUuid());
        template.setAppId(appId);
        template.setType(type);
        template.setName(type + " name");
        template.setServiceType(serviceType);
        template.setTemplateId("TPL-" + type);
        template.setIsDeleted(false);
        template.setCreateTime(new Date());
        wxMsgTemplateService.insert(template);
    }

    private static List<String> titles(JsonNode page) {
        // Collects the title of each element of the page's list array in page order; an empty list
        // gives an empty result.
        List<String> titles = new ArrayList<>();
        page.get("list").forEach(event -> titles.add(event.get("title").asText()));
        return titles;
    }
}
