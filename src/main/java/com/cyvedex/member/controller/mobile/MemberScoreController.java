/*
 * Reads and adds to the session member's score under /api/v1/memberScore. Both endpoints take the
 * member id from the request through SessionUtil.getMemberId, delegate to the score service and
 * return the int it produces.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.member.domain.MemberScore;
import com.cyvedex.member.domain.MemberScoreFlow;
import com.cyvedex.member.service.impl.MemberScoreService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/memberScore")
public class MemberScoreController extends CrudController<MemberScore> {
    @Autowired
    private MemberScoreService memberScoreService;

    @Override
    public CrudService<MemberScore> getService() {
        return memberScoreService;
    }

    @GetMapping("/getScore")
    public RestResponse getScore(HttpServletRequest request){
        String memberId=SessionUtil.getMemberId(request);
        int score=memberScoreService.getScore(memberId);
        return RestResponse.success(score);
    }

    @PostMapping("/accumulateScore")
    public RestResponse accumulateScore(MemberScoreFlow pointFlow, HttpServletRequest request){
        // The amount must be present and non-zero, so both positive and negative amounts pass this
        // check. A title and a type are also required before the flow reaches the service.
        Shift.throwsIfInvalid((pointFlow.getAmount() == null || pointFlow.getAmount() == 0),"积分不能为空且不能为0");
        Shift.throwsIfBlank(pointFlow.getTitle(),"标题不能为空");
        Shift.throwsIfNull(pointFlow.getType(),"类型不能为空");
        String memberId=SessionUtil.getMemberId(request);
        // The member id is set from the session after validation and replaces whatever the bound
        // form value held.
        pointFlow.setMemberId(memberId);
        int memberScore= memberScoreService.accumulateScore(pointFlow);
        return RestResponse.success(memberScore);
    }
}
