/*
 * Exposes member levels under /api/v1/memberLevel through the generic CRUD controller, which
 * reaches the data through getService.
 */
package com.cyvedex.member.controller.mobile;

import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 会员级别管理
 */
@RestController
@RequestMapping("/api/v1/memberLevel")
public class MemberLevelController extends CrudController<MemberLevel> {
	
	@Autowired
	private MemberLevelService service;
	
	@Override
	public CrudService<MemberLevel> getService() {
		return service;
	}
	
}
