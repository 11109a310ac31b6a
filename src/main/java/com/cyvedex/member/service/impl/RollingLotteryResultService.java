/*
 * Pages through lottery results with member details by passing the filter values to a mapper query
 * through the Page object.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.RollingLotteryResult;
import com.cyvedex.member.model.response.RollingLotteryResultMember;
import com.cyvedex.member.persistence.RollingLotteryResultMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RollingLotteryResultService extends CrudService<RollingLotteryResult> {

    @Autowired
    private RollingLotteryResultMapper mapper;

    @Override
    public CrudMapper<RollingLotteryResult> getMapper() {
        return mapper;
    }

    /**
     * The name, appellation and phone filters are added only when not blank, each wrapped in %
     * wildcards, e.g. "138" becomes "%138%". The id and the time range are always put, even when
     * null, and the mapper query decides how to treat null.
     */
    public List<RollingLotteryResultMember> selectResultMemberPage(String id, String name, String appellation, String mobilePhoneNumber,
                                 Date startTime, Date endTime, Page page) {
        page.put("id", id);
        if (StringUtil.isNotBlank(name)) {
            page.put("name", "%" + name + "%");
        }
        if (StringUtil.isNotBlank(appellation)) {
            page.put("appellation", "%" + appellation + "%");
        }
        if (StringUtil.isNotBlank(mobilePhoneNumber)) {
            page.put("mobilePhoneNumber", "%" + mobilePhoneNumber + "%");
        }
        page.put("startTime", startTime);
        page.put("endTime", endTime);
        return mapper.selectResultMemberPage(page);
    }
}
