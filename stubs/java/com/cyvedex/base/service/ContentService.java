// Stand-in for the platform's base module: rich-text content rows.
package com.cyvedex.base.service;

import com.cyvedex.base.domain.Content;
import com.cyvedex.base.persistence.ContentMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SequenceUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ContentService extends BaseService<Content> {
    @Autowired
    private ContentMapper mapper;

    @Override
    public CrudMapper<Content> getMapper() {
        return mapper;
    }

    /** A new, not yet saved content with its id already set. */
    public Content create(String text, String appId) {
        Content content = new Content();
        content.setId(SequenceUtil.createUuid());
        content.setAppId(appId);
        content.setContent(text);
        Date now = new Date();
        content.setCreateTime(now);
        content.setUpdateTime(now);
        content.setIsDeleted(false);
        return content;
    }
}
