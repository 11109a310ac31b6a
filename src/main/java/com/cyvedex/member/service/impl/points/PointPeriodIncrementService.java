/*
 * Spring service that gives CRUD access to per-member point increments stored by period, handing
 * PointPeriodIncrementMapper to the inherited CrudService operations through getMapper.
 */
package com.cyvedex.member.service.impl.points;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.points.PointPeriodIncrement;
import com.cyvedex.member.persistence.points.PointPeriodIncrementMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PointPeriodIncrementService extends CrudService<PointPeriodIncrement>
{
    @Autowired
    private PointPeriodIncrementMapper mapper;

    @Override
    public CrudMapper<PointPeriodIncrement> getMapper()
    {
        return mapper;
    }

    private PointPeriodIncrement selectByPeriod(String memberId, String startDay, String endDay)
    {
        // Matches on member (stored as userId), start day and end day, and mapper.select returns a
        // single PointPeriodIncrement for those three equalities.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("userId", memberId);
        criteria.eq("startDay", startDay);
        criteria.eq("endDay", endDay);
        return mapper.select(criteria);
    }

    public void savePointIncrementPeriod(String memberId)
    {
    }

}
