/*
 * Manages personality label templates for each app. It looks up a non-deleted template by name,
 * creates one with its base fields filled from the app id, soft-deletes one by id within an app,
 * and updates name and sort order by id. splitAndInsert combines these: it splits a text on a
 * regex and inserts each name that existSameName does not already find for the current app, so a
 * bulk import skips names that are already stored.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.PersonalityLabelTemplate;
import com.cyvedex.member.persistence.PersonalityLabelTemplateMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonalityLabelTemplateService extends BaseService<PersonalityLabelTemplate>{

    @Autowired
    private PersonalityLabelTemplateMapper mapper;

    @Override
    public CrudMapper<PersonalityLabelTemplate> getMapper() {
        return mapper;
    }

    /**
     * Matches on name, app id and isDeleted = false together; splitAndInsert treats a null return
     * as "no such name yet".
     */
    public PersonalityLabelTemplate existSameName(String name, String appId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("name", name);
        criteria.eq("appId", appId);
        criteria.eq("isDeleted", false);
        return mapper.select(criteria);
    }

    public PersonalityLabelTemplate insert(String name, int sortNumber, String appId){
        PersonalityLabelTemplate template = new PersonalityLabelTemplate();
        BaseDomainUtil.initBaseDomain(template, appId);
        template.setName(name);
        template.setSortNumber(sortNumber);
        mapper.insert(template);
        return template;
    }

    /**
     * Soft delete: only isDeleted and updateTime are set on the template, and updateSelective
     * writes those fields to rows matching both id and appId, so a row with the same id in another
     * app is left untouched.
     */
    public void updateDelete(String id, String appId) {
        PersonalityLabelTemplate template = new PersonalityLabelTemplate();
        Date now = new Date();
        template.setIsDeleted(true);
        template.setUpdateTime(now);
        JpaCriteria criteria = JpaCriteria.builder(template);
        criteria.eq("id", id);
        criteria.eq("appId", appId);
        mapper.updateSelective(criteria);
    }

    /**
     * Matches by id alone, with no app check; updateSelective leaves out the fields that are still
     * null on the new template.
     */
    public void update(String name, int sortNumber, String id) {
        PersonalityLabelTemplate template = new PersonalityLabelTemplate();
        Date now = new Date();
        template.setId(id);
        template.setName(name);
        template.setSortNumber(sortNumber);
        template.setUpdateTime(now);
        mapper.updateSelective(template);
    }

    public void splitAndInsert(String content, String regex) {
        if (StringUtil.isBlank(content)) {
            return;
        }
        // For example, content "calm,kind" with regex "," gives two names; each is checked and, if
        // absent, inserted with sort number 0 for the current app.
        String[] tagNames = content.split(regex);
        for (String tagName : tagNames) {
            PersonalityLabelTemplate personalityLabelTemplate = this.existSameName(tagName, this.getAppId());
            if (personalityLabelTemplate == null) {
                personalityLabelTemplate = this.insert(tagName, 0, this.getAppId());
            }
        }
    }

}
