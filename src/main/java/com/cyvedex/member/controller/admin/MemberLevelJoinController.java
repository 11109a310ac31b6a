/*
 * Admin endpoints for member level records: Excel import of member level data, download of an
 * empty import template, and setting a member's expiry time and level. The import parses the
 * upload into MemberLevelModel rows and passes them to MemberLevelJoinProvider, which returns a
 * list of error messages. The template is built from the same model class, so the template and the
 * import share columns.
 */
package com.cyvedex.member.controller.admin;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.base.util.FileUtil;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.enums.MemberLevelJoinStatusEnum;
import com.cyvedex.member.model.MemberLevelModel;
import com.cyvedex.member.provider.MemberLevelJoinProvider;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 会员
 *
 */
@RestController("adminMemberLevelJoinController")
@RequestMapping("/api/admin/v1/memberLevelJoin")
public class MemberLevelJoinController extends CrudController<MemberLevelJoin> {

    private static final Logger log = LoggerFactory.getLogger(MemberLevelJoinController.class);

    @Autowired
    private MemberLevelJoinService memberLevelJoinService;

    @Autowired
    private MemberLevelJoinProvider memberLevelJoinProvider;

    @Autowired
    private ConfigService configService;

    @Autowired
    private ContentService contentService;

    @Override
    public CrudService<MemberLevelJoin> getService() {
        return memberLevelJoinService;
    }

    /**
     * 导入excel数据
     *
     * @param file    excel文件
     * @param request
     * @return
     */
    @PostMapping("/importExcelData")
    public RestResponse importExcelData(@Valid @RequestParam(name = "file") MultipartFile file, HttpServletRequest request) {
        // A missing upload is rejected before any parsing is attempted.
        Shift.throwsIfNull(file, "导入文件不能为空");
        //解析excel，获取会员等级信息集合
        List<MemberLevelModel> memberLevelModels = null;
        try {
            // Any exception during parsing, not just an IOException, becomes an error response,
            // and nothing is passed to the provider.
            memberLevelModels = FileUtil.importExcel(file, new ImportParams(), MemberLevelModel.class);
        } catch (Exception e) {
            return RestResponse.error("文件解析失败");
        }
        List<String> errMsg = memberLevelJoinProvider.importExcelData(memberLevelModels);
        // Errors are still sent as a success response, with the list rendered by List.toString;
        // for example, messages a and b become "[a, b]".
        if (errMsg.size() > 0){
            return RestResponse.success(errMsg.toString());
        }
        return RestResponse.success("导入成功");
    }

    /**
     * 导出excel导入模板
     *
     * @param response response
     */
    @GetMapping("/exportExcelTemplate")
    public void exportExcelTemplate(HttpServletResponse response) {
        List<MemberLevelModel> memberLevelModels = new ArrayList<>();
        // An empty list gives a sheet containing only the header row derived from
        // MemberLevelModel.
        Workbook workbook = ExcelExportUtil.exportExcel(new ExportParams(),
                MemberLevelModel.class, memberLevelModels);
        try {
            response.setCharacterEncoding("UTF-8");
            response.setHeader("content-Type", "application/vnd.ms-excel");
            // The filename is URL-encoded so the Chinese name survives in the header; the slash in
            // it is encoded as %2F as well.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("会员等级/头衔导入模板.xls", "UTF-8"));
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            // An IOException while writing is turned into a business error through Shift with the
            // message "获取导入模板失败".
            Shift.throwsIfInvalid(true, "获取导入模板失败");
        }
    }

    /**
     * 设置会费到期时间
     * @param endTime
     * @param memberLevelId
     * @param memberId
     * @return
     */
    @PostMapping("/set")
    public RestResponse set(Date endTime, String memberLevelId, String memberId) {
        // The member's record in NEW status is looked up. If there is none, one is created with
        // NEW status and stored through the inherited insert; otherwise its end time and level are
        // overwritten, so repeated calls edit that record instead of adding another.
        MemberLevelJoin memberLevelJoin = memberLevelJoinService.findByMemberStatusNew(memberId);
        if (memberLevelJoin == null) {
            memberLevelJoin = memberLevelJoinService.create(memberId, memberLevelId, endTime, MemberLevelJoinStatusEnum.NEW.value());
            this.insert(memberLevelJoin);
        } else {
            memberLevelJoin.setEndTime(endTime);
            memberLevelJoin.setMemberLevelId(memberLevelId);
            memberLevelJoinService.updateSelective(memberLevelJoin);
        }
        return RestResponse.success("设置成功");
    }

}
