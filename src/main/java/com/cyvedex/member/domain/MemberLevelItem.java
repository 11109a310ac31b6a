/*
 * Maps member_level_item with hand-written accessors instead of Lombok. It implements Serializable
 * directly rather than extending BaseDomain, so it declares its own key and creation time.
 */
package com.cyvedex.member.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.Date;

@Table(name = "member_level_item")
public class MemberLevelItem implements Serializable {

    @Id
    private String id;

    private String memberId;

    private Integer level;

    private Date createTime;

    private Boolean recent;

    private Boolean isReaded;

    private String appId;

    @Transient
    private String username;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Boolean getRecent() {
        return recent;
    }

    public void setRecent(Boolean recent) {
        this.recent = recent;
    }

    /**
     * The getIsReaded/setIsReaded pair makes the bean property name isReaded, the same as the
     * field.
     */
    public Boolean getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(Boolean isReaded) {
        this.isReaded = isReaded;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
