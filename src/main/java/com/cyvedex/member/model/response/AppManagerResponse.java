/*
 * Plain response holder for an app manager entry, exposing id, creation time, appellation and head
 * image through getters and setters; it has no constructor logic, so every field starts null until
 * set.
 */
package com.cyvedex.member.model.response;

import java.util.Date;

public class AppManagerResponse {
    private String id;
    private Date createTime;
    private String appellation;
    private String headImage;

    public String getId() {
        return id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
