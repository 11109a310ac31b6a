/*
 * Admin endpoints that read and update the member rule text. The text is stored as a Content row
 * whose id is the value of the Config keyed by the name of ConfigEnum.MEMBER_RULE.
 */
package com.cyvedex.member.controller.admin;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.enums.ConfigEnum;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员规则
 *
 */
@RestController("adminMemberRuleController")
@RequestMapping("/api/admin/v1/memberRule")
public class MemberRuleController extends CrudController<Config> {

	@Autowired
	private ConfigService configService;

	@Autowired
	private ContentService contentService;

	@Override
	public CrudService<Config> getService() {
		// The raw cast lets ConfigService serve as the CRUD service for the inherited endpoints.
		return (CrudService) configService;
	}

	@GetMapping("/get")
	public RestResponse get(HttpServletRequest request) {
		Config config = configService.selectByKey(ConfigEnum.MEMBER_RULE.name());
		// When no Config exists, an empty Content object is returned instead of null.
		Content content = new Content();
		if(config != null) {
			content = contentService.selectById(config.getValue());
		}
		return RestResponse.success(content);
	}

	@PostMapping("/update")
	public RestResponse update(String content, HttpServletRequest request) {
		Config config = configService.selectByKey(ConfigEnum.MEMBER_RULE.name());
		int row = 0;
		// Only existing rule text can be changed. With no Config nothing is created, row stays 0,
		// and responseByRows builds its response from that count.
		if(config != null) {
			Content ct = contentService.selectById(config.getValue());
			ct.setContent(content);
			// This uses a full update rather than updateSelective, writing the whole Content row.
			row = contentService.update(ct);
		}
		return super.responseByRows(row);
	}

}
