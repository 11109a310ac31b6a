package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.domain.RollingLotteryAward;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.BeanUtils;

/**
 * A lottery with its live awards for members. rollTimes is how often the member has rolled,
 * counted per day or in total as limitType says.
 */
@Getter
@Setter
public class RollingLotteryGetResponse implements Storable {
    private String id;
    private String title;
    private String content;
    private String cover;
    @JsonIgnore
    private String serverId;
    private String host;
    private Date startTime;
    private Date endTime;
    private String status;
    private String limitType;
    private Integer limitTimes;
    private int rollTimes;
    private List<RollingLotteryAward> awards;

    public RollingLotteryGetResponse(RollingLottery lottery, List<RollingLotteryAward> awardList) {
        BeanUtils.copyProperties(lottery, this);
        this.awards = awardList;
    }
}
