/*
 * Manages per-member personality labels for the current app, stored as rows with a soft-delete
 * flag. Labels are added singly or in batches, renamed or soft-deleted by name across members, and
 * grouped by member for display. Batch creation caps a member at three live labels and skips names
 * the member already holds. Excel import also makes sure a same-named label template exists for
 * the app. Bulk renames and deletes ask MemberService which members belong to the current app, and
 * they touch only those members' labels.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.PersonalityLabel;
import com.cyvedex.member.domain.PersonalityLabelTemplate;
import com.cyvedex.member.model.HasMemberId;
import com.cyvedex.member.persistence.PersonalityLabelMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PersonalityLabelService extends BaseService<PersonalityLabel>{
    @Autowired
    private PersonalityLabelMapper mapper;

    @Autowired
    private PersonalityLabelTemplateService personalityLabelTemplateService;
    @Autowired
    private MemberService memberService;

    public CrudMapper<PersonalityLabel> getMapper(){
        return mapper;
    }

    /**
     * Returns the member's non-deleted label with exactly this name; callers treat a null result
     * as "no such label".
     */
    public PersonalityLabel existSameName(String name,String memberId){
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("name", name);
        criteria.eq("memberId",memberId);
        criteria.eq("isDeleted", false);
        return mapper.select(criteria);
    }

    /**
     * Counts only the member's non-deleted labels; insertBatch compares this with its limit of 3.
     */
    public int existQuantity(String memberId){
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("memberId",memberId);
        criteria.eq("isDeleted", false);
        return mapper.selectCount(criteria);
    }

    /**
     * Builds and inserts a live label for the current app with a new UUID id, using one timestamp
     * for both create and update time; the inserted object is returned.
     */
    public PersonalityLabel insert(String name,int sortNumber,String memberId){
        PersonalityLabel label = new PersonalityLabel();
        Date now = new Date();
        label.setCreateTime(now);
        label.setId(SequenceUtil.createUuid());
        label.setIsDeleted(false);
        label.setAppId(getAppId());
        label.setMemberId(memberId);
        label.setName(name);
        label.setSortNumber(sortNumber);
        label.setUpdateTime(now);
        mapper.insert(label);
        return  label;
    }

    /**
     * Soft delete: it sets isDeleted and the update time only on a row matching both id and
     * memberId, so an id belonging to another member changes nothing.
     */
    public void updateDelete(String id, String memberId){
        PersonalityLabel label = new PersonalityLabel();
        Date now = new Date();
        label.setIsDeleted(true);
        label.setUpdateTime(now);
        JpaCriteria criteria = JpaCriteria.builder(label);
        criteria.eq("id", id);
        criteria.eq("memberId",memberId);
        mapper.updateSelective(criteria);
    }

    /**
     * Renames and re-sorts by id alone, with no member or app check.
     */
    public void update(String name,int sortNumber,String id){
        PersonalityLabel label = new PersonalityLabel();
        Date now = new Date();
        label.setId(id);
        label.setName(name);
        label.setSortNumber(sortNumber);
        label.setUpdateTime(now);
        mapper.updateSelective(label);
    }

    /**
     * Groups the given members' labels by member id, in the order from transferOrderBy with the
     * alias prefix l. applied. An empty input skips the query and returns an empty map. Members
     * with no labels get no key.
     */
    public Map<String,List<PersonalityLabel>> selectMapInMemberIdList(List<? extends HasMemberId> list, String labelOrderBy){
        Map<String,List<PersonalityLabel>> map = new HashMap<>();
        if(Checker.listNotEmpty(list)){
            String orderBy = transferOrderBy(labelOrderBy,"l.");
            List<PersonalityLabel> labelList = mapper.selectListInMemberIdList(list,orderBy);
            if(Checker.listNotEmpty(labelList)){
                for(PersonalityLabel label : labelList){
                    String memberId = label.getMemberId();
                    List<PersonalityLabel> memberLabelList = map.get(memberId);
                    if(memberLabelList == null){
                        memberLabelList = new ArrayList<>(8);
                    }
                    memberLabelList.add(label);
                    map.put(memberId, memberLabelList);
                }
            }
        }
        return map;
    }

	@Transactional
	public void importExcel(String memberId, String[] tagsNames) {
		for (String tagName : tagsNames) {
			PersonalityLabelTemplate personalityLabelTemplate = personalityLabelTemplateService.existSameName(tagName,getAppId());
			if(null == personalityLabelTemplate) {
				personalityLabelTemplate = personalityLabelTemplateService.insert(tagName, 0, getAppId());
			}
			PersonalityLabel personalityLabel = existSameName(tagName, memberId);
			if(personalityLabel == null) {
		    	personalityLabel = insert(tagName, 0, memberId);
			}
		}
	}
	/**
	 * Maps an order key to an ORDER BY fragment: newFirst gives create_time DESC, while
	 * smallSortNumberFirst, any other key or null gives sort_number ASC. A non-blank alias is
	 * prefixed, so alias l. with newFirst yields l.create_time DESC.
	 */
	public String transferOrderBy(String orderBy, String alias){
		String tableName = "";
		if(StringUtil.isNotBlank(alias)){
			tableName = alias;
		}
		if(StringUtil.equals(orderBy, "smallSortNumberFirst")){
			return tableName + "sort_number ASC";
		}else if(StringUtil.equals(orderBy, "newFirst")){
			return tableName + "create_time DESC";
		}
		return tableName + "sort_number ASC";
	}
	@Transactional
	public Integer insertBatch(List<String> memberIds, String newName) {
		int row = 0;
		for(String memberId : memberIds) {
			PersonalityLabel label = existSameName(newName,memberId);
			int quantity = existQuantity(memberId);
			if(quantity >= 3 || null != label) {
				continue;
			}else {
				insert(newName, 0,memberId);
				row += 1;
			}
		}
		return row;
	}

	@Transactional
	public Integer deleteOldLabelAndTransferNewLabel(boolean isNeed,String oldName,String newName) {
		int row = 0;
		if(isNeed) {
			row =transferNewLabelOnOldLabel(oldName, newName, getAppId());
		}
		// Member ids come from labels of any app and any delete state, and are then narrowed to
		// members of the current app.
		List<String> memberIds = this.selectList(JpaCriteria.builder().select("memberId").eq("name", oldName),String.class);
        List<Member> members = memberService.selectList(JpaCriteria.builder().eq("appId", getAppId())
                .in("id", memberIds.toArray()));
		Set<String> memberIdSet = members.stream().map(GenericDomain::getId).collect(Collectors.toSet());
		PersonalityLabel label = new PersonalityLabel();
        Date now = new Date();
        label.setIsDeleted(true);
        label.setUpdateTime(now);
		JpaCriteria criteria = JpaCriteria.builder(label);
		// Matches by member id and old name only, so labels renamed above no longer carry oldName
		// and are left alone.
		mapper.updateSelective(criteria.in("memberId", memberIdSet.toArray()).eq("name",oldName));
		return row;
	}

	/**
	 * Renames live oldName labels to the new name for members of the current app and returns the
	 * number of rows updated. The appId argument filters the labels, while the member narrowing
	 * uses getAppId().
	 */
	public Integer transferNewLabelOnOldLabel(String oldName, String name, String appId) {
		int row = 0;
		List<String> memberIds = this.selectList(JpaCriteria.builder().select("memberId").eq("name", oldName),String.class);
        List<Member> members = memberService.selectList(JpaCriteria.builder().eq("appId", getAppId())
                .in("id", memberIds.toArray()));
		Set<String> memberIdSet = members.stream().map(GenericDomain::getId).collect(Collectors.toSet());
		List<PersonalityLabel> personalityLabels = this.selectList(JpaCriteria.builder().eq("appId",appId).eq("name", oldName)
				.eq("isDeleted", false).in("memberId",memberIdSet.toArray()));
        for(PersonalityLabel e : personalityLabels) {
			// A member who already has a label of the new name is not given a second one.
			if (existSameName(name, e.getMemberId()) != null) {
				continue;
			}
			e.setName(name);
			e.setUpdateTime(new Date());
			JpaCriteria criteria = JpaCriteria.builder(e);
			int i = mapper.updateSelective(criteria.eq("id",e.getId()));
			row += i;
		}
		return row;
	}

	/**
	 * Soft-deletes every label of the member except the listed ids. A null or empty list, or one
	 * whose first element is null, soft-deletes all of the member's labels.
	 */
	public void updateDeleteNotIds(String memberId, List<String> ids) {
		if(ids == null || ids.isEmpty() || ids.get(0) == null) {
			mapper.updateSelective(JpaCriteria.builder().set("isDeleted",true).eq("memberId",memberId));
		} else {
			mapper.updateSelective(JpaCriteria.builder().set("isDeleted",true).eq("memberId",memberId).notIn("id", ids.toArray()));
		}
	}
}
