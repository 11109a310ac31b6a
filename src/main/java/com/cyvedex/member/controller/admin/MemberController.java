/*
 * Admin endpoint that sets or clears a member's frozen flag and reports how many rows the update
 * changed.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Bootmap;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.service.IMemberService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMemberController")
@RequestMapping("/api/admin/v1/member")
public class MemberController extends SimpleController {
    private static final Logger logger = LoggerFactory.getLogger(MemberController.class);

    @Autowired
    private IMemberService memberService;

    @PostMapping("/frozen")
    public RestResponse frozen(String id, Boolean isFrozen, HttpServletRequest request) {
        Member member = memberService.selectById(id);
        // An unknown id is handed to Shift.throwsIfNull with the message that the member does not
        // exist.
        Shift.throwsIfNull(member, "会员不存在");

        member.setIsFrozen(isFrozen);
        // Only the frozen flag is set on the loaded member before the selective update. The
        // resulting row count is returned under the key "row".
        int row = memberService.updateSelective(member);

        Bootmap boot = new Bootmap();
        boot.put("row", row);
        return RestResponse.success(boot);
    }
}
