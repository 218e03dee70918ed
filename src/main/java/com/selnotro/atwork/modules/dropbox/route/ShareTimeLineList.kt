package com.selnotro.atwork.modules.dropbox.route

/** A share list as the share screens show it: the shares, each day's header before them. */
class ShareTimeLineList<T> : ArrayList<T>()
