/*
 * Serves a paged, filtered list of personality label templates for the caller's app. The handler
 * builds a Page from the request and adds equality filters on the app id and the not-deleted flag.
 * It then adds an optional fuzzy name filter and an ordering translated by the personality label
 * service. Finally it runs the template service query and puts the rows into that same Page before
 * returning it.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.member.model.response.PersonalityLabelTemplateAdminPageResponse;
import com.cyvedex.member.service.impl.PersonalityLabelService;
import com.cyvedex.member.service.impl.PersonalityLabelTemplateService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("webPersonalityLabelTemplateController")
@Validated
public class PersonalityLabelTemplateController extends SimpleController {
    @Autowired
    private PersonalityLabelService personalityLabelService;

    @Autowired
    private PersonalityLabelTemplateService service;

    @GetMapping("/api/v1/personality-label-template/page")
    public RestResponse selectPage(
        @NotBlankOrLength(min = 1, max = 16, message = "名称长度必须在1~16字符之间" ) String name,
        String orderBy,
        HttpServletRequest request
    ) {
        // The app id filter keeps one app's templates out of another app's results.
        String appId = getAppId();
        Page page = buildPage(request);
        page.eq("appId", appId);
        page.eq("isDeleted", false);
        // A blank name adds no like condition, so every non-deleted template of the app is listed.
        if (StringUtil.isNotBlank(name)) {
            page.like("name", name);
        }

        // The incoming orderBy is translated by the label service, with a null second argument,
        // before it becomes the sort clause.
        page.orderBy(personalityLabelService.transferOrderBy(orderBy, null));
        List<PersonalityLabelTemplateAdminPageResponse> list = service.selectList(page,
            PersonalityLabelTemplateAdminPageResponse.class);
        // Putting the rows into the page returns the paging data and the list in one response
        // body.
        page.setList(list);
        return RestResponse.success(page);
    }

}
