/*
 * Manages members scoped by an application id. It builds unsaved Member records from WeChat
 * profile data and creates their login accounts through IMemberAccountService. It then persists
 * both through MemberMapper and MemberAccountMapper, mostly inside one transaction. A new member's
 * initial status comes from getMemberStatus, which reads two cached config values for the current
 * app. Members are cached in Redis under keys from getCacheKey: getCacheByMemberId fills the cache
 * on a miss, and saveOrUpdateMemberAndAccount writes through with setCacheMember. Updates build a
 * fresh Member holding only the id and the changed fields and hand it to updateSelective.
 */
package com.cyvedex.member.service.impl;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.enums.ConfigEnum;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.AccountBindStatusEnum;
import com.cyvedex.member.enums.MemberSexEnum;
import com.cyvedex.member.enums.MemberStatusEnum;
import com.cyvedex.member.model.HasMemberId;
import com.cyvedex.member.persistence.MemberAccountMapper;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.member.service.IMemberAccountService;
import com.cyvedex.member.service.IMemberService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service

public class MemberService extends BaseService<Member> implements IMemberService{
	private final static Logger log = LoggerFactory.getLogger(MemberService.class);
	/**
	 * App id that createByWechat stamps on every new member; each caller in this class that knows
	 * the real app id overwrites it before inserting.
	 */
	private static final String DEFAULT_APP_ID = "default";
	@Autowired
	private MemberMapper memberMapper;
	@Autowired
	private MemberAccountMapper memberAccountMapper;
	@Autowired
	protected AuthenticationUser authenticationUser;
	@Autowired
	private IMemberAccountService memberAccountService;
	@Autowired
	private ConfigService configService;
	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;

	/**
	 * Passes the id list straight to the mapper; no app id or deletion filter is added here.
	 */
	public List<Member> selectListByIds(List<String> idList){
		return memberMapper.selectListByIds(idList);
	}

	@Override
	public List<Member> page(Page page) {
		// Adds the current app id as the page parameter appId before the mapper query runs.
		page.put("appId", getAppId());
		return memberMapper.page(page);
	}

	@Override
	public List<Member> pageByJpa(Page page) {
		// Keeps only non-deleted members of the current app, adds like filters on appellation and
		// mobilePhoneNumber, and sorts newest first.
		page.eq("isDeleted", false)
			.eq("appId",getAppId())
			.like("appellation").like("mobilePhoneNumber")
			.orderBy("createTime desc");
		return  memberMapper.selectPage(page);
	}

	@Override
	@Transactional
	public String transferVisitorToMember(String openId,String unionId,String wechatNickname,String headImage,Integer sex,String appId){
		// A null sex becomes UNKNOWN so the stored member always has a sex value.
		if(sex == null){
			sex = MemberSexEnum.UNKNOWN.value();
		}
		Member member = createByWechat(wechatNickname,headImage,sex);
		member.setAppId(appId);
		// The id is generated in createByWechat before any insert, so the accounts can reference
		// the member before its row exists.
		String memberId = member.getId();
		//创建账号
		MemberAccount wechatAccount = memberAccountService.createWechatAccount(openId,memberId,appId);
		wechatAccount.setAppId(appId);
		//保存会员
		memberMapper.insert(member);
		//保存账号
		memberAccountMapper.insert(wechatAccount);
		if(StringUtil.isNotBlank(unionId)){
			MemberAccount openWechatAccount = memberAccountService.createOpenWechatAccount(unionId,memberId,appId);
			openWechatAccount.setAppId(appId);
			memberAccountMapper.insert(openWechatAccount);
		}
		return member.getId();
	}

	@Override
	@Transactional
	public void bindMobileToWechatAccount(String mobile,String appId, MemberAccount wechatAccount) {
		String memberId = wechatAccount.getMemberId();
		MemberAccount mobileAccount = memberAccountService.createMobileAccount(mobile, memberId,appId);
		mobileAccount.setAppId(appId);
		mobileAccount.setBindStatus(AccountBindStatusEnum.BINDED.value());
		//保存账号
		memberAccountMapper.insert(mobileAccount);
		//修改会员手机号
		updateMobile(mobile,memberId);
	}

	@Override
	public void bindWechatToMobileAccount(String openId,String appId,MemberAccount mobileAccount){
		String memberId = mobileAccount.getMemberId();
		//创建账号
		MemberAccount wechatAccount = memberAccountService.createWechatAccount(openId,memberId,appId);
		wechatAccount.setAppId(appId);
		wechatAccount.setBindStatus(AccountBindStatusEnum.BINDED.value());
		memberAccountMapper.insert(wechatAccount);
	}

	@Override
	@Transactional
	public void registInWechatWithMobile(String openId,String unionId,String appId,String wechatNickname,String headImage,Integer sex,String mobile){
		if(sex == null){
			sex = MemberSexEnum.UNKNOWN.value();
		}
		if(StringUtil.isBlank(wechatNickname)){
			wechatNickname = "匿名";
		}
		// 生成会员
		Member member = createByWechat(wechatNickname,headImage,sex);
		member.setAppId(appId);
		member.setMobilePhoneNumber(mobile);
		String memberId = member.getId();

		// 填写账号体系
		MemberAccount wechatAccount = memberAccountService.createWechatAccount(openId,memberId,appId);
		MemberAccount mobileAccount = memberAccountService.createMobileAccount(mobile,memberId,appId);

		MemberAccount openWechatAccount = null;
		if(StringUtil.isNotBlank(unionId)){
			openWechatAccount = memberAccountService.createOpenWechatAccount(unionId,memberId,appId);
		}

		registInWechatWithMobile(member,wechatAccount,mobileAccount,openWechatAccount);
	}

	@Transactional
	public void registInWechatWithMobile(Member member,MemberAccount wechatAccount,MemberAccount mobileAccount, MemberAccount openWechatAccount){
		//保存会员
		memberMapper.insert(member);
		//保存账号
		if(mobileAccount != null){
			memberAccountMapper.insert(mobileAccount);
		}
		if(wechatAccount != null) {
			memberAccountMapper.insert(wechatAccount);
		}
		if(openWechatAccount != null){
			memberAccountMapper.insert(openWechatAccount);
		}
	}

	@Override
	public Member createByWechat(String nickname,String headImage,Integer sex){
		Member member = new Member();
		member.setAppId(DEFAULT_APP_ID);
		member.setId(SequenceUtil.createUuid());
		member.setAppellation(nickname);
		member.setBirthday(null);
		member.setCardNumber(null);
		member.setCreateTime(new Date());
		member.setHeadImage(headImage);
		member.setIsDeleted(false);
		member.setIsFrozen(false);
		member.setMobilePhoneNumber(null);
		member.setNote(null);
		member.setNumber(SequenceUtil.createRandomNumberSequence(12));
		member.setSex(sex);
		member.setUpdateTime(new Date());
		member.setIdentity(0);
		member.setLevel(0);
		// Status is computed from the app's config at creation time, so the same call can yield
		// different statuses after the config changes.
		member.setStatus(getMemberStatus());
		return member;
	}

	@Override
	public int updateBasicInformation(String appellation,String name,String birthday,String headImage,Integer sex,String cardNumber,String note,String id){
		Member member = new Member();
		if(StringUtil.isNotBlank(appellation)){
			member.setAppellation(appellation);
		}
		if(StringUtil.isNotBlank(name)){
			member.setName(name);
		}
		if(StringUtil.isNotBlank(birthday)){
			member.setBirthday(birthday);
		}
		if(StringUtil.isNotBlank(headImage)){
			member.setHeadImage(headImage);
		}
		if(sex != null) {
			member.setSex(sex);
		}
		if(StringUtil.isNotBlank(cardNumber)){
			member.setCardNumber(cardNumber);
		}
		if(StringUtil.isNotBlank(note)){
			member.setNote(note);
		}
		member.setUpdateTime(new Date());
		member.setId(id);
		return memberMapper.updateSelective(member);
	}

	@Override
	public int refreshWechatHeadImage(String headImage,String id){
		Member member = new Member();
		member.setHeadImage(headImage);
		member.setId(id);
		return memberMapper.updateSelective(member);
	}

	@Override
	public void updateMobileBind(String mobile, String id){
		updateMobile(mobile,id);
		memberAccountService.updateMobileAccount(mobile,id);
	}
	@Override
	@Transactional
	public Member insertWithCreateMobileAccountAndBindAccount(String mobile, String headImage, String appellation,String memberAccountId){
		Member member = createByWechat(appellation,headImage,null);
		member.setMobilePhoneNumber(mobile);
		member.setAppId(getAppId());
		member.setStatus(getMemberStatus());
		int row = memberMapper.insert(member);
		if(row == 1) {
			memberAccountService.insertMobileAccountAndBindAccount(member.getId(), mobile,memberAccountId);
		}
		return member;
	}

	/**
	 * 根据是否开放注册和是否需要审核的配置决定会员初始状态
	 */
	@Override
	public Integer getMemberStatus(){
		// Both config entries are read from the config cache for the current app. If either is
		// missing, the status is NEW. Otherwise the values decide it: register 1 with audit 1
		// gives NOT_AUDIT, 1 with 0 gives PASS, and 0 with 1 gives NEW.
		Config register = configService.getCache(ConfigEnum.open_register.name(),getAppId());
		Config auth = configService.getCache(ConfigEnum.is_need_audit.name(),getAppId());
		if(null != register
			&& null != auth){
			if(StringUtil.equals("1",register.getValue()) && StringUtil.equals("1",auth.getValue()) ){
				return MemberStatusEnum.NOT_AUDIT.value();
			}
			if(StringUtil.equals("1",register.getValue()) && StringUtil.equals("0",auth.getValue()) ){
				return MemberStatusEnum.PASS.value();
			}
			if(StringUtil.equals("0",register.getValue()) && StringUtil.equals("1",auth.getValue()) ){
				return MemberStatusEnum.NEW.value();
			}
			// Reached for any other pair, for example register 0 with audit 0, or values other
			// than "0" and "1"; it logs an error and falls back to NOT_AUDIT.
			log.error("不应该出现这种情况");
			return MemberStatusEnum.NOT_AUDIT.value();
		}
		return MemberStatusEnum.NEW.value();
	}
	@Override
	@Transactional
	public Member getCacheByMemberId(String memberId){
		Member member =  simpleRedisTemplate.get(this.getCacheKey(memberId),Member.class);
		if(null == member){
			member = this.selectById(memberId);
			if(null != member){
				simpleRedisTemplate.set(this.getCacheKey(memberId),member);
			}
		}
		if( member != null && null == member.getStatus()){
			member.setStatus(getMemberStatus());
			memberMapper.updateSelective(member);
			simpleRedisTemplate.set(this.getCacheKey(memberId),member);
		}
		return  member;
	}
	@Override
	public Member selectByNumber(String number) {
		// Looks up by member number alone, with no app id or deletion filter; selectByCardNumber
		// below works the same way on card number.
		return memberMapper.select(JpaCriteria.builder().eq("number", number));
	}
	@Override
	public Member selectByCardNumber(String cardNumber){
		return memberMapper.select(JpaCriteria.builder().eq("cardNumber", cardNumber));
	}

	@Override
	public Member selectByMobile(String mobile){
		// Scoped to the current app, so a member of another app with the same number is not
		// returned.
		return memberMapper.select(JpaCriteria.builder().eq("mobilePhoneNumber",mobile).eq("appId",getAppId()));
	}

	@Override
	public Member selectByUsername(String username) {
		// Uses the current app id; the overload below takes the app id from the caller.
		return memberMapper.selectByUsername(getAppId(), username);
	}

	@Override
	public Member selectByUsername(String username, String appId){
		return memberMapper.selectByUsername(appId, username);
	}

	@Override
	public Member selectById(String id){
		return super.selectById(id);
	}

	public List<Bootmap> selectMapPage(Page page){
		return null;
	}

	/**
	 * Loads the members whose ids the given objects carry and indexes them by member id. An empty
	 * result gives an empty map, and ids with no member are simply absent.
	 */
	public Map<String, Member> selectByIdListAsMap(List<? extends HasMemberId> idList){
		Map<String, Member> map = new HashMap<>();
		List<Member> list = memberMapper.selectListByHasMemberIdList(idList);
		if(Checker.listNotEmpty(list)){
			for(Member member : list){
				map.put(member.getId(), member);
			}
		}
		return map;
	}

	public Bootmap selectMapById(String id){
		return null;
	}

	/**
	 * Shared by bindMobileToWechatAccount and updateMobileBind; it sends only the mobile number,
	 * update time and id to updateSelective.
	 */
	private void updateMobile(String mobile, String id) {
		Member member = new Member();
		member.setMobilePhoneNumber(mobile);
		member.setUpdateTime(new Date());
		member.setId(id);
		memberMapper.updateSelective(member);
	}

	/**
	 * Hands the member mapper to BaseService.
	 */
	public CrudMapper<Member> getMapper(){
		return this.memberMapper;
	}
	@Override
	@Transactional
	public void saveMemberAndAccount(Member member, List<MemberAccount> accounts) {
		//保存会员
		memberMapper.insert(member);
		//批量保存账号
		memberAccountMapper.insertBatch(accounts);
	}

    @Override
    @Transactional
    public void saveOrUpdateMemberAndAccount(Member member, List<MemberAccount> accounts) {
		// A member without a status gets one from getMemberStatus before the insert.
		if(null == member || null == member.getStatus()){
			member.setStatus(getMemberStatus());
		}
		//保存会员
        memberMapper.insert(member);
		// The cache is written right after the member insert, before any account is processed.
		setCacheMember(member);
        //批量保存账号
        List<MemberAccount> updateList = new ArrayList<>();
        List<MemberAccount> insertList = new ArrayList<>();
        List<String> usernames = accounts.stream()
                .map(MemberAccount::getUsername)
                .collect(Collectors.toList());
        // One query fetches every stored account whose username is among the incoming ones; the
        // match uses username only, not member or app.
        List<MemberAccount> memberAccounts = memberAccountMapper.selectList(JpaCriteria.builder()
                .in("username", usernames.toArray()));
        if (memberAccounts != null && memberAccounts.size() > 0) {
            // Each stored match copies its id onto every incoming account with the same username
            // and queues that account for an update.
            memberAccounts.forEach(u -> {
                for (MemberAccount item : accounts) {
                    if (StringUtils.equals(item.getUsername(), u.getUsername())) {
                        item.setId(u.getId());
                        updateList.add(item);
                    }
                }
            });
        }
        if (updateList != null && updateList.size() > 0) {
            updateList.forEach(u -> memberAccountMapper.updateSelective(u));
        }
        // An incoming account is inserted only if no queued update shares its username. For
        // example, with incoming a and b where only a is stored, a is updated and only b is
        // batch-inserted.
        accounts.forEach(a -> {
            int i = 0;
            for (MemberAccount item : updateList) {
                if (StringUtils.equals(a.getUsername(), item.getUsername())) {
                    i++;
                }
            }
            if (i == 0) {
                insertList.add(a);
            }
        });
        if (insertList != null && insertList.size() > 0) {
            memberAccountMapper.insertBatch(insertList);
        }
    }

    @Override
	public String getCacheKey(String memberId){
		// The key is member_ followed by the id; getCacheByMemberId and setCacheMember both use
		// it, so they share entries.
		return "member_"+memberId;
	}

	@Override
	public void setCacheMember(Member member){
		simpleRedisTemplate.set(getCacheKey(member.getId()),member);
	}
}
