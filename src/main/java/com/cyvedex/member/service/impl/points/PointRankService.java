/*
 * Builds point leaderboards: a realtime top-N by point, a rank by total amount, and
 * point-increment leaderboards over a named period. For past periods (yesterday, last week, last
 * month), increments are read from a snapshot table through PointPeriodIncrementMapper. If that
 * snapshot is empty, it is computed from income point records through PointsMapper, batch
 * inserted, and read again. For current periods (today, this week, this month), increments are
 * computed live, and names and head images come from MemberService. Each ranking loop here gives
 * tied values a shared rank and the next distinct value the next rank, while index counts plain
 * positions.
 */
package com.cyvedex.member.service.impl.points;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.points.PointPeriodIncrement;
import com.cyvedex.member.domain.points.Points;
import com.cyvedex.member.enums.PointsTypeEnum;
import com.cyvedex.member.model.dto.PointIncrementRankDto;
import com.cyvedex.member.model.response.PointRank;
import com.cyvedex.member.model.response.PointRankItem;
import com.cyvedex.member.persistence.points.PointPeriodIncrementMapper;
import com.cyvedex.member.persistence.points.PointsMapper;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PointRankService extends CrudService<Points>
{
    @Autowired
    private PointsMapper mapper;

    @Autowired
    private MemberService memberService;

    @Autowired
    private PointPeriodIncrementMapper pointPeriodIncrementMapper;

    @Override
    public CrudMapper<Points> getMapper()
    {
        return mapper;
    }

    public List<PointRankItem> selectRealtimePage2(String appId, int quantity)
    {
        // No total-count query is run; only the first page, sized to quantity and filtered by
        // appId, is fetched.
        Page page = new Page();
        page.setCount(false);
        page.setPageNum(1);
        page.setPageSize(quantity);
        page.put("appId", appId);

        List<PointRankItem> list = mapper.selectRealtimePage2(page);
        if (Checker.listNotEmpty(list)) {
            // Example: points 90, 90, 70 give ranks 1, 1, 2 and indexes 1, 2, 3; currentPoint
            // starts at -1, so the first item opens rank 1 unless its point is -1.
            int index = 1;
            int currentPoint = -1;
            int currentRank = 0;
            for (PointRankItem rankItem : list) {
                int point = rankItem.getPoint();
                if (point != currentPoint) {
                    currentRank++;
                    currentPoint = point;
                }
                rankItem.setRank(currentRank);
                rankItem.setIndex(index++);
            }
        }
        return list;
    }

    public int calculateTotalAmountRank(String appId, int totalAmount)
    {
        // Rank is the number of rows in the app with a strictly greater totalAmount plus one, so
        // equal amounts share a rank; with two higher rows the result is 3.
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.gt("totalAmount", totalAmount);
        criteria.eq("appId", appId);
        int count = mapper.selectCount(criteria);
        return count + 1;

    }

    /**
     * 排行榜增量排行榜
     */
    public PointRank selectPointIncrementRank2(String memberId, String appId, String period, int quantity)
    {
        // The default window runs from today's midnight to tomorrow's midnight and serves the
        // "today" branch, which only sets the realtime flag.
        Date startTime = DateUtil.getToday0oClock();
        Date endTime = DateUtil.addDaysToDate(startTime, 1);
        boolean selectRealTimeData = false;
        if (StringUtil.equals(period, "yesterday")) {
            endTime = DateUtil.getToday0oClock();
            startTime = DateUtil.addDaysToDate(endTime, -1);
        } else if (StringUtil.equals(period, "last-week")) {
            // Last week runs from this week's Monday midnight back seven days, ending at that
            // Monday.
            endTime = DateUtil.getMonday0oClockInThisWeek();
            startTime = DateUtil.addDaysToDate(endTime, -7);
        } else if (StringUtil.equals(period, "last-month")) {
            endTime = DateUtil.getFirst0oClockInThisMonth();
            startTime = DateUtil.getFirst0oClockInLastMonth();
        } else if (StringUtil.equals(period, "today")) {
            selectRealTimeData = true;
        } else if (StringUtil.equals(period, "this-week")) {
            selectRealTimeData = true;
            startTime = DateUtil.getMonday0oClockInThisWeek();
            endTime = DateUtil.addDaysToDate(startTime, 7);
        } else if (StringUtil.equals(period, "this-month")) {
            selectRealTimeData = true;
            startTime = DateUtil.getFirst0oClockInThisMonth();
            endTime = DateUtil.getFirst0oClockInNextMonth();
        } else {
            Checker.checkCondition(true, "错误的排行榜日期");
        }

        // Current periods are computed on each call and never stored, since their totals keep
        // changing.
        if (selectRealTimeData) {
            return selectRealTimePointIncrementRankByPeriod2(memberId, appId, startTime, endTime, quantity);
        }
        // Past periods are keyed by yyyy-MM-dd strings; for last month, startDay is the first day
        // of the previous month and endDay the first day of this month.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String startDay = formatter.format(startTime);
        String endDay = formatter.format(endTime);

        List<PointRankItem> list = pointPeriodIncrementMapper.selectPointIncrementRank2(appId, quantity, startDay,
                endDay);
        // An empty snapshot triggers computing and storing it, then a second read. If the period
        // has no income records, nothing is inserted, so this computation repeats on every later
        // request.
        if (Checker.listIsEmpty(list)) {
            savePointIncrementRankByPeriod(appId, startTime, endTime);
            list = pointPeriodIncrementMapper.selectPointIncrementRank2(appId, quantity, startDay, endDay);
        }

        PointRank rank = new PointRank();
        rank.setRankList(list);

        rank.setMyRank(pointPeriodIncrementMapper.selectPointIncrementRankOfMe2(memberId, startDay, endDay));

        return rank;
    }

    /**
     * Stores an entry for every member the mapper returns, not only the top quantity. Rank and
     * index follow the order the mapper returns, so only adjacent equal increments share a rank.
     */
    private void savePointIncrementRankByPeriod(String appId, Date startTime, Date endTime)
    {
        String type = PointsTypeEnum.INCOME.value();
        List<PointIncrementRankDto> dtoList = mapper.selectPointIncrementByPeriod(appId, type, startTime, endTime);
        if (Checker.listNotEmpty(dtoList)) {
            List<PointPeriodIncrement> list = new ArrayList<>(dtoList.size());
            int index = 1;
            int currentPointIncrement = -1;
            int currentRank = 0;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String startDay = formatter.format(startTime);
            String endDay = formatter.format(endTime);

            // One timestamp is shared by the whole batch, and each row gets its own UUID.
            Date now = new Date();
            for (PointIncrementRankDto dto : dtoList) {
                String userId = dto.getMemberId();
                int pointIncrement = dto.getPointIncrement();
                PointPeriodIncrement increment = new PointPeriodIncrement();
                increment.setId(SequenceUtil.createUuid());
                increment.setCreateTime(now);
                increment.setAppId(appId);
                increment.setEndDay(endDay);
                increment.setPointIncrement(pointIncrement);
                increment.setStartDay(startDay);
                increment.setUserId(userId);
                if (currentPointIncrement != pointIncrement) {
                    currentRank++;
                    currentPointIncrement = pointIncrement;
                }
                increment.setRank(currentRank);
                increment.setIndex(index++);
                list.add(increment);
            }
            // All rows for the period go in one batch insert.
            pointPeriodIncrementMapper.insertBatch(list);
        }
    }

    private PointRank selectRealTimePointIncrementRankByPeriod2(String viewMemberId, String appId, Date startTime,
            Date endTime, int quantity)
    {
        String type = PointsTypeEnum.INCOME.value();
        List<PointIncrementRankDto> dtoList = mapper.selectPointIncrementByPeriod(appId, type, startTime, endTime);
        // With no income in the window, the list is empty and myRank is left unset.
        if (Checker.listIsEmpty(dtoList)) {
            PointRank rank = new PointRank();
            rank.setRankList(new ArrayList<>());
            return rank;
        }

        List<PointRankItem> list = new ArrayList<>(dtoList.size());
        // Members are fetched in one call, keyed by id; a member missing from the map gets empty
        // appellation and head image strings.
        Map<String, Member> memberMap = memberService.selectByIdListAsMap(dtoList);
        int index = 1;
        int currentPointIncrement = -1;
        int currentRank = 0;
        PointRankItem myRank = null;
        for (PointIncrementRankDto dto : dtoList) {
            int pointIncrement = dto.getPointIncrement();
            PointRankItem rankItem = new PointRankItem();
            rankItem.setPoint(pointIncrement);
            String memberId = dto.getMemberId();
            Member member = memberMap.get(memberId);
            rankItem.setAppellation(member == null ? "" : member.getAppellation());
            rankItem.setHeadImage(member == null ? "" : member.getHeadImage());

            if (currentPointIncrement != pointIncrement) {
                currentRank++;
                currentPointIncrement = pointIncrement;
            }
            rankItem.setRank(currentRank);
            rankItem.setIndex(index++);
            // Only the top quantity items are listed; the viewer's own item is found past them too.
            if (list.size() < quantity) {
                list.add(rankItem);
            }

            // myRank stays null when the viewer has no income in the window.
            if (StringUtil.equals(viewMemberId, memberId)) {
                myRank = rankItem;
            }
        }
        PointRank rank = new PointRank();
        rank.setMyRank(myRank);
        rank.setRankList(list);
        return rank;
    }

}
