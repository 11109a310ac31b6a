/*
 * Handles POST /api/v1/single-content/read. For a logged-in member, it loads the single-content
 * article and asks the point service to award the article's read points, returning the service's
 * ReadSingleContentResponse.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.member.model.response.ReadSingleContentResponse;
import com.cyvedex.member.service.impl.SingleContentPointService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class MemberSingleContentController extends SimpleController{

	@Autowired
	private SingleContentService singleContentService;
	
	@Autowired
	private SingleContentPointService singleContentPointService;


	@PostMapping("/api/v1/single-content/read")
	public RestResponse read(
			@NotBlankAndLength String id,
			HttpServletRequest request
	){
		String memberId = SessionUtil.getMemberId(request);
		// Anonymous callers get a success response with null data and the message "not login"
		// rather than an error, so no points are handed out for them.
		if(StringUtil.isBlank(memberId)){
			return RestResponse.success(null,"not login");
		}
		SingleContent singleContent = singleContentService.selectById(id);
		// The article must exist before its readPoint value is read.
		Checker.checkCondition(singleContent == null, "该文章不存在");
		int readPoint = singleContent.getReadPoint();
		// The article id, its read points, the member id and the app id all go to
		// giveActivitySignPoint, which builds the response returned below.
		ReadSingleContentResponse readSingleContentResponse = singleContentPointService.giveActivitySignPoint(id,readPoint,memberId,getAppId());

		return RestResponse.success(readSingleContentResponse);
	}
	
}
