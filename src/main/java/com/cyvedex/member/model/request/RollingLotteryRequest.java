package com.cyvedex.member.model.request;

import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.UnsignedInteger;

import java.util.List;

import javax.validation.Valid;

import lombok.Getter;
import lombok.Setter;

/**
 * Request body to create or update a rolling lottery. Times are text "yyyy-MM-dd HH:mm" and are
 * parsed by the controller, as are limitType and limitTimes.
 */
@Getter
@Setter
public class RollingLotteryRequest {
    private String id;
    @NotBlankAndLength(min = 1, max = 64, message = "抽奖标题非法")
    private String title;
    private String content;
    private String cover;
    private String startTime;
    private String endTime;
    private String limitType;
    @UnsignedInteger(regardBlankAsDefaultValue = false, message = "抽奖次数非法")
    private String limitTimes;
    @Valid
    private List<RollingLotteryAwardRequest> awards;
}
