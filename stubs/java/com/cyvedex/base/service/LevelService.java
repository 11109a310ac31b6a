// Stand-in for the platform's base module: members' levels and their ranking.
package com.cyvedex.base.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Level;
import com.cyvedex.base.domain.LevelRank;
import com.cyvedex.base.persistence.LevelMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LevelService extends CrudService<Level> {
    @Autowired
    private LevelMapper mapper;

    @Override
    public CrudMapper<Level> getMapper() {
        return mapper;
    }

    /** The member's level of this type, or null (also for a blank memberId). */
    public Level selectByType(String memberId, Integer type, String appId) {
        if (StringUtils.isBlank(memberId)) {
            return null;
        }
        return select(JpaCriteria.builder().eq("memberId", memberId).eq("type", type).eq("appId", appId));
    }

    /** The first size members of this type by experience, ranked from 1. */
    public List<LevelRank> selectRank(Integer type, Integer size, String appId) {
        Page page = new Page();
        page.setCount(false);
        page.setPageNum(1);
        page.setPageSize(size);
        page.eq("type", type).eq("appId", appId).orderBy("experience DESC, createTime ASC");
        List<LevelRank> list = selectList(page, LevelRank.class);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setRank(i + 1);
        }
        return list;
    }
}
