// Stand-in for the platform's base module: the apps (tenants) of the platform.
package com.cyvedex.base.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.persistence.AppMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppService extends CrudService<App> {
    /** App.status of an app in normal operation. */
    private static final int RUNNING = 1;

    @Autowired
    private AppMapper mapper;

    @Override
    public CrudMapper<App> getMapper() {
        return mapper;
    }

    /** Apps in normal operation that are not deleted. */
    public List<App> selectRunningApp() {
        return selectList(JpaCriteria.builder().eq("status", RUNNING).eq("isDeleted", false));
    }
}
