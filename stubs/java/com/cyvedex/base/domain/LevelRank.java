// Stand-in for the platform's base module: one row of a level ranking.
package com.cyvedex.base.domain;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LevelRank {
    private Integer rank;
    private String memberId;
    private Integer level;
    private Integer experience;
}
