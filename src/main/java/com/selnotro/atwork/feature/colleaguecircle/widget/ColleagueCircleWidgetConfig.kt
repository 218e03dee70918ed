/*
 * Default colleague circle widget description given to WidgetManager. It holds the widget's name,
 * a main URL exposed through getKey, and sub-page templates keyed 'detail' and 'share' exposed
 * through getHeaders.
 */
package com.selnotro.atwork.feature.colleaguecircle.widget

import com.selnotro.atwork.modules.share.info.ItemInfo

open class ColleagueCircleWidgetConfig : ItemInfo {
    private val name = "colleagueCircle"

    override fun getName(): String {
        return name
    }

    private val mainUrl = "local://colleague-circle/main/index.html?orgId={{orgCode}}"

    /**
     * These keys are the same strings that ColleagueCircleWidget.getDetailUrl and getShareUrl pass
     * to WidgetManager.widgetUrl.
     */
    private val urlMap: HashMap<String, String> = hashMapOf(
        // 个人详情
        "detail" to "local://colleague-circle/main/index_share.html#views/album.html?userId={{userId}}&domainId={{domainId}}&orgId={{orgCode}}&accountName={{username}}",

        // 转发
        "share" to "local://colleague-circle/main/index_share.html#views/publish.html?summary={{{summary}}}&orgId={{{orgCode}}}&type={share}&icon={{{icon}}}&url={{{url}}}&forwardMode={{{forwardMode}}}"
    )

    override fun getHeaders(): HashMap<String, String> {
        // Returns the backing map itself, so a caller that changes it changes this config's
        // templates.
        return urlMap
    }

    override fun getKey(): String {
        return mainUrl
    }

    companion object
}
