/*
 * Lets the signed-in member read their wallet balance and page through wallet flow records for a
 * store. Both endpoints take the member id from the session and turn a null store id into "0". The
 * balance comes back in a map under "amount", and the flow list is put into the Page built from
 * the request. The inherited CRUD endpoints use the wallet service.
 */
package com.cyvedex.member.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Wallet;
import com.cyvedex.member.service.impl.WalletFlowService;
import com.cyvedex.member.service.impl.WalletService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/wallet")
public class WalletController extends CrudController<Wallet> {
	
	@Autowired
	private WalletService walletService;
	@Autowired
	private WalletFlowService walletFlowService;
	
	@Override
	public CrudService<Wallet> getService() {
		return walletService;
	}
	
	@GetMapping("/getAmount")
	public RestResponse get(String storeId, HttpServletRequest request) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		storeId = Optional.ofNullable(storeId).orElse("0");
		Bootmap result = new Bootmap();
		// Wrapping the balance in a map returns it under a named key rather than as a bare value.
		result.put("amount", walletService.getWalletAmount(memberId, storeId));
		return RestResponse.success(result);
	}
	
    @GetMapping("/pageFlow")
	public RestResponse pageFlow(String storeId, HttpServletRequest request) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		storeId = Optional.ofNullable(storeId).orElse("0");
		Page page = buildPage(request);
		// The store id travels in the page parameters for the flow query; unlike the points flow,
		// no orderBy is accepted here.
		page.put("storeId", storeId);
		page.setList(walletFlowService.pageByUserId(memberId, page));
		return RestResponse.success(page);
	}
	
}
