/*
 * Manages a member's personality labels for mobile clients: adding by name or from a template,
 * deleting, renaming and paging. Every endpoint takes the member id from the session and catches
 * WegoException, turning it into an error RestResponse instead of letting it propagate. Both
 * insert paths run the same two checks in order before calling the service's insert. First, the
 * member must have no label with the same name. Second, the member must have fewer than
 * maxLabelQuantityPerMember labels.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.PersonalityLabel;
import com.cyvedex.member.domain.PersonalityLabelTemplate;
import com.cyvedex.member.model.response.PersonalityLabelMemberPageResponse;
import com.cyvedex.member.service.impl.PersonalityLabelService;
import com.cyvedex.member.service.impl.PersonalityLabelTemplateService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.validation.constraints.SecureContent;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 个性标签
 *
 */

@Validated
@RestController("memberPersonalityLabelController")
public class PersonalityLabelController extends SimpleController{
	
	@Autowired
	private PersonalityLabelService service;
	
	@Autowired
	private PersonalityLabelTemplateService personalityLabelTemplateService;
	
	/**
	 * 每个会员最多可添加的标签数量
	 */
	private int maxLabelQuantityPerMember = 3;

	@PostMapping("/api/v1/personality-label/insert")
	public RestResponse insert(
			@SecureContent
			@NotBlankAndLength(min=1,max=16,message="名称长度必须在1~16字符之间")
			String name,
			@UnsignedInteger(message="序号必须是非负整数") 
			String sortNumber
	) {
		try {
			// A blank sortNumber becomes "0" so Integer.parseInt below receives a number;
			// non-blank values are constrained by @UnsignedInteger.
			if(StringUtil.isBlank(sortNumber)) {
				sortNumber = "0";
			}

			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

			// 检查该会员是否已有同名标签
			boolean existSameName = service.existSameName(name,memberId) != null;
			// existSameName returns the matching label or null, so any non-null result rejects the
			// insert.
			Checker.checkCondition(existSameName,"已存在同名标签，不可重复添加");

			int quantity = service.existQuantity(memberId);
			// With the limit of 3, a member holding 0, 1 or 2 labels may add one more, and a
			// member already at 3 is refused.
			Checker.checkCondition(quantity >= maxLabelQuantityPerMember,"不可以再添加标签了");

			PersonalityLabel personalityLabel = service.insert(name,Integer.parseInt(sortNumber),memberId);
			return RestResponse.success(personalityLabel,"保存成功");
		}catch (WegoException e) {
			return RestResponse.exception(e);
		}

	}


	@PostMapping("/api/v1/personality-label/insert-by-template")
	public RestResponse insertByTemplate(
			@NotBlankAndLength(message="模板长度必须是32字符")
			String templateId
	) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

			// The label's name and sort number come from the template, so a missing template is
			// rejected before they are read.
			PersonalityLabelTemplate personalityLabelTemplate = personalityLabelTemplateService.selectById(templateId);
			Checker.checkCondition(personalityLabelTemplate == null,"该标签不存在");
			String name = personalityLabelTemplate.getName();
			int sortNumber = personalityLabelTemplate.getSortNumber();

			// 检查该会员是否已有同名标签
			boolean existSameName = service.existSameName(name,memberId) != null;
			Checker.checkCondition(existSameName,"已存在同名标签，不可重复添加");

			int quantity = service.existQuantity(memberId);
			// A template-based label counts toward the same per-member limit as a label added by
			// name.
			Checker.checkCondition(quantity >= maxLabelQuantityPerMember,"不可以继续添加标签了");

			PersonalityLabel personalityLabel = service.insert(name,sortNumber,memberId);
			return RestResponse.success(personalityLabel,"保存成功");
		}catch (WegoException e) {
			return RestResponse.exception(e);
		}

	}

	
	@PostMapping("/api/v1/personality-label/delete")
	public RestResponse delete(
			@NotBlankAndLength(message="id长度必须是32字符")
			String id
	) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			// Deletion goes through updateDelete with both the label id and the session member id,
			// and success is reported whenever no WegoException is thrown.
			service.updateDelete(id,memberId);
			return RestResponse.success("删除成功");
		}catch (WegoException e) {
			return RestResponse.exception(e);
		}
		
	}
	
	@PostMapping("/api/v1/personality-label/update")
	public RestResponse update(
			@SecureContent
			@NotBlankAndLength(min=1,max=16,message="名称长度必须在1~16字符之间")
			String name,
			@NotBlankAndLength(message="id长度必须在1~32字符之间")
			String id,
			@UnsignedInteger(message="序号必须是非负整数") 
			String sortNumber
	) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

			if(StringUtil.isBlank(sortNumber)) {
				sortNumber = "0";
			}

			// 检查该会员是否已有其他同名标签
			PersonalityLabel existSameNameLabel =  service.existSameName(name,memberId);
			// The same-name lookup may return the label being edited, so a match is a conflict
			// only if its id differs. For example, saving label A under its current name finds A
			// itself and passes.
			boolean existSameName = existSameNameLabel != null && !StringUtil.equals(id,existSameNameLabel.getId());
			Checker.checkCondition(existSameName,"已存在同名标签，不可重复添加");
			service.update(name,Integer.parseInt(sortNumber),id);

			return RestResponse.success("保存成功");
		}catch (WegoException e) {
			return RestResponse.exception(e);
		}
	}

	@GetMapping("/api/v1/personality-label/page")
	public RestResponse selectPage(
			@NotBlankOrLength(min=1,max=16,message="名称长度必须在1~16字符之间")
			String name,
			String orderBy,
			HttpServletRequest request
	) {
		try {
			String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
			// Paging comes from the request, and results are then limited to this member's labels
			// that are not deleted.
			Page page = buildPage(request);
			page.eq("memberId",memberId);
			page.eq("isDeleted",false);
			if(StringUtil.isNotBlank(name)) {
				// name is optional here; when it is given, labels are matched with like on the
				// name column.
				page.like("name",name);
			}
			// The client's orderBy goes through service.transferOrderBy before it is applied. The
			// selected rows are mapped to PersonalityLabelMemberPageResponse and set back on the
			// same page object, which is returned.
			page.orderBy(service.transferOrderBy(orderBy,null));
			List<PersonalityLabelMemberPageResponse> list = service.selectList(page,PersonalityLabelMemberPageResponse.class);
			page.setList(list);
			return RestResponse.success(page);
		}catch (WegoException e) {
			return RestResponse.exception(e);
		}

	}
	
}
