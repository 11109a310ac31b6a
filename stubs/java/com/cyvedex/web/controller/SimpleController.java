// Stand-in for the maker's base REST controller: current app id, paging from request parameters, row results.
package com.cyvedex.web.controller;

import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.Page;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.math.NumberUtils;

public class SimpleController {

    public String getAppId() {
        return ServletContextHolder.getAppId();
    }

    /** Every request parameter goes into the page; pageNum/pageSize set the paging when they are positive numbers. */
    public Page buildPage(HttpServletRequest request) {
        Page page = new Page();
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            page.put(name, request.getParameter(name));
        }
        int pageNum = NumberUtils.toInt(request.getParameter("pageNum"));
        if (pageNum > 0) {
            page.setPageNum(pageNum);
        }
        int pageSize = NumberUtils.toInt(request.getParameter("pageSize"));
        if (pageSize > 0) {
            page.setPageSize(pageSize);
        }
        return page;
    }

    /** Success carrying the row count when rows > 0, otherwise the generic failure. */
    public RestResponse responseByRows(int rows) {
        return rows > 0 ? RestResponse.success(rows) : RestResponse.error(StatusCode.ERROR.message());
    }
}
