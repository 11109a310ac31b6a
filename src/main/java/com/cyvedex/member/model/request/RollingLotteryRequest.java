package com.cyvedex.member.model.request;

import java.util.List;

import javax.validation.Valid;

import lombok.Getter;
import lombok.Setter;

/**
 * Request body to create or update a rolling lottery. Times are text "yyyy-MM-dd HH:mm" and are
 * parsed by the controller, as are limitType and limitTimes; only the awards carry constraints.
 */
@Getter
@Setter
public class RollingLotteryRequest {
    private String id;
    private String title;
    private String content;
    private String cover;
    private String startTime;
    private String endTime;
    private String limitType;
    private String limitTimes;
    @Valid
    private List<RollingLotteryAwardRequest> awards;
}
