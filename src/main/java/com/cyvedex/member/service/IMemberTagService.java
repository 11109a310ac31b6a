/*
 * Contract for tagging members: create or delete one member-tag link, add one tag to one member by
 * ids, or add tags described by a MemberTag.
 */
package com.cyvedex.member.service;

import com.cyvedex.member.domain.MemberTag;

public interface IMemberTagService {
    MemberTag create(String memberId, String tagId);

    void addTagOnMember(String tagId, String memberId);

    void delete(String id);

    void addTagsOnMember(MemberTag memberTag);

    void addTagOnMembers(MemberTag memberTag);
}
