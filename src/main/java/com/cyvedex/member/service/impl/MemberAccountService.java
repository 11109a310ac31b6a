/*
 * Builds and looks up member login accounts. Each row is tied to a member by memberId and told
 * apart by an integer type: mobile, WeChat, open WeChat or program. Its username holds the mobile
 * number, openId or unionId. The four create methods only build unsaved objects through one shared
 * factory, while insertMobileAccountAndBindAccount both inserts and rewires a row in one
 * transaction. Lookups chain JpaCriteria equality filters and pass them to MemberAccountMapper,
 * which getMapper also gives to BaseService for the inherited CRUD calls. Some lookups are scoped
 * by the getAppId value, some take an app id, and some use none.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.AccountBindStatusEnum;
import com.cyvedex.member.enums.AccountTypeEnum;
import com.cyvedex.member.persistence.MemberAccountMapper;
import com.cyvedex.member.service.IMemberAccountService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.AuthenticationUser;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会员账号
 *
 */
@Service
@SuppressWarnings("unchecked")
public class MemberAccountService extends BaseService<MemberAccount> implements IMemberAccountService{

	@Autowired
	private MemberAccountMapper memberAccountMapper;
	@Autowired
	protected AuthenticationUser authenticationUser;

	@Override
	public CrudMapper<MemberAccount> getMapper() {
		return memberAccountMapper;
	}
	
	/**
	 * Shared factory for every account type. It sets a fresh UUID id, unbound status, a
	 * not-deleted flag and both timestamps, and stores a second random UUID as the password, so no
	 * caller supplies one. Nothing is saved here.
	 */
	private static MemberAccount createAccount(int type,String userName,String memberId,String appId){
		MemberAccount account = new MemberAccount();
		account.setAppId(appId);
		account.setId(SequenceUtil.createUuid());
		account.setMemberId(memberId);
		// New accounts start UNBIND. In this class only insertMobileAccountAndBindAccount switches
		// a new account to BINDED.
		account.setBindStatus(AccountBindStatusEnum.UNBIND.value());
		account.setCreateTime(new Date());
		account.setIsDeleted(false);
		account.setPassword(SequenceUtil.createUuid());
		account.setType(type);
		account.setUpdateTime(new Date());
		account.setUsername(userName);
		return account;
	}
	
	@Override
	public MemberAccount createMobileAccount(String mobile,String memberId,String appId){
		return createAccount(AccountTypeEnum.MOBILE.value(),mobile,memberId,appId);
	}

	@Override
	public MemberAccount createWechatAccount(String openId, String memberId, String appId) {
		return createAccount(AccountTypeEnum.WECHAT.value(),openId,memberId,appId);
	}

	@Override
	public MemberAccount createOpenWechatAccount(String unionId, String memberId, String appId) {

		return createAccount(AccountTypeEnum.OPEN_WECHAT.value(),unionId,memberId,appId);
	}

	@Override
	public MemberAccount createProgramAccount(String openId, String memberId, String appId) {
		return createAccount(AccountTypeEnum.PROGRAM.value(),openId,memberId,appId);
	}

	@Override
	public int updateMobileAccount(String mobile, String memberId){
		// The record carries only the new username and update time. The criteria limit the update
		// to this member's MOBILE rows in any app, and the mapper's result is returned as is.
		MemberAccount record = new MemberAccount();
		record.setUsername(mobile);
		record.setUpdateTime(new Date());
		JpaCriteria jpaCriteria = JpaCriteria.builder(record).eq("type", AccountTypeEnum.MOBILE.value())
			.eq("memberId", memberId);
		return memberAccountMapper.updateSelective(jpaCriteria);
	}

	@Override
	public MemberAccount selectWechatAccount(String memberId){
		JpaCriteria jpaCriteria = JpaCriteria.builder()
			.eq("memberId", memberId).eq("type", AccountTypeEnum.WECHAT.value());
		List<MemberAccount> accountList = memberAccountMapper.selectList(jpaCriteria);
		// WeChat rows are read as a list and the first is returned, so several rows for one member
		// are tolerated. No ordering is given, so which row comes first is up to the database.
		// Null means none.
		if(accountList != null && accountList.size() > 0){
			return accountList.get(0);
		}
		return null;
	}

	public List<String> selectWechatOpenId(List<String> memberIdList) {
		return memberAccountMapper.selectWechatOpenId(memberIdList);
	}

	public MemberAccount selectMiniProgramAccount(String memberId) {
		return selectProgramAccount(memberId);
	}

	@Override
	public MemberAccount selectMobileAccount(String memberId) {
		// Unlike the WeChat and program lookups, this uses the single-row select, so handling of
		// several MOBILE rows depends on the mapper.
		JpaCriteria jpaCriteria = JpaCriteria.builder().eq("memberId", memberId).eq("type",AccountTypeEnum.MOBILE.value());
		return memberAccountMapper.select(jpaCriteria);
	}

	@Override
	public MemberAccount selectOpenWechatAccount(String memberId) {
		JpaCriteria jpaCriteria = JpaCriteria.builder().eq("memberId", memberId).eq("type",AccountTypeEnum.OPEN_WECHAT.value());
		return memberAccountMapper.select(jpaCriteria);
	}


	@Override
	public MemberAccount selectProgramAccount(String memberId) {
		JpaCriteria jpaCriteria = JpaCriteria.builder().eq("memberId", memberId).eq("type",AccountTypeEnum.PROGRAM.value());
		List<MemberAccount> accountList = memberAccountMapper.selectList(jpaCriteria);
		if(accountList != null && accountList.size() > 0){
			return accountList.get(0);
		}
		return null;
	}

	@Override
	public MemberAccount selectByUsername(String username){
		// Scopes the lookup to the app id from getAppId.
		return this.selectByUsername(username, this.getAppId());
	}

	public MemberAccount selectByUsername(String username,String appId){
		JpaCriteria criteria = JpaCriteria.builder().eq("username", username).eq("appId",appId);
		return memberAccountMapper.select(criteria);
	}

	public MemberAccount selectByMemberId(String memberId) {
		// There is no type filter, so any account type of the member in the current app can match
		// this single-row select.
		return super.select(JpaCriteria.builder().eq("appId", this.getAppId()).eq("memberId",memberId));
	}

	@Override
	public MemberAccount selectJoinMemberByUsername(String username){
		return memberAccountMapper.selectJoinMemberByUsername(username, this.getAppId());
	}
	
	@Override
	public List<MemberAccount> selectAllAccountByUsername(String username, String appId){
		return memberAccountMapper.selectAllAccountByUsername(username, appId);
	}
	
	@Transactional
	@Override
	public int insertMobileAccountAndBindAccount(String memberId, String mobile, String memberAccountId){
		//绑定手机号
		MemberAccount mobileAccount = createMobileAccount(mobile, memberId, this.getAppId());
		mobileAccount.setBindStatus(AccountBindStatusEnum.BINDED.value());
		this.insert(mobileAccount);
		
		//更新原帐号
		JpaCriteria criteria = JpaCriteria.builder()
			.set("memberId", memberId)
			.set("bindStatus", AccountBindStatusEnum.BINDED.value())
			.eq("id", memberAccountId);
		return memberAccountMapper.updateSelective(criteria);
	}

	public String selectMobileByOpenId(String openId, String appId) {
		return memberAccountMapper.selectMobileByOpenId(openId, appId);
	}

	public String selectUnionIdByOpenId(String openId) {
		return memberAccountMapper.selectUnionIdByOpenId(openId);
	}

}
