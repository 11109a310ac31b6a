/*
 * Admin endpoints that attach tags to members, remove a tag link, list a member's tags and attach
 * several tags in one request, all through MemberTagService.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberTag;
import com.cyvedex.member.service.impl.MemberTagService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/memberTag")
public class MemberTagController extends CrudController<MemberTag> {
    @Autowired
    private MemberTagService memberTagService;

    @Override
    public CrudService<MemberTag> getService() {
        return memberTagService;
    }

    /**
     * 会员添加标签
     * @param tagId
     * @param memberId
     * @return
     */
    @PostMapping("/insert")
    public RestResponse insert(String tagId, String memberId) {
        // Rows with this tagId and memberId are counted, and any existing row is rejected with
        // "客户已有该标签" before addTagOnMember runs.
        int count = memberTagService.selectCount(JpaCriteria.builder()
                .eq("tagId", tagId)
                .eq("memberId", memberId));
        Shift.throwsIfInvalid(count > 0,"客户已有该标签");
        memberTagService.addTagOnMember(tagId, memberId);
        return RestResponse.success("添加成功");
    }

    /**
     * This overrides the inherited delete to return a fixed message; the id is that of a MemberTag
     * row.
     */
    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id){
        memberTagService.delete(id);
        return RestResponse.success("删除成功");
    }

    @GetMapping("/listByMemberId")
    public RestResponse listByMemberId(String memberId){
        List<MemberTag> list = memberTagService.listByMemberId(memberId);
        return RestResponse.success(list);
    }

    @PostMapping("/insertBatch")
    public RestResponse insertBatch(@RequestBody MemberTag memberTag){
        // Unlike insert, this endpoint runs no duplicate count itself and passes the whole body to
        // addTagsOnMember.
        memberTagService.addTagsOnMember(memberTag);
        return RestResponse.success("添加成功");
    }
}
