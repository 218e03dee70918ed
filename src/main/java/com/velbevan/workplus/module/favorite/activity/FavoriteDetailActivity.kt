/*
 * Shows the detail of one Favorite passed in the launching intent, choosing between a
 * reference-message detail fragment and the general detail fragment. getIntent stores the Favorite
 * under ARGUMENT_FAVORITE, and onCreate reads it back before the superclass setup. createFragment
 * then forwards the whole extras bundle, so the chosen fragment can read the same key. The screen
 * is tagged as favorite content for biometric protection.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteDetailFragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteReferenceDetailFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.model.favorite.Favorite

class FavoriteDetailActivity: SingleFragmentActivity() {

    /**
     * Assigned in onCreate, and reading it earlier throws.
     */
    lateinit var favorite: Favorite

    companion object FavoriteDetailCompanion {

        fun getIntent(context: Context?, favorite: Favorite): Intent {
            val intent = Intent(context, FavoriteDetailActivity::class.java)
            intent.putExtra("ARGUMENT_FAVORITE", favorite)
            return intent
        }

    }

    override fun createFragment(): Fragment {
        // Reference messages get their own fragment, and every other postMessage, including null,
        // goes to FavoriteDetailFragment.
        val fragment: Fragment = if (favorite.postMessage is ReferenceMessage) {
            FavoriteReferenceDetailFragment()
        } else {
            FavoriteDetailFragment()
        }

        fragment.arguments = intent.extras
        return fragment
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so favorite is already set if createFragment runs during
        // superclass setup; a missing extra makes the cast throw.
        favorite = intent.getParcelableExtra("ARGUMENT_FAVORITE") as Favorite
        super.onCreate(savedInstanceState)
    }

}
