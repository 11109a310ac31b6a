/*
 * Links members to tags through MemberTag rows and gives BaseService the tag mapper for its
 * generic insert, select and delete calls. Single links are inserted directly. The two bulk
 * methods build one candidate MemberTag per id, drop each member and tag pair that notExist finds
 * already stored, and batch-insert the rest.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberTag;
import com.cyvedex.member.persistence.MemberTagMapper;
import com.cyvedex.member.service.IMemberTagService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberTagService extends BaseService<MemberTag> implements IMemberTagService{
	@Autowired
	private MemberTagMapper memberTagMapper;
	public CrudMapper<MemberTag> getMapper(){
		return memberTagMapper;
	}
	@Override
	public MemberTag create(String memberId, String tagId) {
		MemberTag memberTag= new MemberTag();
		memberTag.setMemberId(memberId);
		memberTag.setTagId(tagId);
		return memberTag;
	}

	@Override
	public void addTagOnMember(String tagId,String memberId){
		MemberTag memberTag = new MemberTag();
		memberTag.setMemberId(memberId);
		memberTag.setTagId(tagId);
		super.insert(memberTag);
	}

	@Override
	public void delete(String memberTagId) {
		super.deleteById(memberTagId);
	}

	public List<MemberTag> listByMemberId(String memberId){
		return memberTagMapper.listByMemberId(memberId);
	}

	@Override
	public void addTagsOnMember(MemberTag memberTag){
		List<String> tagIds = memberTag.getTagIds();
		String memberId = memberTag.getMemberId();
		List<MemberTag> memberTags = new ArrayList<>(tagIds.size());
		for(String tagId : tagIds){
			MemberTag memberTagTemp = this.create(memberId, tagId);
			if(notExist(memberTagTemp)){
				memberTags.add(memberTagTemp);
			}
		}
		super.insertBatch(memberTags);
	}

	@Override
	public void addTagOnMembers(MemberTag memberTag){
		List<String> memberIds = memberTag.getMemberIds();
		String tagId = memberTag.getTagId();
		List<MemberTag> memberTags = new ArrayList<>(memberIds.size());
		for(String memberId : memberIds){
			MemberTag memberTagTemp = this.create(memberId, tagId);
			if(notExist(memberTagTemp)){
				memberTags.add(memberTagTemp);
			}
		}
		super.insertBatch(memberTags);
	}

	/**
	 * True when no stored row has this member id and tag id pair; no deletion flag is considered.
	 */
	private Boolean notExist(MemberTag memberTag){
		MemberTag select = super.select(JpaCriteria.builder().eq("memberId", memberTag.getMemberId())
		.eq("tagId",memberTag.getTagId()));
		if(null == select){
			return true;
		}
		return false;
	}
}
