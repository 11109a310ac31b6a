/*
 * Describes one entry of a realtime point ranking. Its field names and types match
 * PointIncrementRankItem exactly, so both serialize to the same JSON shape and can be copied into
 * each other by property name.
 */
package com.cyvedex.member.model.response;

public class PointRealtimeRank {

    private String appellation;
    private String headImage;
    private Integer points;
    private Integer rank;

    /**
     * Although index stands apart from the other fields, it is an ordinary property: it is
     * serialized, set by setIndex and printed by toString.
     */
    private Integer index;

    public String getAppellation() {
        return appellation;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Integer getPoints() {
        return points;
    }

    public Integer getRank() {
        return rank;
    }

    public Integer getIndex() {
        return index;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "PointRealtimeRank(appellation=" + this.getAppellation() + ", headImage=" + this.getHeadImage() + ", points=" + this.getPoints() + ", rank=" + this.getRank() + ", index=" + this.getIndex() + ")";
    }
}
