/*
 * Wraps a point-increase leaderboard: a list of PointIncrementRankItem entries plus a single
 * rankOfMe entry. That entry is kept in its own field rather than looked up in the list. toString
 * delegates to the list's and the entry's own toString.
 */
package com.cyvedex.member.model.response;

import java.util.List;

public class PointIncrementRank {

    private List<PointIncrementRankItem> rankList;
    private PointIncrementRankItem rankOfMe;

    public List<PointIncrementRankItem> getRankList() {
        return rankList;
    }

    public PointIncrementRankItem getRankOfMe() {
        return rankOfMe;
    }

    public void setRankList(List<PointIncrementRankItem> rankList) {
        this.rankList = rankList;
    }

    public void setRankOfMe(PointIncrementRankItem rankOfMe) {
        this.rankOfMe = rankOfMe;
    }

    @Override
    public String toString() {
        return "PointIncrementRank(rankList=" + this.getRankList() + ", rankOfMe=" + this.getRankOfMe() + ")";
    }
}
