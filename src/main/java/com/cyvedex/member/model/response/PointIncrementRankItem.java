/*
 * Describes one entry of the point-increase leaderboard: a display appellation, a head image, a
 * point count and two position numbers. Every field is null until its setter runs.
 */
package com.cyvedex.member.model.response;

public class PointIncrementRankItem {

    private String appellation;
    private String headImage;
    /**
     * The property is named points (plural), so its JSON key is "points". PointRankItem uses
     * "point", so a copy by property name between the two classes skips this value.
     */
    private Integer points;
    /**
     * rank and index are set independently. Nothing in this class keeps them in step or fixes
     * where either one starts counting.
     */
    private Integer rank;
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
        return "PointIncrementRankItem(appellation=" + this.getAppellation() + ", headImage=" + this.getHeadImage() + ", points=" + this.getPoints() + ", rank=" + this.getRank() + ", index=" + this.getIndex() + ")";
    }
}
