// Stand-in for the platform's base module: single articles.
package com.cyvedex.base.service;

import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.persistence.SingleContentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SingleContentService extends CrudService<SingleContent> {
    @Autowired
    private SingleContentMapper mapper;

    @Override
    public CrudMapper<SingleContent> getMapper() {
        return mapper;
    }
}
