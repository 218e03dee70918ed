/*
 * Supplies poll page URLs. Each getter first asks DomainSettingsManager for a domain vote URL, and
 * if that URL is non-empty it returns it with a creator, myvote or joinVote parameter appended.
 * Otherwise the getter falls back to the value that loadVoteConfig copied from the BeeWorks vote
 * config.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils

class VoteConfig : PropertiesConfig() {
    var creator: String? = null
        get() {
            // The domain URL wins even after loadVoteConfig has stored a value.
            return if (!StringUtils.isEmpty(DomainSettingsManager.getInstance().getVoteUrl())) {
                DomainParamUtils.append(DomainSettingsManager.getInstance().getVoteUrl(), "creator")
            } else field
        }
        private set

    var myVote: String? = null
        get() {
            return if (!StringUtils.isEmpty(DomainSettingsManager.getInstance().getVoteUrl())) {
                DomainParamUtils.append(DomainSettingsManager.getInstance().getVoteUrl(), "myvote")
            } else field
        }
        private set

    var joinVote: String? = null
        get() {
            return if (!StringUtils.isEmpty(DomainSettingsManager.getInstance().getVoteUrl())) {
                DomainParamUtils.append(DomainSettingsManager.getInstance().getVoteUrl(), "joinVote")
            } else field
        }
        private set

    /** The user's polls ("my vote"), which the me tab's poll row opens; read from the config each time. */
    val url: String?
        get() {
            loadVoteConfig()
            return myVote
        }

    /**
     * Only creator and myVote are copied, and a missing vote config leaves earlier values in
     * place.
     */
    public fun loadVoteConfig() {
        BeeWorks.getInstance().config.vote?.let {
            creator = it.creator
            myVote = it.myVote
        }
    }
}
