// Stand-in for the platform's file helpers: Excel import through easypoi.
package com.cyvedex.base.util;

import cn.afterturn.easypoi.excel.ExcelImportUtil;
import cn.afterturn.easypoi.excel.entity.ImportParams;

import java.io.InputStream;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public class FileUtil {

    /** The rows of the uploaded sheet as pojoClass objects, read by its @Excel annotations. */
    public static <T> List<T> importExcel(MultipartFile file, ImportParams params, Class<T> pojoClass) throws Exception {
        try (InputStream in = file.getInputStream()) {
            return ExcelImportUtil.importExcel(in, pojoClass, params);
        }
    }
}
