/*
 * Admin endpoints for the member rule text. The text is stored in a Content record whose id is the
 * value of the MEMBER_RULE config entry; both endpoints look up that entry first and then read or
 * rewrite the content.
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

@RestController("adminMemberConfigController")
@RequestMapping("/api/admin/v1/memberConfig")
public class MemberConfigController extends CrudController<Config> {

    @Autowired
    private ConfigService configService;

    @Autowired
    private ContentService contentService;

    /**
     * The raw cast lets the inherited CRUD endpoints use ConfigService as the Config service.
     */
    @Override
    public CrudService<Config> getService() {
        return (CrudService) configService;
    }

    @GetMapping("/getRule")
    public RestResponse get(HttpServletRequest request){
        Config config = configService.selectByKey(ConfigEnum.MEMBER_RULE.name());
        Content content = new Content();
        // Without a MEMBER_RULE entry, an empty Content is returned instead of an error.
        if(config != null){
            content = contentService.selectById(config.getValue());
        }
        return RestResponse.success(content);
    }

    @PostMapping("/updateRule")
    public RestResponse update(String content, HttpServletRequest request){
        Config config = configService.selectByKey(ConfigEnum.MEMBER_RULE.name());
        int row = 0;
        // Only existing content is rewritten. With no config entry nothing is created and row
        // stays 0, which is what responseByRows receives.
        if(config != null){
            Content ct = contentService.selectById(config.getValue());
            ct.setContent(content);
            row = contentService.update(ct);
        }
        return super.responseByRows(row);
    }
}
