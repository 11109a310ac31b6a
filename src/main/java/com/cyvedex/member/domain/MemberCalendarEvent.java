/*
 * Links a member to a calendar event and stores when and through which channels that member is
 * reminded. These reminder fields are the stored columns of the member_calendar_event table. A
 * second set of @Transient fields carries details of the event itself, filled only when the row is
 * read together with event data. The class overrides the base class's isDeleted and updateTime
 * accessors so that they use fields declared here. Null fields are left out of JSON output, and
 * toString prints only the fields this class declares.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "member_calendar_event")
public class MemberCalendarEvent extends BaseDomain {

	private static final long serialVersionUID = -624461811904723253L;

    private String memberId;
    private String calendarEventId;
    /**
     * The getter returns this Date object itself and does not copy it, so changing the returned
     * value also changes the stored reminder time.
     */
    private Date remaindTime; //提醒时间
    /**
     * The three flags are Boolean, so null counts as neither enabled nor disabled. A check written
     * as Boolean.TRUE.equals(flag) treats null as off and does not throw.
     */
    private Boolean isEnableSmsRemind;
    private Boolean isEnableWxRemind;
    private Boolean isEnableWxTemplateRemind;

    //以下为连表查询得到的日程信息，不写入本表
    @Transient
    private String title;
    @Transient
    private Integer sourceType;
    @Transient
    private String sourceId;
    @Transient
    private String info;
    @Transient
    private String place;
    @Transient
    private String address;
    @Transient
    private Date startTime;
    @Transient
    private Date endTime;
    @Transient
    private String remaindTitle;
    @Transient
    private String remaindInfo;
    @Transient
    private Date updateTime;
    @Transient
    private Boolean isDeleted;

    public String getMemberId() {
        return memberId;
    }

    public String getCalendarEventId() {
        return calendarEventId;
    }

    public Date getRemaindTime() {
        return remaindTime;
    }

    public Boolean getIsEnableSmsRemind() {
        return isEnableSmsRemind;
    }

    public Boolean getIsEnableWxRemind() {
        return isEnableWxRemind;
    }

    public Boolean getIsEnableWxTemplateRemind() {
        return isEnableWxTemplateRemind;
    }

    public String getTitle() {
        return title;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getInfo() {
        return info;
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getRemaindTitle() {
        return remaindTitle;
    }

    public String getRemaindInfo() {
        return remaindInfo;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * getIsDeleted and setIsDeleted both use the isDeleted field declared in this class. Through
     * them, an instance reports the isDeleted value set on this class's own field.
     */
    @Override
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCalendarEventId(String calendarEventId) {
        this.calendarEventId = calendarEventId;
    }

    public void setRemaindTime(Date remaindTime) {
        this.remaindTime = remaindTime;
    }

    public void setIsEnableSmsRemind(Boolean isEnableSmsRemind) {
        this.isEnableSmsRemind = isEnableSmsRemind;
    }

    public void setIsEnableWxRemind(Boolean isEnableWxRemind) {
        this.isEnableWxRemind = isEnableWxRemind;
    }

    public void setIsEnableWxTemplateRemind(Boolean isEnableWxTemplateRemind) {
        this.isEnableWxTemplateRemind = isEnableWxTemplateRemind;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setRemaindTitle(String remaindTitle) {
        this.remaindTitle = remaindTitle;
    }

    public void setRemaindInfo(String remaindInfo) {
        this.remaindInfo = remaindInfo;
    }

    @Override
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * The string is built from this class's own getters, so fields held only by BaseDomain do not
     * appear. Null values print as "null" through string concatenation. A new field has to be
     * added to this string by hand.
     */
    @Override
    public String toString() {
        return "MemberCalendarEvent(memberId=" + this.getMemberId() + ", calendarEventId=" + this.getCalendarEventId() + ", remaindTime=" + this.getRemaindTime() + ", isEnableSmsRemind=" + this.getIsEnableSmsRemind() + ", isEnableWxRemind=" + this.getIsEnableWxRemind() + ", isEnableWxTemplateRemind=" + this.getIsEnableWxTemplateRemind() + ", title=" + this.getTitle() + ", sourceType=" + this.getSourceType() + ", sourceId=" + this.getSourceId() + ", info=" + this.getInfo() + ", place=" + this.getPlace() + ", address=" + this.getAddress() + ", startTime=" + this.getStartTime() + ", endTime=" + this.getEndTime() + ", remaindTitle=" + this.getRemaindTitle() + ", remaindInfo=" + this.getRemaindInfo() + ", updateTime=" + this.getUpdateTime() + ", isDeleted=" + this.getIsDeleted() + ")";
    }

}
