/*
 * Admin REST endpoints for the labels attached to individual members. Members gain labels in two
 * ways: from a typed name for the session member, or from an app template for a given member. Both
 * paths run the same checks in order: reject a duplicate name for that member, then reject when
 * the member already has the maximum count, then insert. Other endpoints delete a label by id,
 * page one member's labels, list the app's members who carry a label name, and transfer holders of
 * an old label name to a new one. Check failures arrive as WegoException and become error
 * responses through RestResponse.exception.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.PersonalityLabel;
import com.cyvedex.member.domain.PersonalityLabelTemplate;
import com.cyvedex.member.model.response.PersonalityLabelMemberPageResponse;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.service.impl.PersonalityLabelService;
import com.cyvedex.member.service.impl.PersonalityLabelTemplateService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 个人标签
 */
@Validated
@RestController("adminPersonalityLabelController")
public class PersonalityLabelController extends SimpleController {
    @Autowired
    private PersonalityLabelService service;
    @Autowired
    private PersonalityLabelTemplateService personalityLabelTemplateService;
    @Autowired
    private MemberService memberService;

    // 每个人最多可添加几个标签
    public final static int maxLabelQuantityPerMember = 3;

    @PostMapping("/api/admin/v1/personality-label/insert")
    public RestResponse insert(@NotBlankAndLength(min = 1, max = 16, message = "名称长度必须在1~16字符之间") String name,
                               @UnsignedInteger(message = "序号必须是非负整数") String sortNumber) {
        try {
            // A blank sort number becomes 0 so that Integer.parseInt below always gets a digit
            // string.
            if (StringUtil.isBlank(sortNumber)) {
                sortNumber = "0";
            }
            // The label belongs to the member of the current session, not to a request parameter,
            // so an admin without a session member id fails here.
            String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
            boolean existSameName = service.existSameName(name, memberId) != null;
            Checker.checkCondition(existSameName, "已存在同名标签，不可重复添加");
            int quantity = service.existQuantity(memberId);
            // With a limit of 3, a member holding 2 labels passes and is raised to 3; the next
            // call sees 3 >= 3 and is rejected.
            Checker.checkCondition(quantity >= maxLabelQuantityPerMember, "不可以再添加标签了");
            PersonalityLabel label = service.insert(name, Integer.parseInt(sortNumber), memberId);
            return RestResponse.success(label, "保存成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @PostMapping("/api/admin/v1/personality-label/insert-by-template")
    public RestResponse insertByTemplate(@NotBlankAndLength(message = "模板长度必须在1~32字符之间") String templateId,
                               @NotBlankAndLength(message = "会员id长度必须在1~32字符之间") String memberId) {
        try {
            // The template supplies both the name and the sort number, so the new label copies its
            // values.
            PersonalityLabelTemplate template = personalityLabelTemplateService.selectById(templateId);
            // Checking for null first stops the getName call below from running on a missing
            // template.
            Checker.checkCondition(template == null, "该标签不存在");

            String name  = template.getName();
            int sortNumber = template.getSortNumber();
            // The same duplicate and limit checks as insert apply, but here to the member id from
            // the request.
            boolean existSameName = service.existSameName(name, memberId) != null;
            Checker.checkCondition(existSameName, "已存在同名标签，不可重复添加");
            int quantity = service.existQuantity(memberId);
            Checker.checkCondition(quantity >= maxLabelQuantityPerMember, "不可以继续添加标签了");
            PersonalityLabel label = service.insert(name, sortNumber, memberId);
            return RestResponse.success(label, "保存成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }
    
    @PostMapping("/api/admin/v1/personality-label/delete")
    public RestResponse delete(@NotBlankAndLength String id) {
        try {
            service.updateDelete(id);
            return RestResponse.success("删除成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }
    
    @GetMapping("/api/admin/v1/personality-label/page")
    public RestResponse selectPage(@NotBlankOrLength(min = 1, max = 16, message = "名称长度必须在1~16字符之间") String name,
    		@NotBlankAndLength(message = "会员id长度必须在1~32字符之间")String memberId,String orderBy,
    		HttpServletRequest request) {
    	try {
    		 Page page = buildPage(request);
    		 // Results are limited to the requested member's labels that are not flagged as
    		 // deleted.
    		 page.eq("memberId",memberId);
    		 page.eq("isDeleted", false);
    		 
    		 // The name filter is a LIKE match and applies only when a name is given, so a blank
    		 // name lists every label of the member.
    		 if(StringUtil.isNotBlank(name)) {
    			 page.like("name", name);
    		 }
    		 // The client's orderBy value is converted by the service before it reaches the query.
    		 page.orderBy(service.transferOrderBy(orderBy,null));
    		 List<PersonalityLabelMemberPageResponse> list = service.selectList(page,PersonalityLabelMemberPageResponse.class);
    		 page.setList(list);
    		 
    		 return RestResponse.success(page);
    	}catch(WegoException e) {
    		return RestResponse.exception(e);
    	}
    }
   
    @GetMapping("/api/admin/v1/personality-label/getMembersByName")
    public RestResponse selectMemberByName(@NotBlankOrLength(min = 1, max = 16, message = "名称长度必须在1~16字符之间") String name,
                                           String orderBy,
                                           HttpServletRequest request) {
        Page page = buildPage(request);
        page.eq("name", name);
        page.orderBy(service.transferOrderBy(orderBy, null));
        // First collect the ids of members who hold a non-deleted label with exactly this name,
        // then load those members within the current app only.
        List<String> memberIds = service.selectList(JpaCriteria.builder().select("memberId").eq("name", name).eq("isDeleted", false), String.class);
        List<Member> members = memberService.selectList(JpaCriteria.builder().eq("appId", getAppId()).in("id", memberIds.toArray()));

        return RestResponse.success(members);
    }

    /**
     * 修改标签，是否需要转移旧标签用户到新标签
     * @param isNeed 是否需要转移旧标签用户到新标签
     * @param oldName 旧标签name - 用于查找所有的旧标签
     * @param newName 新标签name
     */
    @PostMapping("/api/admin/v1/personality-label/transferNewLabel")
    public RestResponse transferNewLabel(Boolean isNeed, @NotBlankOrLength(min = 1, max = 16, message = "名称长度必须在1~16字符之间") String oldName, String newName) {
        // The null check must come before the if, because unboxing a null Boolean there would
        // throw NullPointerException.
        Shift.throwsIfNull(isNeed, "是否需要转移旧标签用户不能为空");
        if (isNeed) {
            // A target name is required only when holders are moved; when isNeed is false, newName
            // may be blank.
            Shift.throwsIfBlank(newName, "转移标签名不能为空");
        }
        return RestResponse.success(service.deleteOldLabelAndTransferNewLabel(isNeed, oldName, newName));
    }


}
