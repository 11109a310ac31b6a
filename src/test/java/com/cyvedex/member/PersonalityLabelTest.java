/*
 * Tests the personality labels that members hold and the app-wide templates that labels can be
 * copied from. The member routes are under LABEL, the admin routes under ADMIN_LABEL and the
 * template routes under TEMPLATE. Members are made with a type 3 WeChat app and miniProgramMember.
 * names reads the label names back from a paged reply. The tests cover duplicate names, the
 * three-label limit, template renames and label transfers that reach only one app's members, and
 * input checks.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 19, 41, 42: members' personality labels and the app's label templates. */
class PersonalityLabelTest extends ApiTestSupport {
    private static final String LABEL = "/api/v1/personality-label/";
    private static final String ADMIN_LABEL = "/api/admin/v1/personality-label/";
    private static final String TEMPLATE = "/api/admin/v1/personality-label-template/";
    /**
     * The error that a duplicate name gets from an insert, a rename and a template copy alike.
     */
    private static final String DUPLICATE = "已存在同名标签，不可重复添加";

    /**
     * Covers one member's limit of three labels, renaming by id, copying from a template and list
     * ordering.
     */
    @Test
    void aMemberKeepsUpToThreeLabelsAndRenamesThemById() {
        Client member = client(newAppId());
        wxApp(member.appId, 3);
        miniProgramMember(member);
        // The id of Runner is kept so the label can be renamed and deleted later, whatever its
        // name is by then.
        String runner = ok(member.post(LABEL + "insert", "name", "Runner", "sortNumber", 2)).get("id").asText();
        ok(member.post(LABEL + "insert", "name", "Reader", "sortNumber", 1));
        // Reader already exists for this member, so a second Reader is refused.
        assertEquals(DUPLICATE, error(member.post(LABEL + "insert", "name", "Reader")));

        ok(member.post(LABEL + "update", "id", runner, "name", "Sprinter"));
        // Renaming Runner to Sprinter works, but renaming it to Reader, another of the member's
        // names, is refused.
        assertEquals(DUPLICATE, error(member.post(LABEL + "update", "id", runner, "name", "Reader")));

        // The member client posts to the admin template path here, and the template then appears
        // in the member-side template list.
        String swimmer = ok(member.post(TEMPLATE + "insert", "name", "Swimmer", "sortNumber", 5)).get("id").asText();
        assertEquals(List.of("Swimmer"), names(member.get("/api/v1/personality-label-template/page")));
        // Copying the template adds a third label named after it.
        ok(member.post(LABEL + "insert-by-template", "templateId", swimmer));
        assertEquals(List.of("Sprinter", "Reader", "Swimmer"), names(member.get(LABEL + "page")));

        // With three labels held, a fourth insert is refused.
        assertEquals("不可以再添加标签了", error(member.post(LABEL + "insert", "name", "Fourth")));
        ok(member.post(LABEL + "delete", "id", runner));
        // newFirst lists the most recently added label first; Sprinter is gone after its delete.
        assertEquals(List.of("Swimmer", "Reader"), names(member.get(LABEL + "page", "orderBy", "newFirst")));
        // The deleted label is no longer found when an admin searches members by its name.
        assertEquals(0, ok(member.get(ADMIN_LABEL + "getMembersByName", "name", "Sprinter")).size());
    }

    /**
     * alice and bob share the admin's app, and elsewhere is on another app whose Reader label must
     * stay as it is.
     */
    @Test
    void aTemplateRenameAndALabelTransferReachTheLabelsOfTheAppsMembersOnly() {
        Client admin = client(newAppId());
        Client alice = client(admin.appId);
        Client bob = client(admin.appId);
        Client elsewhere = client(newAppId());
        wxApp(admin.appId, 3);
        wxApp(elsewhere.appId, 3);
        miniProgramMember(alice);
        String bobId = miniProgramMember(bob).get("memberId").asText();
        miniProgramMember(elsewhere);

        String reader = ok(admin.post(TEMPLATE + "insert", "name", "Reader", "sortNumber", 1)).get("id").asText();
        assertEquals(DUPLICATE, error(admin.post(TEMPLATE + "insert", "name", "Reader")));
        // a label alice deleted is neither renamed nor counted below
        ok(alice.post(LABEL + "delete", "id", ok(alice.post(LABEL + "insert", "name", "Reader")).get("id").asText()));
        // alice's live Reader label was typed by hand, not copied, and the template rename still
        // reaches it by name.
        ok(alice.post(LABEL + "insert", "name", "Reader"));
        // The admin copies the template onto bob; a second copy for bob counts as a duplicate.
        ok(admin.post(ADMIN_LABEL + "insert-by-template", "templateId", reader, "memberId", bobId));
        assertEquals(DUPLICATE, error(admin.post(ADMIN_LABEL + "insert-by-template", "templateId", reader, "memberId", bobId)));
        ok(elsewhere.post(LABEL + "insert", "name", "Reader"));

        // Renaming the template to Bookworm renames the same-named labels of this app's members,
        // as the three pages below show.
        ok(admin.post(TEMPLATE + "update", "id", reader, "name", "Bookworm", "sortNumber", 1));
        assertEquals("Bookworm", ok(admin.get(TEMPLATE + "get", "id", reader)).get("name").asText());
        assertEquals(List.of("Bookworm"), names(alice.get(LABEL + "page")));
        assertEquals(List.of("Bookworm"), names(admin.get(ADMIN_LABEL + "page", "memberId", bobId)));
        assertEquals(List.of("Reader"), names(elsewhere.get(LABEL + "page")));

        // With isNeed true the transfer needs a newName.
        assertEquals("转移标签名不能为空", error(admin.post(ADMIN_LABEL + "transferNewLabel", "isNeed", true, "oldName", "Bookworm")));
        // Bookworm becomes Reader again, and the reply counts the labels changed: 2, those of
        // alice and bob.
        assertEquals(2, ok(admin.post(ADMIN_LABEL + "transferNewLabel", "isNeed", true, "oldName", "Bookworm",
                "newName", "Reader")).asInt());
        assertEquals(List.of("Reader"), names(alice.get(LABEL + "page")));
        // getMembersByName now finds both members that hold Reader.
        assertEquals(2, ok(admin.get(ADMIN_LABEL + "getMembersByName", "name", "Reader")).size());

        // without a transfer the old label is taken from the app's members
        ok(admin.post(ADMIN_LABEL + "transferNewLabel", "isNeed", false, "oldName", "Reader"));
        // alice is left with no labels while the member on the other app keeps Reader.
        assertEquals(List.of(), names(alice.get(LABEL + "page")));
        assertEquals(List.of("Reader"), names(elsewhere.get(LABEL + "page")));

        // Deleting the template empties the template page.
        ok(admin.post(TEMPLATE + "delete", "id", reader));
        assertEquals(List.of(), names(admin.get(TEMPLATE + "page")));
    }

    /**
     * Covers the refusals that come before any label is written.
     */
    @Test
    void labelsNeedAMemberAndAKnownTemplateAndCheckTheirInput() {
        Client anonymous = client(newAppId());
        // Without a member the label endpoints answer 12001.
        assertEquals(12001, anonymous.post(LABEL + "insert", "name", "Reader").get("code").asInt());
        assertEquals(12001, anonymous.get(LABEL + "page").get("code").asInt());

        Client member = client(anonymous.appId);
        wxApp(member.appId, 3);
        String memberId = miniProgramMember(member).get("memberId").asText();
        // A name of 17 characters is one more than the 16 allowed.
        assertEquals("名称长度必须在1~16字符之间", error(member.post(LABEL + "insert", "name", "x".repeat(17))));
        // A negative sortNumber is refused.
        assertEquals("序号必须是非负整数", error(member.post(LABEL + "insert", "name", "Reader", "sortNumber", -1)));
        // An unknown template id fails with the same message on the member route and on the admin
        // route.
        assertEquals("该标签不存在", error(member.post(LABEL + "insert-by-template", "templateId", "nope")));
        assertEquals("该标签不存在", error(member.post(ADMIN_LABEL + "insert-by-template", "templateId", "nope",
                "memberId", memberId)));
    }

    /**
     * Unwraps the reply with ok and collects the name of each entry in list, in page order, so a
     * test can compare both content and order.
     */
    private static List<String> names(JsonNode pageResponse) {
        List<String> names = new ArrayList<>();
        ok(pageResponse).get("list").forEach(label -> names.add(label.get("name").asText()));
        return names;
    }
}
