package com.melletix.k9.helper

import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData
import com.melletix.k9.activity.MessageReference
import com.melletix.k9.mail.Flag

object MessageReferenceMapper {
    @JvmStatic
    fun toMessageReference(routeData: MessageReferenceRouteData): MessageReference {
        return MessageReference()
            .apply {
                accountUuid = routeData.accountUuid
                folderName = routeData.folderName
                uid = routeData.uid

                // A null flag leaves flag unset. Flag.valueOf throws
                // IllegalArgumentException when the name matches no Flag constant.
                routeData.flag?.let {
                    flag = Flag.valueOf(it.name)
                }
            }
    }
}
