/*
 * Admin HTTP endpoints for the rolling lotteries of the caller's app. They create and edit a
 * lottery together with its prize list, soft-delete, stop or resume it, list and fetch lotteries,
 * list prizes, and offer coupon rules that can serve as prizes. Insert and update check the
 * request field by field, build domain objects, and hand everything to RollingLotteryService in
 * one call. A WegoException raised on the way becomes an error response. Most writes and the
 * single-lottery read go through selectOwn, so a lottery whose appId differs from the caller's is
 * treated as absent.
 */
package com.cyvedex.member.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.member.domain.RollingLotteryAward;
import com.cyvedex.member.enums.CouponRuleTypeEnum;
import com.cyvedex.member.enums.RollingLotteryStatus;
import com.cyvedex.member.model.request.RollingLotteryAwardRequest;
import com.cyvedex.member.model.request.RollingLotteryRequest;
import com.cyvedex.member.model.response.RollingLotteryAdminGetResponse;
import com.cyvedex.member.model.response.RollingLotteryAdminPageResponse;
import com.cyvedex.member.model.response.RollingLotteryAwardAdminListResponse;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.member.service.impl.RollingLotteryAwardService;
import com.cyvedex.member.service.impl.RollingLotteryService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminRollingLotteryController extends SimpleController {

    @Autowired
    private RollingLotteryService service;
    @Autowired
    private RollingLotteryAwardService awardService;
    @Autowired
    private FileServerService fileServerService;
    @Autowired
    private StorableService storableService;
    @Autowired
    private CouponRuleService couponRuleService;

    // 最大奖品数量
    private int maxAwardQuantity = 8;

    /**
     * Creates a lottery and all its prizes from one request. The service is called only after
     * every prize has passed its checks, so one bad prize stores nothing.
     */
    @PostMapping("/api/admin/v1/rolling-lottery/insert")
    public RestResponse insert(@Valid @RequestBody RollingLotteryRequest request) {
        try {
            List<RollingLotteryAwardRequest> awardRequestList = request.getAwards();
            // The empty-prize check runs first, before the file server is ensured or any object is
            // built.
            Checker.checkCondition(Checker.listIsEmpty(awardRequestList), "奖品不能为空");
            FileServer fileServer = fileServerService.ensure();

            RollingLottery lottery = new RollingLottery();
            // Prizes later take lottery.getId() as their rollingLotteryId, and no line in this
            // method sets that id itself.
            BaseDomainUtil.initBaseDomain(lottery, super.getAppId());
            lottery.setContent(request.getContent());

            // Start and end times are optional. A blank string leaves the field unset, while a
            // non-blank one must pass DateUtil's year-month-day-hour-minute check.
            String endTimeString = request.getEndTime();
            if (StringUtil.isNotBlank(endTimeString)) {
                Date endTime = DateUtil.checkYYYYMMDDHHMM(endTimeString, "结束时间");
                lottery.setEndTime(endTime);
            }

            String startTimeString = request.getStartTime();
            if (StringUtil.isNotBlank(startTimeString)) {
                Date startTime = DateUtil.checkYYYYMMDDHHMM(startTimeString, "开始时间");
                lottery.setStartTime(startTime);
            }

            // The file server id is stored only together with a cover, so a lottery without a
            // cover gets no serverId.
            String cover = request.getCover();
            if (StringUtil.isNotBlank(cover)) {
                String fileServerId = fileServer.getId();
                lottery.setCover(cover);
                lottery.setServerId(fileServerId);
            }
            String limitType = request.getLimitType();
            // Only "day" and "total" are accepted as limit types.
            Checker.checkCondition(
                !StringUtil.in(limitType, new String[]{
                    "day", "total"
                }), "抽奖次数类型非法");
            lottery.setLimitType(limitType);
            // limitTimes goes through Integer.parseInt, so a non-numeric value raises
            // NumberFormatException rather than a WegoException, which the catch below does not
            // handle.
            lottery.setLimitTimes(Integer.parseInt(request.getLimitTimes()));

            lottery.setShowType("default");
            lottery.setTitle(request.getTitle());
            lottery.setUsedTimes(0);

            List<RollingLotteryAward> awardList = new ArrayList<>(awardRequestList.size());
            // sortNumber starts at the prize count, and each prize takes the current value before
            // it drops. Three prizes get 3, 2, 1 in request order, and get() returns them in that
            // same order because it sorts by sortNumber DESC.
            int sortNumber = awardRequestList.size();
            // At most maxAwardQuantity (8) prizes are allowed. A list of 9 fails here, before any
            // prize is built.
            Checker.checkCondition(awardRequestList.size() > maxAwardQuantity, "奖品数量不能超过" + maxAwardQuantity + "个");
            for (RollingLotteryAwardRequest awardRequest : awardRequestList) {
                RollingLotteryAward award = new RollingLotteryAward();
                BaseDomainUtil.initBaseDomain(award, super.getAppId());

                String awardType = awardRequest.getAwardType();
                // The prize type must be "object" or "coupon". Only coupon prizes get an awardId,
                // which must be a non-blank id of at most 32 characters that names an existing
                // coupon rule.
                Checker.checkCondition(!StringUtil.in(awardType, new String[]{"object",
                    "coupon"}), "奖品类型非法");
                award.setAwardType(awardRequest.getAwardType());
                if (StringUtil.equals(awardType, "coupon")) {
                    String couponRuleId = awardRequest.getAwardId();
                    Checker.checkBlankAndLength(couponRuleId, "优惠券规则", 32);
                    CouponRule couponRule = couponRuleService.selectById(couponRuleId);
                    Checker.checkCondition(couponRule == null, "该优惠券规则不存在");
                    award.setAwardId(couponRuleId);
                }
                award.setIcon(awardRequest.getIcon());
                // Quantity and rate must be unsigned integer strings. The error label is built
                // from the prize title, so a prize titled "Cup" is reported as "Cup的数量" or
                // "Cup的中奖几率".
                int quantity = Checker.checkStringIsUnsignedInteger(awardRequest.getQuantity(), awardRequest.getTitle() + "的数量");
                award.setQuantity(quantity);
                int rate = Checker.checkStringIsUnsignedInteger(awardRequest.getRate(), awardRequest.getTitle() + "的中奖几率");
                award.setRate(rate);
                award.setRollingLotteryId(lottery.getId());
                // Every new prize records the ensured file server id, whether or not it has an
                // icon.
                award.setServerId(fileServer.getId());
                // 排序号从最大值开始递减
                award.setSortNumber(sortNumber--);
                award.setTitle(awardRequest.getTitle());
                award.setUsedQuantity(0);
                Boolean win = awardRequest.getWin();
                // win must be present on each prize; a null value fails the whole request.
                Checker.checkNull(win, "是否中奖");
                award.setWin(awardRequest.getWin());

                awardList.add(award);
            }

            service.insert(lottery, awardList);

            return RestResponse.success("创建成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    /**
     * Edits a lottery and splits the submitted prizes for service.update: a blank id means a new
     * prize, a given id an existing one. Prize objects are rebuilt from the request rather than
     * loaded, so an existing prize carries only the fields set in the loop.
     */
    @PostMapping("/api/admin/v1/rolling-lottery/update")
    public RestResponse update(@Valid @RequestBody RollingLotteryRequest request) {
        try {
            String id = request.getId();
            Checker.checkBlankAndLength(id, "id", 32);
            // selectOwn returns null both for an unknown id and for another app's lottery, so both
            // cases report that the lottery does not exist.
            RollingLottery lottery = selectOwn(id);
            Checker.checkCondition(lottery == null, "该抽奖不存在");
            FileServer fileServer = fileServerService.ensure();
            // 奖品
            List<RollingLotteryAwardRequest> awardRequestList = request.getAwards();
            Checker.checkCondition(Checker.listIsEmpty(awardRequestList), "奖品不能为空");

            lottery.setContent(request.getContent());
            // Unlike insert, cover, start time and end time are replaced unconditionally, so a
            // blank value in the request clears what was stored.
            lottery.setCover(request.getCover());

            // 有封面但尚未关联文件服务器时补上
            if (StringUtil.isNotBlank(request.getCover()) && StringUtil.isBlank(lottery.getServerId())) {
                lottery.setServerId(fileServer.getId());
            }

            String endTimeString = request.getEndTime();
            if (StringUtil.isNotBlank(endTimeString)) {
                Date endTime = DateUtil.checkYYYYMMDDHHMM(endTimeString, "结束时间");
                lottery.setEndTime(endTime);
            } else {
                lottery.setEndTime(null);
            }

            String startTimeString = request.getStartTime();
            if (StringUtil.isNotBlank(startTimeString)) {
                Date startTime = DateUtil.checkYYYYMMDDHHMM(startTimeString, "开始时间");
                lottery.setStartTime(startTime);
            } else {
                lottery.setStartTime(null);
            }

            String limitType = request.getLimitType();
            Checker.checkCondition(
                !StringUtil.in(limitType, new String[]{
                    "day", "total"
                }), "抽奖次数类型非法");
            lottery.setLimitType(limitType);
            lottery.setLimitTimes(Integer.parseInt(request.getLimitTimes()));

            lottery.setTitle(request.getTitle());
            // Only updateTime is stamped here; the other base fields come from the loaded record.
            lottery.setUpdateTime(new Date());

            List<RollingLotteryAward> insertAwardList = new ArrayList<>(awardRequestList.size());
            List<RollingLotteryAward> updateAwardList = new ArrayList<>(awardRequestList.size());

            int sortNumber = awardRequestList.size();
            Checker.checkCondition(awardRequestList.size() > maxAwardQuantity, "奖品数量不能超过" + maxAwardQuantity + "个");
            for (RollingLotteryAwardRequest awardRequest : awardRequestList) {
                RollingLotteryAward award = new RollingLotteryAward();
                // 新建奖品
                if (StringUtil.isBlank(awardRequest.getId())) {
                    BaseDomainUtil.initBaseDomain(award, super.getAppId());
                    award.setUsedQuantity(0);
                    award.setServerId(fileServer.getId());
                } else {
                    award.setId(awardRequest.getId());
                }

                String awardType = awardRequest.getAwardType();
                Checker.checkCondition(!StringUtil.in(awardType, new String[]{"object",
                    "coupon"}), "奖品类型非法");
                award.setAwardType(awardRequest.getAwardType());
                if (StringUtil.equals(awardType, "coupon")) {
                    String couponRuleId = awardRequest.getAwardId();
                    Checker.checkBlankAndLength(couponRuleId, "优惠券规则", 32);
                    CouponRule couponRule = couponRuleService.selectById(couponRuleId);
                    Checker.checkCondition(couponRule == null, "该优惠券规则不存在");
                    award.setAwardId(couponRuleId);
                } else {
                    // Object prizes are sent with an empty awardId, so a prize switched from
                    // coupon to object carries no coupon rule id.
                    award.setAwardId("");
                }
                award.setIcon(awardRequest.getIcon());
                int quantity = Checker.checkStringIsUnsignedInteger(awardRequest.getQuantity(), awardRequest.getTitle() + "的数量");
                award.setQuantity(quantity);
                int rate = Checker.checkStringIsUnsignedInteger(awardRequest.getRate(), awardRequest.getTitle() + "的中奖几率");
                award.setRate(rate);
                // The link uses the request's lottery id, which selectOwn has already tied to the
                // caller's app.
                award.setRollingLotteryId(id);
                // 排序号从最大值开始递减
                award.setSortNumber(sortNumber--);
                award.setTitle(awardRequest.getTitle());
                Boolean win = awardRequest.getWin();
                Checker.checkNull(win, "是否中奖");
                award.setWin(awardRequest.getWin());

                // 根据ID判断是新建还是修改
                if (StringUtil.isBlank(awardRequest.getId())) {
                    insertAwardList.add(award);
                    continue;
                }
                updateAwardList.add(award);
            }

            service.update(lottery, insertAwardList, updateAwardList);

            return RestResponse.success("修改成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    /**
     * Soft-deletes by passing an object that holds only the id and isDeleted. The update runs only
     * for the caller's own lottery, but success is returned in every case, including an unknown
     * id.
     */
    @PostMapping("/api/admin/v1/rolling-lottery/delete")
    public RestResponse delete(@NotBlankAndLength String id) {
        RollingLottery param = new RollingLottery();
        param.setId(id);
        // 逻辑删除
        param.setIsDeleted(true);
        if (selectOwn(id) != null) {
            service.updateSelective(param);
        }
        return RestResponse.success("删除成功");
    }

    /**
     * Stops an own lottery unless its end time has already passed; a lottery with no end time can
     * be stopped at any point. An unknown or foreign id also gets a success response.
     */
    @PostMapping("/api/admin/v1/rolling-lottery/stop")
    public RestResponse stop(@NotBlankAndLength String id) {
        RollingLottery lottery = selectOwn(id);
        if (lottery != null) {
            Checker.checkCondition(lottery.getEndTime() != null && lottery.getEndTime().before(new Date()), "已结束，不可停止");
            RollingLottery param = new RollingLottery();
            param.setId(id);
            param.setStatus(RollingLotteryStatus.STOP.value());
            service.updateSelective(param);
        }
        return RestResponse.success("停止成功");
    }

    /**
     * Resumes an own lottery that has not ended. Its status is first set to ONGOING and then
     * passed through RollingLotteryService.setStatus. Only the resulting status is written back,
     * through a fresh object holding just the id and status.
     */
    @PostMapping("/api/admin/v1/rolling-lottery/recovery")
    public RestResponse recovery(@NotBlankAndLength String id) {
        RollingLottery lottery = selectOwn(id);
        if (lottery != null) {
            Checker.checkCondition(lottery.getEndTime() != null && lottery.getEndTime().before(new Date()), "已结束，不可恢复");
            lottery.setStatus(RollingLotteryStatus.ONGOING.value());
            // 设置下真实的状态
            RollingLotteryService.setStatus(lottery);

            RollingLottery param = new RollingLottery();
            param.setId(id);
            param.setStatus(lottery.getStatus());

            service.updateSelective(param);
        }
        return RestResponse.success("恢复成功");
    }

    @GetMapping("/api/admin/v1/rolling-lottery/page")
    public RestResponse selectPage(String title, HttpServletRequest request) {
        // Page settings come from the request, and the title filter is a substring match. Only
        // non-deleted lotteries of the caller's app are listed, newest first.
        Page page = super.buildPage(request);
        if (StringUtil.isNotBlank(title)) {
            page.like("title", title);
        }
        page.eq("isDeleted", false).eq("appId", super.getAppId()).orderBy("createTime DESC");

        List<RollingLotteryAdminPageResponse> list = service.selectList(page, RollingLotteryAdminPageResponse.class);
        storableService.assembleHost(list);
        page.setList(list);

        return RestResponse.success(page);
    }

    /**
     * Returns one own lottery with its non-deleted prizes, ordered by sortNumber DESC so they
     * appear in the order the admin submitted them.
     */
    @GetMapping("/api/admin/v1/rolling-lottery/get")
    public RestResponse get(@NotBlankAndLength String id) {
        try {
            RollingLottery lottery = selectOwn(id);

            Checker.checkCondition(lottery == null, "该抽奖不存在");

            List<RollingLotteryAward> awardList = awardService.selectList(JpaCriteria.builder()
                .eq("rollingLotteryId", id)
                .eq("isDeleted", false)
                .orderBy("sortNumber DESC")
            );
            storableService.assembleHost(awardList);

            RollingLotteryAdminGetResponse response = new RollingLotteryAdminGetResponse(lottery, awardList);
            // 加上域名
            storableService.assembleHost(response);

            return RestResponse.success(response);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @GetMapping("/api/admin/v1/rolling-lottery/get-award")
    public RestResponse getResult(@NotBlankAndLength String id) {
        try {
            JpaCriteria criteria = JpaCriteria.builder()
                .eq("rollingLotteryId", id)
                .eq("appId", super.getAppId())
                .orderBy("isDeleted ASC, sortNumber DESC");

            List<RollingLotteryAwardAdminListResponse> list = awardService.selectList(criteria,
                RollingLotteryAwardAdminListResponse.class);
            storableService.assembleHost(list);

            return RestResponse.success(list);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }
    /**
     * Offers coupon rules that can be picked as coupon prizes: only published, non-aborted
     * MALL-type rules of the caller's app, optionally filtered by a title substring, newest first.
     */
    @GetMapping("/api/admin/v1/rolling-lottery/select-coupon-rule")
    public RestResponse selectCouponRule(String couponTitle, HttpServletRequest request) {
        String appId = super.getAppId();
        int ruleType = CouponRuleTypeEnum.MALL.value();
        Page page = buildPage(request);

        page.eq("appId", appId);
        page.orderBy("createTime DESC");
        if (StringUtil.isNotBlank(couponTitle)) {
            page.like("couponTitle", couponTitle);
        }
        page.eq("isPublished", true);
        page.eq("isAborted", false);
        page.eq("ruleType", ruleType);

        List<CouponRule> list = couponRuleService.selectList(page);
        page.setList(list);

        return RestResponse.success(page);
    }

    /**
     * The lottery of the id when it belongs to the caller's app, else null.
     */
    private RollingLottery selectOwn(String id) {
        // Comparing appIds after the lookup stops callers of this method from acting on another
        // app's lottery by id alone.
        RollingLottery lottery = service.selectById(id);
        return lottery != null && StringUtil.equals(lottery.getAppId(), super.getAppId()) ? lottery : null;
    }
}
