/*
 * Daily sign-in for the session member. The status endpoint reports today's sign-in state and
 * rank, the app's sign-in count for today, the points per sign-in and the current streak. The
 * insert endpoint signs the member in once per day. Points come from the app's CommonPointSetting,
 * and dailySignIn records the sign-in and returns the member's rank.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.cyvedex.member.domain.CommonPointSetting;
import com.cyvedex.member.domain.DailySignIn;
import com.cyvedex.member.service.impl.CommonPointSettingService;
import com.cyvedex.member.service.impl.DailySignInService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController(value = "mobileDailySignInController")
public class DailySignInController extends SimpleController {
    @Autowired
    private DailySignInService service;

    @Autowired
    private CommonPointSettingService pointSettingService;

    /**
     * 获取打卡信息
     * @return 打卡状态、排名和连续打卡天数
     */
    @GetMapping("/api/v1/daily-sign-in/status")
    public RestResponse getStatus() {
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        Bootmap response = new Bootmap();
        DailySignIn todaySignIn = service.selectTodaySignIn(memberId);
        response.put("signIn", todaySignIn != null);
        // The rank is null when the member has not signed in today.
        response.put("rank", todaySignIn == null ? null : todaySignIn.getRank());
        String appId = getAppId();
        response.put("quantity", service.countTodaySignInQuantity(appId));

        // The streak is today's record if there is one, otherwise yesterday's, otherwise 0. This
        // way an unbroken streak still shows before today's sign-in. Example: signed in yesterday
        // with 5 consecutive days and not yet today gives 5, and no record on either day gives 0.
        int consecutiveDays = 0;
        if (todaySignIn != null) {
          consecutiveDays = todaySignIn.getConsecutiveDays();
        } else {
            DailySignIn yesterdaySignIn = service.selectYesterdaySignIn(memberId);
            if (yesterdaySignIn != null) {
                consecutiveDays = yesterdaySignIn.getConsecutiveDays();
            }
        }
        CommonPointSetting setting = pointSettingService.selectByAppId(appId);
        response.put("dailySignInPoint", setting.getDailySignInPoint());
        response.put("consecutiveDays", consecutiveDays);
        return RestResponse.success(response);
    }

    @GetMapping("/api/v1/daily-sign-in/setting")
    public RestResponse getSetting() {
        String appId = getAppId();
        CommonPointSetting setting = pointSettingService.selectByAppId(appId);
        return RestResponse.success(setting);
    }

    /**
     * 打卡
     * @return 获得积分和排名
     */
    @PostMapping("/api/v1/daily-sign-in/insert")
    public RestResponse insert() {
        String memberId = SessionUtil.getMemberIdIfNotAuthToThrow();
        // A member may sign in only once per day, and this check runs before any settings are read
        // or records written.
        Checker.checkCondition(service.selectTodaySignIn(memberId) != null, "今天已打卡，请明天再来");

        String appId = getAppId();
        CommonPointSetting setting = pointSettingService.selectByAppId(appId);
        // The points are read once and used both for the sign-in and in the response, so the
        // reported value matches what was passed to dailySignIn.
        int point = setting.getDailySignInPoint();
        int rank = service.dailySignIn(memberId, point, appId);
        Bootmap response = new Bootmap();
        response.put("point", point);
        response.put("rank", rank);
        return RestResponse.success(response, "打卡成功");
    }


}
