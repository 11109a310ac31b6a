/*
 * Builds the admin editor's view of one lottery. The constructor copies the lottery's same-named
 * properties through BeanUtils and converts each award into a RollingLotteryAwardAdminGetResponse.
 */
package com.cyvedex.member.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.domain.RollingLotteryAward;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import org.springframework.beans.BeanUtils;

/**
 * A lottery with its awards for the admin editor. Award hosts are copied as they are, so assemble
 * them before construction.
 */
@Getter
@Setter
public class RollingLotteryAdminGetResponse implements Storable {
    private String id;
    private String title;
    private String content;
    private String cover;
    /**
     * Kept for building the host, but not written to JSON.
     */
    @JsonIgnore
    private String serverId;
    private String host;
    private Date startTime;
    private Date endTime;
    private String limitType;
    private Integer limitTimes;
    private String showType;
    private Integer usedTimes;
    private String status;
    private List<RollingLotteryAwardAdminGetResponse> awards;

    public RollingLotteryAdminGetResponse(RollingLottery lottery, List<RollingLotteryAward> awardList) {
        // Copies readable properties of the lottery onto writable properties of the same name and
        // a compatible type. Properties that the lottery's shown fields do not include, such as
        // awards and host, are not set by this copy.
        BeanUtils.copyProperties(lottery, this);
        // awardList must not be null. An empty list gives an empty awards list, and the order of
        // the awards is kept.
        this.awards = awardList.stream().map(RollingLotteryAwardAdminGetResponse::new).collect(Collectors.toList());
    }
}
