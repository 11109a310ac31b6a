/*
 * Holds totals for coupons: receive and use counts, each counted by times and by persons, plus a
 * use percentage. Unlike the ranking row, each field starts at 0, so a summary that nothing has
 * set serializes zeros rather than nulls.
 */
package com.cyvedex.member.model.response;

public class CouponStatisticSummary {

    private Integer receiveTimes = 0;
    private Integer receivePersons = 0;
    private Integer useTimes = 0;
    private Integer usePersons = 0;
    /**
     * usePercent is an Integer, so it carries only a whole percentage. Any rounding is decided by
     * whatever code computes it before calling the setter.
     */
    private Integer usePercent = 0;

    public Integer getReceiveTimes() {
        return receiveTimes;
    }

    public Integer getReceivePersons() {
        return receivePersons;
    }

    public Integer getUseTimes() {
        return useTimes;
    }

    public Integer getUsePersons() {
        return usePersons;
    }

    public Integer getUsePercent() {
        return usePercent;
    }

    public void setReceiveTimes(Integer receiveTimes) {
        this.receiveTimes = receiveTimes;
    }

    public void setReceivePersons(Integer receivePersons) {
        this.receivePersons = receivePersons;
    }

    public void setUseTimes(Integer useTimes) {
        this.useTimes = useTimes;
    }

    public void setUsePersons(Integer usePersons) {
        this.usePersons = usePersons;
    }

    public void setUsePercent(Integer usePercent) {
        this.usePercent = usePercent;
    }
}
