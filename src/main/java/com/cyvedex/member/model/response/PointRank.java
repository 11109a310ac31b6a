/*
 * Wraps the point leaderboard: a list of PointRankItem entries plus one separate entry. Here that
 * entry is named myRank, which is its JSON key, not rankOfMe as in PointIncrementRank.
 */
package com.cyvedex.member.model.response;

import java.util.List;

public class PointRank {

    private List<PointRankItem> rankList;
    private PointRankItem myRank;

    public List<PointRankItem> getRankList() {
        return rankList;
    }

    public PointRankItem getMyRank() {
        return myRank;
    }

    public void setRankList(List<PointRankItem> rankList) {
        this.rankList = rankList;
    }

    public void setMyRank(PointRankItem myRank) {
        this.myRank = myRank;
    }

    @Override
    public String toString() {
        return "PointRank(rankList=" + this.getRankList() + ", myRank=" + this.getMyRank() + ")";
    }
}
