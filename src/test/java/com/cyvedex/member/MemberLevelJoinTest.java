/*
 * Drives the admin membership endpoints end to end: one test fills in the exported Excel template
 * and imports it, and the other sets memberships directly and runs the expiry scheduler. Admin and
 * member clients share one app, so the admin's writes show up in each member's getMember view. The
 * import test first gives the second member a membership through set, then expects the import to
 * reject that member's row and leave the earlier end date alone. The scheduler is injected and
 * called directly rather than waited for, so expiry happens at a fixed point in the test.
 */
package com.cyvedex.member;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.member.scheduler.MemberLevelJoinScheduler;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** Jobs 39 (admin level joins: Excel template, import, set) and 46 (the scheduler expires ended joins). */
class MemberLevelJoinTest extends MembershipTestSupport {
    @Autowired
    private MemberLevelJoinScheduler scheduler;

    private JsonNode upload(Client admin, byte[] file) throws Exception {
        // The nanoTime suffix keeps the boundary unique per request; it cannot occur inside the
        // workbook bytes without breaking the part.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each multipart part opens with "--" plus the boundary, then its headers, then one blank
        // line (CRLF CRLF) before the raw file bytes.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"levels.xls\"\r\n"
                + "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(file);
        // The closing delimiter is the boundary framed by "--" on both sides; without it the
        // server would not see the part as finished.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpResponse<byte[]> response = admin.send(HttpRequest.newBuilder(admin.uri("/api/admin/v1/memberLevelJoin/importExcelData"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())));
        // The body is parsed as JSON on both success and error, so callers decide with ok or
        // assertError which outcome they expect.
        return JSON.readTree(response.body());
    }

    /**
     * Writes all three cells as strings, including the date, so the import is exercised with the
     * same text a person would type.
     */
    private static void row(Sheet sheet, int index, String phone, String level, String endTime) {
        Row row = sheet.createRow(index);
        row.createCell(0).setCellValue(phone);
        row.createCell(1).setCellValue(level);
        row.createCell(2).setCellValue(endTime);
    }

    @Test
    void anAdminFillsTheExportedTemplateAndImportsMembershipsRowByRow() throws Exception {
        Member m1 = smsLogin(newAppId(), null);
        Client admin = client(m1.client.appId);
        Member m2 = smsLogin(admin.appId, null);
        String gold = level(admin, "Gold", "level");
        // Gives m2 a membership before the import so that m2's spreadsheet row must be rejected as
        // a duplicate.
        ok(admin.post("/api/admin/v1/memberLevelJoin/set", "endTime", "2098/01/01 00:00:00", "memberLevelId", gold,
                "memberId", m2.id));

        HttpResponse<byte[]> template = admin.send(HttpRequest.newBuilder(admin.uri("/api/admin/v1/memberLevelJoin/exportExcelTemplate")).GET());
        assertTrue(template.headers().firstValue("Content-Disposition").orElse("").endsWith(".xls"));
        Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(template.body()));
        Sheet sheet = workbook.getSheetAt(0);
        Row header = sheet.getRow(0);
        assertEquals("手机号", header.getCell(0).getStringCellValue());
        assertEquals("等级/头衔", header.getCell(1).getStringCellValue());
        assertEquals("到期时间", header.getCell(2).getStringCellValue());
        // A last row index of 0 means the template holds only the header row.
        assertEquals(0, sheet.getLastRowNum());

        row(sheet, 1, m1.mobile, "Gold", "2099-03-04");
        row(sheet, 2, "13000000000", "Gold", "2099-03-04");
        row(sheet, 3, m2.mobile, "Gold", "2099-03-04");
        row(sheet, 4, m1.mobile, "Nope", "2099-03-04");
        row(sheet, 5, "", "Gold", "2099-03-04");
        row(sheet, 6, m1.mobile, "Gold", "2099-05-06");
        ByteArrayOutputStream filled = new ByteArrayOutputStream();
        workbook.write(filled);

        // The messages number rows from 1 with the header as row 1, so POI index n is reported as
        // row n+1: index 2 (unknown phone) becomes 第3行 and index 6 becomes 第7行. The index-6 row
        // repeats m1, who was imported at index 1 in the same file, so it is refused like m2's
        // row.
        assertEquals("[第3行，手机号为{13000000000}用户不存在, 第4行，手机号为{ " + m2.mobile + " }已存在对应身份, "
                + "第5行，不存在等级/头衔{Nope, 第6行，手机号不能为空, 第7行，手机号为{ " + m1.mobile + " }已存在对应身份]", ok(upload(admin, filled.toByteArray())).asText());
        JsonNode join = ok(m1.client.get("/api/v1/memberLevelJoin/getMember"));
        assertEquals("Gold", join.get("memberLevel").get("name").asText());
        // m1 keeps the date from index 1 (2099-03-04) rather than the refused 2099-05-06 row.
        OffsetDateTime end = time(join.get("endTime"));
        assertEquals(2099, end.getYear());
        assertEquals(3, end.getMonthValue());
        assertEquals(4, end.getDayOfMonth());
        // m2 keeps the 2098 end set before the import, showing that a refused row changes nothing.
        assertEquals(2098, time(ok(m2.client.get("/api/v1/memberLevelJoin/getMember")).get("endTime")).getYear());

        // Bytes that are not a workbook fail with the parse error instead of a per-row result.
        assertError("文件解析失败", upload(admin, "not a sheet".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void anAdminSetsAMembershipAndTheSchedulerExpiresItOnceItsEndHasPassed() {
        Member m1 = smsLogin(newAppId(), null);
        Client admin = client(m1.client.appId);
        Member m2 = smsLogin(admin.appId, null);
        String gold = level(admin, "Gold", "level");
        String star = level(admin, "Star", "actor");

        // The set endpoint takes endTime as "yyyy/MM/dd HH:mm:ss".
        ok(admin.post("/api/admin/v1/memberLevelJoin/set", "endTime", "2097/05/06 07:08:09", "memberLevelId", gold,
                "memberId", m1.id));
        JsonNode join = ok(m1.client.get("/api/v1/memberLevelJoin/getMember"));
        assertEquals(2097, time(join.get("endTime")).getYear());
        // A second set changes the same membership.
        ok(admin.post("/api/admin/v1/memberLevelJoin/set", "endTime", "2020/01/01 00:00:00", "memberLevelId", star,
                "memberId", m1.id));
        // The same join id before and after shows that set updated the row in place rather than
        // adding a second membership.
        JsonNode changed = ok(m1.client.get("/api/v1/memberLevelJoin/getMember"));
        assertEquals(join.get("id").asText(), changed.get("id").asText());
        assertEquals("Star", changed.get("memberLevel").get("name").asText());
        assertEquals(2020, time(changed.get("endTime")).getYear());
        ok(admin.post("/api/admin/v1/memberLevelJoin/set", "endTime", "2097/05/06 07:08:09", "memberLevelId", gold,
                "memberId", m2.id));

        // Only m1's end date (2020) is in the past here, so the run must remove m1's membership
        // and leave m2's 2097 one.
        scheduler.expired();
        assertTrue(ok(m1.client.get("/api/v1/memberLevelJoin/getMember")).isNull());
        assertEquals("Gold", ok(m2.client.get("/api/v1/memberLevelJoin/getMember")).get("memberLevel").get("name").asText());
    }
}
