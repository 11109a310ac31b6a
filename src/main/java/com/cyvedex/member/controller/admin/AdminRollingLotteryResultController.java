/*
 * Pages through the member results of one rolling lottery for the admin. The results can be
 * filtered by appellation, name, mobile number and a start and end time. Page settings come from
 * the request, and the service fills the list. Hosts are then assembled on the items before they
 * are put into the page.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.member.model.response.RollingLotteryResultMember;
import com.cyvedex.member.service.impl.RollingLotteryResultService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateTime2;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminRollingLotteryResultController extends SimpleController {
    @Autowired
    private RollingLotteryResultService service;
    @Autowired
    private StorableService storableService;

    @GetMapping("/api/admin/v1/rolling-lottery-result/page")
    public RestResponse selectPage(
        @NotBlankAndLength String id,
        String appellation,
        String name,
        String mobilePhoneNumber,
        @DateTime2 @RequestParam(name = "startTime", required = false) String startTimeString,
        @DateTime2 @RequestParam(name = "endTime", required = false) String endTimeString,
        HttpServletRequest request)
    {
        Page page = super.buildPage(request);

        // Both bounds start as null, and each is replaced only when its string is non-blank.
        // DateUtil turns the string into a Date using the year-month-day-hour-minute form,
        // labelled as start or end time for its error message.
        Date startTime = null, endTime = null;
        if (StringUtil.isNotBlank(startTimeString)) {
            startTime = DateUtil.checkYYYYMMDDHHMM(startTimeString, "开始时间");
        }
        if (StringUtil.isNotBlank(endTimeString)) {
            endTime = DateUtil.checkYYYYMMDDHHMM(endTimeString, "结束时间");
        }

        // The service takes name before appellation, the reverse of this method's parameter order.
        List<RollingLotteryResultMember> list = service.selectResultMemberPage(id, name, appellation, mobilePhoneNumber, startTime, endTime, page);
        storableService.assembleHost(list);
        page.setList(list);

        return RestResponse.success(page);
    }
}
