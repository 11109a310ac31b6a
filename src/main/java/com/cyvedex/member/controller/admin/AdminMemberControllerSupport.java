/*
 * Abstract base for admin member controllers. Subclasses supply the MemberService, and the shared
 * methods use it to return either a page of member maps or a single member by id, wrapped in
 * RestResponse.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

public abstract class AdminMemberControllerSupport extends SimpleController {

    /**
     * 查询会员列表
     * @param appId appId
     * @param orderBy orderBy
     * @param page page
     * @return response
     */
    public RestResponse list(String appId, String orderBy, Page page) {
        // appId and orderBy are passed as page parameters; how they filter and sort depends on the
        // query behind selectMapPage.
        page.put("appId", appId);
        page.put("orderBy", orderBy);
        List<Bootmap> list = getMemberService().selectMapPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 查询指定id会员
     * @param id id
     * @return response
     */
    public RestResponse get(String id) {
        // A blank id fails here, before any lookup.
        Checker.checkBlank(id, "会员id");
        Bootmap bootmap = getMemberService().selectMapById(id);
        return RestResponse.success(bootmap);
    }

    /**
     * 获取MemberService实例
     * @return MemberService
     */
    protected abstract MemberService getMemberService();

}
