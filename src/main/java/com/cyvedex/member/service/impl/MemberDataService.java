/*
 * Gives MemberDataMapper to BaseService through getMapper, so MemberData gets only the inherited
 * CRUD operations, with nothing added here.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.MemberData;
import com.cyvedex.member.persistence.MemberDataMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户数据
 */
@Service
public class MemberDataService extends BaseService<MemberData>  {

    @Autowired
    private MemberDataMapper memberDataMapper;

    @Override
    public CrudMapper<MemberData> getMapper() {
        return memberDataMapper;
    }



}
