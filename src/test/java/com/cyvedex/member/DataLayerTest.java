/*
 * Integration tests that drive the generic data layer through the program's own services and check
 * the results against stored rows. Each test starts from a fresh app id from newAppId, so its
 * criteria never match rows left by other tests. Rows are written through service insert methods,
 * or through the wallet and flow helpers that build and insert one row each. They are then read
 * back either through the same services or straight through JdbcTemplate, which shows the columns
 * as stored. The base-field test binds a MockHttpServletRequest to RequestContextHolder around its
 * inserts and clears it in a finally block.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvedex.member.domain.AppManager;
import com.cyvedex.member.domain.MemberScore;
import com.cyvedex.member.domain.MemberTag;
import com.cyvedex.member.domain.Wallet;
import com.cyvedex.member.domain.WalletFlow;
import com.cyvedex.member.model.response.AppManagerResponse;
import com.cyvedex.member.service.impl.AppManagerService;
import com.cyvedex.member.service.impl.MemberScoreService;
import com.cyvedex.member.service.impl.MemberTagService;
import com.cyvedex.member.service.impl.WalletFlowService;
import com.cyvedex.member.service.impl.WalletService;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The generic data layer (criteria, paging, lock version, projection, base fields) through the program's own
 * services and domain classes, checked against the rows MariaDB holds.
 */
class DataLayerTest extends ApiTestSupport {
    @Autowired
    private WalletService walletService;
    @Autowired
    private WalletFlowService walletFlowService;
    @Autowired
    private MemberScoreService memberScoreService;
    @Autowired
    private MemberTagService memberTagService;
    @Autowired
    private AppManagerService appManagerService;
    /**
     * Plain SQL access, used to read columns such as amount, lock_version, app_id and is_deleted
     * without going through the data layer's own mapping.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Builds the wallet with the service's factory and sets storeId to "0" before inserting. It
     * returns the same object it inserted, so callers can compare its id with rows read back
     * later.
     */
    private Wallet wallet(String appId, String userId, int amount) {
        Wallet wallet = walletService.build(amount, userId, null, appId);
        wallet.setStoreId("0");
        walletService.insert(wallet);
        return wallet;
    }

    /**
     * Builds a flow of type 1 with "test" texts, then overrides the actual and balance amounts
     * before inserting, because the aggregate test needs chosen values in those columns.
     */
    private WalletFlow flow(String appId, String userId, String businessId, int amount, int actual, int balance) {
        WalletFlow flow = walletFlowService.build(userId, amount, "test", null, businessId, "test", appId, 1);
        flow.setActualAmount(actual);
        flow.setBalanceAmount(balance);
        walletFlowService.insert(flow);
        return flow;
    }

    @Test
    void criteriaBindValuesMapCamelCaseAndTakeRawTails() {
        String appId = newAppId();
        // A value carrying SQL quotes: used as a userId, it must match only literally, and the
        // in() check below must count it as a single value.
        String tricky = "x' OR '1'='1";
        wallet(appId, "u1-" + appId, 1);
        wallet(appId, "u2-" + appId, 2);
        Wallet quoted = wallet(appId, tricky + appId, 3);

        // values are parameters: a quote in a value is data, not SQL
        assertEquals(quoted.getId(), walletService.selectByUserId(tricky + appId).getId());
        // This value would match every row if it were spliced into SQL text, so returning null
        // shows it is bound as a parameter.
        assertNull(walletService.selectByUserId("none' OR '1'='1"));

        // An in() with no values matches nothing (0 rows), while a notIn() with no values leaves
        // every wallet of the app (all 3).
        assertEquals(0, walletService.selectList(JpaCriteria.builder().eq("appId", appId).in("userId")).size());
        assertEquals(3, walletService.selectList(JpaCriteria.builder().eq("appId", appId).notIn("userId")).size());
        // Two of the three user ids are listed (u1 and the quoted one), so 2 rows match.
        assertEquals(2, walletService.selectList(JpaCriteria.builder().eq("appId", appId)
                .in("userId", "u1-" + appId, tricky + appId)).size());
        // The amounts are 1, 2 and 3, so gt("amount", 1) counts the wallets with 2 and 3, giving
        // 2.
        assertEquals(2, walletService.selectCount(JpaCriteria.builder().eq("appId", appId).gt("amount", 1)));

        // camelCase in select/orderBy text, an orderBy that is only "limit 1", and one that ends with a limit
        JpaCriteria byApp = JpaCriteria.builder().eq("appId", appId);
        // select("userId") with String.class returns only that column as strings. lt 3 keeps u1
        // and u2 (amounts 1 and 2), and DESC puts "u2-" ahead of "u1-".
        assertEquals(Arrays.asList("u2-" + appId, "u1-" + appId), walletService.selectList(
                JpaCriteria.builder().select("userId").eq("appId", appId).lt("amount", 3).orderBy("userId DESC"), String.class));
        // An orderBy that holds only "limit 1" still caps the result at one row.
        assertEquals(1, walletService.selectList(byApp.orderBy("limit 1")).size());
        // With amount DESC the quoted wallet (amount 3) comes first, and the trailing limit keeps
        // just that one.
        assertEquals(quoted.getId(), walletService.selectList(byApp.orderBy("amount DESC, createTime limit 1")).get(0).getId());

        String businessId = UUID.randomUUID().toString();
        // the first income written comes first, though its id sorts last
        for (int amount : new int[] {10, 20}) {
            WalletFlow income = walletFlowService.build("u1-" + appId, amount, "test", null, businessId, "test", appId, 1);
            // Only the first character is replaced, so the id keeps its length and remains unique.
            income.setId((amount == 10 ? "f" : "0") + income.getId().substring(1));
            walletFlowService.insert(income);
        }
        WalletFlow first = walletFlowService.selectFirstIncome(businessId, "MEMBER");
        assertEquals(businessId, first.getBusinessId());
        assertEquals(10, first.getAmount());
    }

    @Test
    void pagingCountsEveryRowAndLimitsThePageOfAProjection() {
        String appId = newAppId();
        for (int i = 0; i < 3; i++) {
            AppManager manager = new AppManager();
            manager.setId(UUID.randomUUID().toString().replace("-", ""));
            manager.setAppId(appId);
            // createTime steps back one minute per row, making m0 the newest and m2 the oldest, so
            // createTime DESC yields m0, m1, m2.
            manager.setCreateTime(new Date(System.currentTimeMillis() - 60000L * i));
            manager.setAppellation("m" + i);
            manager.setHeadImage("head" + i);
            appManagerService.insert(manager);
        }
        // The Page serves as both the criteria and the paging state. After the query it holds the
        // total of all matching rows (3), while the returned list holds only the first page of 2.
        Page page = new Page();
        page.setPageSize(2);
        page.eq("appId", appId).orderBy("createTime DESC");
        // The projection maps each row into AppManagerResponse, carrying appellation and headImage
        // across.
        List<AppManagerResponse> list = appManagerService.selectList(page, AppManagerResponse.class);
        assertEquals(3, page.getTotal());
        assertEquals(Arrays.asList("m0", "m1"), list.stream().map(AppManagerResponse::getAppellation).toList());
        assertEquals("head0", list.get(0).getHeadImage());

        // Page 2 with size 2 holds only the third row (m2), yet the total counted on it is still
        // every row, 3.
        Page second = new Page();
        second.setPageSize(2);
        second.setPageNum(2);
        second.eq("appId", appId).orderBy("createTime DESC");
        List<AppManager> rest = appManagerService.selectPage(second);
        assertEquals(3, second.getTotal());
        assertEquals("m2", rest.get(0).getAppellation());
        assertEquals(1, rest.size());
    }

    @Test
    void aStaleLockVersionUpdatesNothing() {
        String appId = newAppId();
        Wallet wallet = wallet(appId, "u-" + appId, 100);
        // Both copies are read before any update, so they carry the same lock version.
        Wallet mine = walletService.selectById(wallet.getId());
        Wallet stale = walletService.selectById(wallet.getId());
        mine.setAmount(150);
        // The first update matches the version, changes one row and bumps lock_version, which
        // reads 1 after this single successful update.
        assertEquals(1, walletService.updateByLockVersion(mine));
        stale.setAmount(50);
        // The stale copy still has the old version, so no row matches, and amount stays 150 rather
        // than 50.
        assertEquals(0, walletService.updateByLockVersion(stale));
        Map<String, Object> row = jdbc.queryForMap("SELECT amount, lock_version FROM wallet WHERE id = ?", wallet.getId());
        assertEquals(150, ((Number) row.get("amount")).intValue());
        assertEquals(1, ((Number) row.get("lock_version")).intValue());

        // the primitive int version of MemberScore, selective update
        MemberScore score = new MemberScore();
        score.setAppId(appId);
        score.setMemberId("m-" + appId);
        score.setStoreId("0");
        score.setAmount(5);
        memberScoreService.insert(score);
        MemberScore a = memberScoreService.getMemberScore("m-" + appId);
        MemberScore b = memberScoreService.getMemberScore("m-" + appId);
        a.setAmount(8);
        assertEquals(1, memberScoreService.updateSelectiveByLockVersion(a));
        b.setAmount(1);
        // b was read before a's update, so its version is old: 0 rows change and the score stays
        // 8.
        assertEquals(0, memberScoreService.updateSelectiveByLockVersion(b));
        assertEquals(8, memberScoreService.getScore("m-" + appId));
    }

    @Test
    void aScalarProjectionReadsTheAggregate() {
        String appId = newAppId();
        String user = "u-" + appId;
        // The three rows give (amount, actual, balance) of (100,100,40), (200,100,100) and
        // (100,100,0); for store "0" the aggregate over them is 90.
        flow(appId, user, "b1", 100, 100, 40);
        flow(appId, user, "b2", 200, 100, 100);
        flow(appId, user, "b3", 100, 100, 0);
        assertEquals(90L, walletFlowService.getWithdrawAmount(user, "0"));
        // A user with no flows gets 0L, not null, so an empty aggregate is read as zero.
        assertEquals(0L, walletFlowService.getWithdrawAmount("nobody-" + appId, "0"));
    }

    @Test
    void insertFillsTheMissingBaseFieldsFromTheRequest() {
        String appId = newAppId();
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("appId", appId);
        // Binds the mock request to the current thread. The inserts below set no appId, and app_id
        // is filled from this request's appId header.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            // The batch repeats t1, yet the table ends up with exactly t1, t2 and t3, one row
            // each.
            memberTagService.addTagOnMember("t1", "m-" + appId);
            MemberTag batch = new MemberTag();
            batch.setMemberId("m-" + appId);
            batch.setTagIds(Arrays.asList("t1", "t2", "t3"));
            memberTagService.addTagsOnMember(batch);
            MemberScore score = new MemberScore();
            score.setMemberId("m-" + appId);
            // Neither appId nor a deleted flag is set here; both columns are checked after the
            // insert.
            score.setAmount(0);
            memberScoreService.insert(score);
        } finally {
            // Reset in finally so that the request never stays bound to the thread for later
            // tests, even when an insert throws.
            RequestContextHolder.resetRequestAttributes();
        }
        List<Map<String, Object>> rows = jdbc.queryForList(
                "SELECT id, app_id, create_time, tag_id FROM member_tag WHERE member_id = ? ORDER BY tag_id", "m-" + appId);
        assertEquals(Arrays.asList("t1", "t2", "t3"), rows.stream().map(r -> r.get("tag_id")).toList());
        for (Map<String, Object> row : rows) {
            // Every filled id is 32 characters, and app_id and create_time are set on each row,
            // including the one the batch added.
            assertEquals(32, ((String) row.get("id")).length());
            assertEquals(appId, row.get("app_id"));
            assertNotNull(row.get("create_time"));
        }
        Map<String, Object> score = jdbc.queryForMap("SELECT app_id, is_deleted FROM member_score WHERE member_id = ?", "m-" + appId);
        assertEquals(appId, score.get("app_id"));
        // The deleted flag was never set on the object, yet it is stored as false.
        assertEquals(Boolean.FALSE, score.get("is_deleted"));
    }
}
