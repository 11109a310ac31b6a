package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One lottery in the admin page, filled from rolling_lottery columns; host is not a column and is
 * set afterwards from serverId.
 */
@Getter
@Setter
public class RollingLotteryAdminPageResponse implements Storable {
    private String id;
    private String title;
    private String cover;
    @JsonIgnore
    private String serverId;
    private String host;
    private Date startTime;
    private Date endTime;
    private String status;
    private String limitType;
    private Integer limitTimes;
    private Integer usedTimes;
    private Date createTime;
}
