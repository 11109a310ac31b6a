/*
 * Describes one entry of the point leaderboard with appellation, head image, point, rank and
 * index, each null until its setter is called.
 */
package com.cyvedex.member.model.response;

public class PointRankItem {

    private String appellation;
    private String headImage;
    /**
     * The singular name gives the JSON key "point". PointIncrementRankItem and PointRealtimeRank
     * both use "points", so clients reading both shapes must handle the two keys.
     */
    private Integer point;
    private Integer rank;
    /**
     * index is stored apart from rank, and neither is derived from the other here.
     */
    private Integer index;

    public String getAppellation() {
        return appellation;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Integer getPoint() {
        return point;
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

    public void setPoint(Integer point) {
        this.point = point;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "PointRankItem(appellation=" + this.getAppellation() + ", headImage=" + this.getHeadImage() + ", point=" + this.getPoint() + ", rank=" + this.getRank() + ", index=" + this.getIndex() + ")";
    }
}
