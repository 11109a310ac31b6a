package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;

import lombok.Getter;
import lombok.Setter;

/**
 * One award in the admin list, deleted ones included, filled from rolling_lottery_award columns;
 * host is not a column and is set afterwards from serverId.
 */
@Getter
@Setter
public class RollingLotteryAwardAdminListResponse implements Storable {
    private String id;
    private String title;
    private String icon;
    @JsonIgnore
    private String serverId;
    private String host;
    private Integer sortNumber;
    private Integer quantity;
    private Integer usedQuantity;
    private Integer rate;
    private Boolean win;
    private String awardType;
    private String awardId;
    private Boolean isDeleted;
}
