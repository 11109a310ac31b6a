/*
 * Admin REST endpoints for the current app's manager records: a paged listing, a delete by id, and
 * a lookup of the maximum allowed quantity. Each one is scoped to the app id that
 * SimpleController.getAppId() supplies, and each delegates to AppManagerService. The page endpoint
 * fills the Page built from the request with results and returns that same Page.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.model.response.AppManagerResponse;
import com.cyvedex.member.service.impl.AppManagerService;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminAppManagerController extends SimpleController {
    
    @Autowired
    private AppManagerService service;
    
    @GetMapping("/api/admin/v1/app-manager/page")
    public RestResponse selectPage(HttpServletRequest request) {
        String appId = getAppId();
        Page page = super.buildPage(request);
        // Filtering on appId keeps each app's listing to its own managers, and the ordering puts
        // the newest records first.
        page.eq("appId", appId);
        page.orderBy("createTime DESC");

        List<AppManagerResponse> list = service.selectList(page, AppManagerResponse.class);
        page.setList(list);
        return RestResponse.success(page);
    }

    @PostMapping("/api/admin/v1/app-manager/delete")
    public RestResponse delete(@NotBlankAndLength String id) {
        // The criteria match on both id and appId, so an id that belongs to another app matches no
        // row.
        service.delete(JpaCriteria.builder().eq("id", id).eq("appId", getAppId()));
        return RestResponse.success(null, "ok");
    }

   @GetMapping("/api/admin/v1/app-manager/max-quantity")
    public RestResponse getMaxQuantity() {
        String appId = getAppId();
        int maxQuantity = service.getMaxQuantity(appId);
        return RestResponse.success(maxQuantity, "ok");
    }

}
