// Stand-in for the platform's base module: calendar events published by other modules.
package com.cyvedex.base.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.CalendarEvent;
import com.cyvedex.base.persistence.CalendarEventMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CalendarEventService extends CrudService<CalendarEvent> {
    @Autowired
    private CalendarEventMapper mapper;

    @Override
    public CrudMapper<CalendarEvent> getMapper() {
        return mapper;
    }

    /** The newest event of the source, or null. */
    public CalendarEvent selectBySourceId(String sourceId) {
        return select(JpaCriteria.builder().eq("sourceId", sourceId).orderBy("createTime desc"));
    }
}
