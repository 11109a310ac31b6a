/*
 * Serves the member rule text. A config entry keyed by the MEMBER_RULE name holds the id of a
 * content record, which is loaded and returned.
 */
package com.cyvedex.member.controller.mobile;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/memberConfig")
public class MemberConfigController extends CrudController<Config>{

	@Autowired
	private ConfigService configService;
	@Autowired
	private ContentService contentService;
	@Override
	public CrudService<Config> getService() {
		return configService;
	}
	
	@GetMapping("/getRule")
	public RestResponse get(HttpServletRequest request) {
		Config config = configService.selectByKey(ConfigEnum.MEMBER_RULE.name());
		// An empty Content is the default, so when no rule config exists the caller gets an empty
		// object rather than null.
		Content content = new Content();
		if(config != null) {
			// The config value is used as a content id; if no content has that id, whatever
			// selectById returns is sent back.
			content = contentService.selectById(config.getValue());
		}
		return RestResponse.success(content);
	}

}
