/*
 * Validates a score flow, then hands it to MemberScoreService.accumulateScore inside
 * SimpleRedisTemplate.doInLock. The lock key is built per member, and the int returned is the
 * service's result.
 */
package com.cyvedex.member.provider;

import com.cyvedex.member.domain.MemberScoreFlow;
import com.cyvedex.member.service.impl.MemberScoreService;
import com.cyvedex.redis.LockCallBack;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Shift;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MemberScoreProvider {
    private static final String LOCK_SCORE = "_SCORE";
    @Autowired
    private MemberScoreService service;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    public int accumulateScore(MemberScoreFlow flow) {
        Shift.throwsIfBlank(flow.getMemberId(), "会员id不能为空");
        // Only null and zero are rejected here; negative amounts pass.
        Shift.throwsIfInvalid(flow.getAmount() == null || flow.getAmount() == 0, "积分不能为空且不能为0");
        Shift.throwsIfBlank(flow.getTitle(), "标题不能为空");
        // The key is the member id plus _SCORE, so member m1 locks m1_SCORE and different members
        // use different keys.
        String lockKey = flow.getMemberId() + LOCK_SCORE;
        return simpleRedisTemplate.doInLock(lockKey, new LockCallBack<Integer>() {
            @Override
            public Integer exec(String key) {
                return service.accumulateScore(flow);
            }
        });
    }

}
