/*
 * Maps member_tag, linking a memberId to a tagId, with hand-written accessors. Several @Override
 * methods send BaseDomain's updateTime and isDeleted properties to this class's @Transient fields,
 * so values set through them live here. toString reports only this class's fields.
 */
package com.cyvedex.member.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;
import java.util.List;

@JsonInclude(Include.NON_NULL)
@Table(name = "member_tag")
public class MemberTag extends BaseDomain {
    private static final long serialVersionUID = 2343327311596709878L;

    private String memberId;

    private String tagId;

    @Transient
    private Date updateTime;

    @Transient
    private String tagName;

    @Transient
    private Boolean isDeleted;

    /**
     * These lists are never stored and hold only what callers assign. Because of NON_NULL they
     * appear in JSON only when set.
     */
    @Transient
    private List<String> tagIds;

    @Transient
    private List<String> memberIds;

    public String getMemberId() {
        return memberId;
    }

    public String getTagId() {
        return tagId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public List<String> getTagIds() {
        return tagIds;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setTagIds(List<String> tagIds) {
        this.tagIds = tagIds;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }

    /**
     * Built from this class's getters, so updateTime and isDeleted show the transient values
     * above; no other BaseDomain state is printed.
     */
    @Override
    public String toString() {
        return "MemberTag(memberId=" + this.getMemberId() + ", tagId=" + this.getTagId() + ", updateTime=" + this.getUpdateTime() + ", tagName=" + this.getTagName() + ", isDeleted=" + this.getIsDeleted() + ", tagIds=" + this.getTagIds() + ", memberIds=" + this.getMemberIds() + ")";
    }
}
