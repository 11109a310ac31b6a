/*
 * Carries the single ranking record named OfMe for the realtime ranking: appellation, head image,
 * point, totalPoint and rank. Unlike PointRealtimeRank it has no index, and it uses the singular
 * key "point" rather than "points".
 */
package com.cyvedex.member.model.response;

public class PointRealtimeRankOfMe {

    private String appellation;
    private String headImage;
    /**
     * point and totalPoint are separate values that are set independently. No code here adds one
     * to the other or compares them.
     */
    private Integer point;
    private Integer totalPoint;
    private Integer rank;

    public String getAppellation() {
        return appellation;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Integer getPoint() {
        return point;
    }

    public Integer getTotalPoint() {
        return totalPoint;
    }

    public Integer getRank() {
        return rank;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setTotalPoint(Integer totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "PointRealtimeRankOfMe(appellation=" + this.getAppellation() + ", headImage=" + this.getHeadImage() + ", point=" + this.getPoint() + ", totalPoint=" + this.getTotalPoint() + ", rank=" + this.getRank() + ")";
    }
}
