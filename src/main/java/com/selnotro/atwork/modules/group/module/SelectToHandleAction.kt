package com.selnotro.atwork.modules.group.module

import android.os.Parcelable

import com.selnotro.atwork.routeaction.RouteAction

/**
 * 供于选择后要去做的处理, 比如, 传递消息, 新建讨论组
 */
abstract class SelectToHandleAction(open val max: Int = -1) : RouteAction(), Parcelable
