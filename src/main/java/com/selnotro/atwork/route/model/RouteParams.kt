/*
 * Collects routing inputs in a mutable Builder and freezes them into RouteParams, choosing an
 * entry type during build. A non-empty targetUrl wins and routes to that URL. Otherwise type,
 * compared case-insensitively with SessionType names, sends chat-like sessions to chat detail, and
 * notice sessions go through operation and from checks. Only uri has chainable setters; the other
 * inputs are set as plain properties.
 */
package com.selnotro.atwork.route.model

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.post.notify.FriendNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage
import java.util.Locale
import java.util.Objects

/**
 * Only Builder.build constructs instances, so entryType and entryValue come from resolveEntryType.
 */
class RouteParams private constructor(builder: Builder) {
    val from = builder.from
    private val to = builder.to
    val type = builder.type
    private val displayName = builder.displayName
    private val displayAvatar = builder.displayAvatar
    val entryType = builder.entryType
    val entryValue = builder.entryValue

    private val operation = builder.operation
    private val targetUrl = builder.targetUrl
    val uri = builder.uri

    private val additionalData = builder.additionalData

    companion object {
        @JvmStatic fun newBuilder() = Builder()

        /** newBuilder, as some callers name it. */
        @JvmStatic fun builder() = Builder()
    }

    class Builder internal constructor() {
        var from: String? = ""
        var to: String? = ""
        var type: String? = ""
        var displayName: String? = ""
        var displayAvatar: String? = ""
        /**
         * The private setter lets only the resolve methods decide this, so callers cannot override
         * what build computes.
         */
        var entryType: Session.EntryType? = null
            private set
        var entryValue: String? = ""
            private set

        var operation: String? = ""
        var targetUrl: String? = ""
        var uri: Uri? = null

        val additionalData: MutableMap<String, Objects>? = null

        fun uri(uri: Uri?): Builder {
            this.uri = uri
            return this
        }


        /**
         * With targetUrl empty and type null, the when subject is null, no branch matches, and
         * entryType stays null.
         */
        @SuppressLint("DefaultLocale")
        private fun resolveEntryType() {
            // 跳转至 H5 地址
            //H5 操作时
            if (!TextUtils.isEmpty(targetUrl)) {
                // This check comes before type, so a non-empty targetUrl overrides any session
                // type.
                entryType = Session.EntryType.To_URL
                entryValue = targetUrl
                return
            }
            //跳转到会话的分支
            when(type?.lowercase(Locale.getDefault())) {
                // Both sides are lowercased with the default locale, so a type of "USER" matches
                // SessionType.User.
                SessionType.User.name.lowercase(Locale.getDefault()),
                SessionType.Discussion.name.lowercase(Locale.getDefault())-> {
                    applyChatDetailType()
                }
                SessionType.Notice.name.lowercase(Locale.getDefault())-> {
                    resolveNotifyEntry()
                }
                // These app and service types get the same chat-detail entry as User and
                // Discussion.
                SessionType.Local.name.lowercase(Locale.getDefault()),
                SessionType.Service.name.lowercase(Locale.getDefault()),
                SessionType.LightApp.name.lowercase(Locale.getDefault()),
                SessionType.SystemApp.name.lowercase(Locale.getDefault()),
                SessionType.NativeApp.name.lowercase(Locale.getDefault())-> {
                    applyChatDetailType()
                }
            }
        }

        /**
         * Sets nothing unless operation is non-empty and from equals one of the two notify FROM
         * values.
         */
        private fun resolveNotifyEntry() {
            if (!TextUtils.isEmpty(operation)) {
                when {
                    from == OrgNotifyMessage.FROM -> resolveOrgApplying()
                    from == FriendNotifyMessage.FROM -> resolveApplyingUrl()
                }
            }
        }

        private fun resolveApplyingUrl() {
            // Only the exact, case-sensitive operation "APPLYING" routes to the friend applying
            // page.
            if (operation == "APPLYING") {
                entryType = Session.EntryType.To_URL
                entryValue = UrlConstantManager.getInstance().getFriendApplyingUrl()

            }
        }

        private fun resolveOrgApplying() {
            // Sets only entryType and leaves entryValue untouched.
            if (operation == "APPLYING") {
                entryType = Session.EntryType.To_ORG_APPLYING
            }
        }
        private fun applyChatDetailType() {
            entryType = Session.EntryType.To_Chat_Detail
        }

        /**
         * Parses the string and stores it in the same uri field that uri() and withUri() set.
         */
        fun withUrl(url: String): Builder {
            this.uri = Uri.parse(url)
            return this
        }

        fun withUri(uri : Uri): Builder {
            this.uri = uri
            return this
        }

        /**
         * Each call re-resolves from the current fields without resetting, so a later build whose
         * type matches nothing keeps the earlier entryType.
         */
        fun build(): RouteParams {
            //解析入口类型
            resolveEntryType()
            return RouteParams(this)
        }
    }

    /**
     * Includes the private fields, so the string shows every routing input.
     */
    override fun toString(): String {
        return "RouteParams(" +
                "from=$from, " +
                "to=$to, " +
                "type=$type, " +
                "displayName=$displayName, " +
                "displayAvatar=$displayAvatar, " +
                "entryType=$entryType, " +
                "entryValue=$entryValue, " +
                "operation=$operation, " +
                "targetUrl=$targetUrl, " +
                "uri=$uri, " +
                "additionalData=$additionalData" +
                ")"
    }


}
