package com.prirator.fragment.listener

/** A tap on an added member's delete button (AddMemberInternalItemView), with the member's scope id. */
interface MemberActionListener {
    fun removeMember(id: String)
}
