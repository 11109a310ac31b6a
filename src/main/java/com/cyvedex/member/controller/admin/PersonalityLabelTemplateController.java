/*
 * Admin REST endpoints for label templates scoped to the current app, covering create, delete,
 * rename, page, and fetch by id. Template names must be unique within an app. Renaming a template
 * also renames the members' personal labels that match the old name, through
 * PersonalityLabelService. Insert and update share the same handling of the sort number and the
 * same duplicate-name rule.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.PersonalityLabelTemplate;
import com.cyvedex.member.model.response.PersonalityLabelTemplateAdminPageResponse;
import com.cyvedex.member.service.impl.PersonalityLabelService;
import com.cyvedex.member.service.impl.PersonalityLabelTemplateService;
import com.cyvedex.util.Checker;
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

@RestController("adminPersonalityLabelTemplateController")
@Validated
public class PersonalityLabelTemplateController extends SimpleController {
    @Autowired
    private PersonalityLabelService personalityLabelService;
    @Autowired
    private PersonalityLabelTemplateService service;

    @PostMapping("/api/admin/v1/personality-label-template/insert")
    public RestResponse insert(@NotBlankAndLength(min = 1, max = 16, message = "名称长度必须在1~16字符之间") String name,
                               @UnsignedInteger(message = "序号必须是非负整数") String sortNumber) {
        try {
            // A blank sort number becomes 0 so that Integer.parseInt below receives a valid
            // number.
            if (StringUtil.isBlank(sortNumber)) {
                sortNumber = "0";
            }

            String appId = getAppId();
            // Name uniqueness is checked only within the current app, so another app may use the
            // same name.
            boolean existSameName = service.existSameName(name, appId) != null;
            Checker.checkCondition(existSameName, "已存在同名标签，不可重复添加");

            PersonalityLabelTemplate template = service.insert(name, Integer.parseInt(sortNumber), appId);
            return RestResponse.success(template, "保存成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }
    
    @PostMapping("/api/admin/v1/personality-label-template/delete")
    public RestResponse delete(@NotBlankAndLength(message = "id长度必须在1~32字符之间") String id) {
    	String appId = getAppId();
		// The app id goes to the service along with the template id.
		service.updateDelete(id, appId);
		return RestResponse.success("删除成功");
    }

    /**
     * 名称标签修改
     */
    @PostMapping("/api/admin/v1/personality-label-template/update")
    public RestResponse update(@NotBlankAndLength(min = 1, max = 16, message = "名称长度必须在1~16字符之间") String name,
                               @NotBlankAndLength(message = "id长度必须在1~32字符之间") String id,
                               @UnsignedInteger(message = "序号必须是非负整数") String sortNumber) {
    	try {
    		if (StringUtil.isBlank(sortNumber)) {
                sortNumber = "0";
            }
    		PersonalityLabelTemplate template = service.selectById(id);
    		// The template is loaded first so that a missing id is rejected before its name is
    		// read.
    		Checker.checkCondition(template == null, "该标签不存在");
    		// The old name is captured before the update, because member labels are matched by
    		// this name after the template changes.
    		String oldName = template.getName();

            String appId = getAppId();
            // 根据新的名字去查询看是否已经存在
            PersonalityLabelTemplate existTemplate = service.existSameName(name, appId);
            // A template with the same name only blocks the update when it has a different id, so
            // saving a template under its own name (for example, changing just the sort number)
            // passes.
            Checker.checkCondition(existTemplate != null && !StringUtil.equals(id, existTemplate.getId()), "已存在同名标签，不可重复添加");

            service.update(name, Integer.parseInt(sortNumber), id);
            // 更新个人标签
            personalityLabelService.transferNewLabelOnOldLabel(oldName, name, getAppId());
            return RestResponse.success("保存成功");
    	} catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }
    
    /**
     * 标签模板分页展示
     */
    @GetMapping("/api/admin/v1/personality-label-template/page")
    public RestResponse selectPage(@NotBlankOrLength(min = 1, max = 16, message = "名称长度必须在1~16字符之间") String name,
                                   String orderBy,
                                   HttpServletRequest request) {
    	String appId = getAppId();
    	Page page = buildPage(request);
    	// Paging shows only this app's templates that are not flagged as deleted.
    	page.eq("appId",appId);
    	page.eq("isDeleted", false);
    	
    	// The LIKE filter applies only when a name is given; a blank name lists all of the app's
    	// templates.
    	if(StringUtil.isNotBlank(name)) {
    		page.like("name", name);
    	}
    	// Sorting reuses the orderBy conversion of PersonalityLabelService.
    	page.orderBy(personalityLabelService.transferOrderBy(orderBy,null));
    	
    	List<PersonalityLabelTemplateAdminPageResponse> list = service.selectList(page,PersonalityLabelTemplateAdminPageResponse.class);
    	page.setList(list);
    	
    	return RestResponse.success(page);
    }
    
    /**
     * 个人标签模板详情
     */
    @GetMapping("/api/admin/v1/personality-label-template/get")
    public RestResponse get(@NotBlankAndLength(message = "id长度必须在1~32字符之间") String id) {
        // The lookup is by id alone, with no app or deletion filter, and whatever it returns is
        // wrapped in a success response.
        return RestResponse.success(service.selectById(id));
    }

}
