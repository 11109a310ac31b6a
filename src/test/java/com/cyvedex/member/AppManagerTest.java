/*
 * Tests the app-manager QR code flow end to end over HTTP. An admin client creates a code, a
 * member client fetches it, scans it and confirms it, and the admin lists and deletes managers.
 * The second test checks when confirm refuses: the member is already a manager, the member has no
 * official-account account, the manager limit read from Redis is reached, the code was cancelled,
 * the id is unknown, or the client has no login. app() creates a platform app with an official
 * account, and scanned() creates a code and puts it in the scanned state.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 25 (admin: app managers and their registration QR codes) and 23 (a member scans and confirms). */
class AppManagerTest extends ApiTestSupport {
    private static final String ADMIN_QRCODE = "/api/admin/v1/app-manager-regist-qrcode/";
    private static final String QRCODE = "/api/v1/app-manager-regist-qrcode/";
    private static final String MANAGER = "/api/v1/app-manager/";
    /**
     * The message expected when confirming a code that was never scanned, was already confirmed,
     * or was cancelled.
     */
    private static final String USED = "该二维码已使用或已失效";

    @Autowired
    private AppService appService;

    @Test
    void aMemberBecomesTheAppsManagerByScanningAndConfirmingItsQrcode() {
        Client admin = client(app());
        Client member = client(admin.appId);
        // Gives the member the official-account account that confirm requires.
        officialAccountMember(member);
        JsonNode qrcode = ok(admin.post(ADMIN_QRCODE + "create", "pagePath", "/pages/manager"));
        String id = qrcode.get("id").asText();
        assertEquals("new", qrcode.get("scanStatus").asText());
        // A new code is valid for 1800 seconds, which is 30 minutes.
        assertEquals(1800, qrcode.get("validSeconds").asInt());
        // The href is the page path with fixed query flags and the code's id appended.
        assertTrue(qrcode.get("href").asText().endsWith("/wego168/pages/manager?wo=1&wot=2&woacm=1&mpl=1&qrcodeId=" + id));

        JsonNode shown = ok(member.get(QRCODE + "get", "qrcodeId", id));
        assertEquals("Shop " + admin.appId, shown.get("appName").asText());
        assertEquals("https://img/" + admin.appId + ".png", shown.get("appLogo").asText());
        // Confirming before anyone has scanned the code is refused.
        assertEquals(USED, error(member.post(MANAGER + "confirm", "qrcodeId", id)));
        ok(member.post(QRCODE + "scan", "id", id));
        ok(member.post(MANAGER + "confirm", "qrcodeId", id));
        assertEquals("confirmed", ok(admin.get(ADMIN_QRCODE + "get", "id", id)).get("scanStatus").asText());
        // Each code can be confirmed only once.
        assertEquals(USED, error(member.post(MANAGER + "confirm", "qrcodeId", id)));

        JsonNode managers = ok(admin.get("/api/admin/v1/app-manager/page")).get("list");
        assertEquals(1, managers.size());
        String managerId = managers.get(0).get("id").asText();
        // another app's admin can't delete it
        ok(client(newAppId()).post("/api/admin/v1/app-manager/delete", "id", managerId));
        // A total still at 1 shows that the other app's delete returned success without removing
        // this app's manager.
        assertEquals(1, ok(admin.get("/api/admin/v1/app-manager/page")).get("total").asInt());
        ok(admin.post("/api/admin/v1/app-manager/delete", "id", managerId));
        assertEquals(0, ok(admin.get("/api/admin/v1/app-manager/page")).get("total").asInt());
    }

    @Test
    void confirmingTakesAnOfficialAccountMemberWhoIsNoManagerYetWithinTheAppsLimit() {
        Client admin = client(app());
        Client first = client(admin.appId);
        Client second = client(admin.appId);
        Client miniProgramOnly = client(admin.appId);
        officialAccountMember(first);
        officialAccountMember(second);
        // Adds a mini program (type 3) so that miniProgramOnly can log in with a code; that member
        // gets no official-account account.
        wxApp(admin.appId, 3);
        miniProgramMember(miniProgramOnly);

        ok(first.post(MANAGER + "confirm", "qrcodeId", scanned(admin)));
        // Every attempt uses a fresh scanned code, because a confirmed or refused code cannot be
        // reused.
        assertEquals("您已经是管理员了", error(first.post(MANAGER + "confirm", "qrcodeId", scanned(admin))));
        assertEquals("该用户的公众号账号不存在", error(miniProgramOnly.post(MANAGER + "confirm", "qrcodeId", scanned(admin))));
        assertEquals(10, ok(admin.get("/api/admin/v1/app-manager/max-quantity")).asInt());
        // Setting this key replaces the default of 10. With first already a manager, a limit of 1
        // is already reached when second tries.
        redis.opsForValue().set("max-app-manager-quantity-" + admin.appId, "1");
        assertEquals("管理员数量超过限制", error(second.post(MANAGER + "confirm", "qrcodeId", scanned(admin))));

        // a member may cancel a scanned code, which then can't be confirmed
        String cancelled = scanned(admin);
        // A cancelled code's status becomes "cancel".
        ok(second.post(MANAGER + "cancel", "qrcodeId", cancelled));
        assertEquals("cancel", ok(admin.get(ADMIN_QRCODE + "get", "id", cancelled)).get("scanStatus").asText());
        assertEquals(USED, error(second.post(MANAGER + "confirm", "qrcodeId", cancelled)));

        assertEquals("该二维码不存在", error(second.post(MANAGER + "confirm", "qrcodeId", "nope")));
        assertEquals("该二维码不存在", error(second.post(QRCODE + "scan", "id", "nope")));
        assertEquals("该二维码不存在", error(second.get(QRCODE + "get", "qrcodeId", "nope")));
        assertEquals("页面路径非法", error(admin.post(ADMIN_QRCODE + "create", "pagePath", "")));
        // A new client that has not logged in gets code 12001 instead of the plain error code 1.
        assertEquals(12001, client(admin.appId).post(MANAGER + "confirm", "qrcodeId", cancelled).get("code").asInt());
    }

    /** A running platform app (through the platform's service) with its official account; returns the app id. */
    private String app() {
        // The same value serves as both id and appId, so a lookup by either one finds this app.
        String appId = newAppId();
        App app = new App();
        app.setId(appId);
        app.setAppId(appId);
        app.setName("Shop " + appId);
        app.setLogUrl("https://img/" + appId + ".png");
        app.setStatus(1);
        app.setIsDeleted(false);
        app.setCreateTime(new Date());
        appService.insert(app);
        // Service type 1 gives the app the official account that the manager flow needs.
        wxApp(appId, 1);
        return appId;
    }

    private String scanned(Client admin) {
        String id = ok(admin.post(ADMIN_QRCODE + "create", "pagePath", "/pages/manager")).get("id").asText();
        // The admin client does the scan, which shows that confirm accepts a code scanned by a
        // different client.
        ok(admin.post(QRCODE + "scan", "id", id));
        return id;
    }
}
