package com.talnolin.share_lib

/**
 * A meeting invitation: the channels write its owner, title, date, link, meeting id and password.
 * The sharing screens set some of these under other names (subject, host, time, access number,
 * guest password and link), which are the same values.
 */
class ShareParams {
    /** A booked meeting, not started yet: the text names its owner and its date. */
    var meetingBefore = false
    var owner: String? = null
    var title: String? = null
    var date: String? = null
    var meetingId: String? = null
    var password: String? = null
    var chairPassword: String? = null
    /** When false the link is left out of the text. */
    var showLink = true
    var url: String? = null
        get() = if (showLink) field else null

    var subject: String?
        get() = title
        set(value) { title = value }
    var senderName: String?
        get() = owner
        set(value) { owner = value }
    var hostName: String?
        get() = owner
        set(value) { owner = value }
    var meetingTime: String?
        get() = date
        set(value) { date = value }
    var accessNumber: String?
        get() = meetingId
        set(value) { meetingId = value }
    var guestPwd: String?
        get() = password
        set(value) { password = value }
    var guestPassword: String?
        get() = password
        set(value) { password = value }
    var guestLink: String?
        get() = url
        set(value) { url = value }
}
