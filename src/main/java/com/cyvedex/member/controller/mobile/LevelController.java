/*
 * Member level endpoints: a member's level for a type, the member's experience history, and a
 * ranking for the app. The class extends CrudController with levelService as its service. Each
 * endpoint first looks up the LevelType for the given type and current app, and returns an error
 * when none exists.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Level;
import com.cyvedex.base.domain.LevelExperience;
import com.cyvedex.base.domain.LevelRank;
import com.cyvedex.base.domain.LevelType;
import com.cyvedex.base.service.LevelExperienceService;
import com.cyvedex.base.service.LevelService;
import com.cyvedex.base.service.LevelTypeService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController(value = "mobileLevelController")
public class LevelController extends CrudController<Level> {
    @Autowired
    private LevelService levelService;

    @Autowired
    private LevelTypeService levelTypeService;

    @Autowired
    private LevelExperienceService levelExperienceService;

    /**
     * Supplies levelService to the CrudController base for its inherited operations.
     */
    @Override
    public CrudService<Level> getService() {
        return this.levelService;
    }

    /**
     * 会员等级信息查询
     * @param type 等级类型
     * @param request req
     * @return 等级信息
     */
    @GetMapping("/api/v1/member/level")
    public RestResponse getMemberLevel(Integer type, HttpServletRequest request) {
        // type must be a positive integer. The member id is read from the request and passed on
        // even if no member is in the session.
        Checker.checkPositiveInteger(type, "等级类型");
        String memberId = SessionUtil.getMemberId(request);
        String appId = getAppId();
        LevelType levelType = levelTypeService.selectByType(type, appId);
        if (levelType == null) {
            return RestResponse.error("该等级类型不存在");
        }
        Level memberLevel = levelService.selectByType(memberId, type, appId);
        return RestResponse.success(memberLevel);
    }

    /**
     * 会员等级详情查询
     * @param type 等级类型
     * @param request req
     * @return 等级详情
     */
    @GetMapping("/api/v1/member/level/detail")
    public RestResponse getLevelDetail(Integer type, HttpServletRequest request) {
        Checker.checkPositiveInteger(type, "等级类型");
        String memberId = SessionUtil.getMemberId(request);
        String appId = getAppId();
        LevelType levelType = levelTypeService.selectByType(type, appId);
        if (levelType == null) {
            return RestResponse.error("该等级类型不存在");
        }
        Page page = buildPage(request);
        // History is limited to this member, type and app, newest entries first, paged from the
        // request parameters.
        page.eq("memberId", memberId).eq("type", type).eq("appId", appId).orderBy("createTime desc");
        List<LevelExperience> list = levelExperienceService.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 会员等级排行榜查询
     * @param type 等级类型
     * @param size 查询数量大小
     * @param request req
     * @return 等级排行榜
     */
    @GetMapping("/api/v1/member/level/rank")
    public RestResponse getLevelRank(Integer type, Integer size, HttpServletRequest request) {
        // Only size is checked here as a positive integer; type reaches the level type lookup
        // unchecked.
        Checker.checkPositiveInteger(size, "等级排行榜大小");
        String appId = getAppId();
        int defaultSize = 20;
        // Larger requests are capped rather than rejected. Example: size 50 becomes 20, while size
        // 8 stays 8.
        if (size > defaultSize) {
            size = defaultSize;
        }
        LevelType levelType = levelTypeService.selectByType(type, appId);
        if (levelType == null) {
            return RestResponse.error("该等级类型不存在");
        }
        List<LevelRank> list = levelService.selectRank(type, size, appId);
        return RestResponse.success(list);
    }

}
