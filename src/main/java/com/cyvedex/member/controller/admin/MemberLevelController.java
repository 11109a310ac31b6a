/*
 * Admin endpoints for member levels: a filtered page, save-or-update, delete with optional
 * transfer of members, and lookup by id. All of them go through MemberLevelService, which
 * getService also supplies to the inherited CRUD endpoints.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMemberLevelController")
@RequestMapping("/api/admin/v1/memberLevel")
public class MemberLevelController extends CrudController<MemberLevel> {

    @Autowired
    private MemberLevelService memberLevelService;

    @Override
    public CrudService<MemberLevel> getService() {
        return memberLevelService;
    }

    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = super.buildPage(request);
        // Adds an exact-match condition on type and a like condition on name to the page built
        // from the request.
        page.eq("type").like("name");
        List<MemberLevel> memberLevels = memberLevelService.selectPage(page);
        page.setList(memberLevels);
        return RestResponse.success(page);
    }

    /**
     * Runs the service's valid check on every call, whether inserting or updating. A blank id
     * means insert; otherwise updateTime is stamped and the level is updated selectively. The
     * response carries the affected row count.
     */
    @PostMapping("/saveOrUpdate")
    public RestResponse saveOrUpdate(@RequestBody @Valid MemberLevel memberLevel) {
        int row = 0;
        memberLevelService.valid(memberLevel);
        if(StringUtil.isBlank(memberLevel.getId())) {
            row = memberLevelService.insert(memberLevel);
        } else {
            memberLevel.setUpdateTime(new Date());
            row = memberLevelService.updateSelective(memberLevel);
        }
        return RestResponse.success(row);
    }

    /**
     * The id and transferMember are required and newId is optional. All three go to the service,
     * and its result is returned as the response body.
     */
    @PostMapping("/delete")
    public RestResponse delete(@RequestParam(required = true, name = "id") String id, @RequestParam(name = "transferMember") Boolean transferMember, @RequestParam(name = "newId", required = false) String newId) {
        return RestResponse.success(memberLevelService.delete(id, transferMember, newId));
    }

    /**
     * Returns the level for the given id as the response body.
     */
    @GetMapping("/get")
    public RestResponse get(@RequestParam(required = true, name = "id") String id) {
        return RestResponse.success(memberLevelService.selectById(id));
    }
}
