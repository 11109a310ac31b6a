/*
 * Spring service giving CRUD over AppManagerRegistQrcode records; the inherited CrudService
 * operations run through the mapper returned by getMapper.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.AppManagerRegistQrcode;
import com.cyvedex.member.persistence.AppManagerRegistQrcodeMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppManagerRegistQrcodeService extends CrudService<AppManagerRegistQrcode> {
    @Autowired
    private AppManagerRegistQrcodeMapper mapper;

    /**
     * CrudService reaches the database only through this method, so the injected field must be set
     * before any inherited call.
     */
    @Override
    public CrudMapper<AppManagerRegistQrcode> getMapper() {
        return mapper;
    }

}
