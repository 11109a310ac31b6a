// Stand-in for the maker's message template service: wx_msg_template rows.
package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.persistence.WxMsgTemplateMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxMsgTemplateService extends CrudService<WxMsgTemplate> {

    @Autowired
    private WxMsgTemplateMapper mapper;

    @Override
    public CrudMapper<WxMsgTemplate> getMapper() {
        return mapper;
    }
}
