/*
 * Edits the tags of one Favorite in a single fragment. getIntent stores the Favorite under the
 * fragment's own ARG_TAGS_KEY constant, and createFragment hands the whole extras bundle to the
 * fragment, so the key written and the key read are the same. When the activity is destroyed, the
 * soft keyboard is hidden first.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteTagsFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.model.favorite.Favorite

class FavoriteTagsActivity: SingleFragmentActivity() {

    companion object FavoriteTagsCompanion {

        fun getIntent(context: Context?, favorite: Favorite): Intent {
            val intent = Intent(context, FavoriteTagsActivity::class.java)
            // Uses the fragment's constant instead of a literal, so both sides share one key.
            intent.putExtra(FavoriteTagsFragment.ARG_TAGS_KEY, favorite)
            return intent
        }

    }

    override fun createFragment(): Fragment {
        val fragment = FavoriteTagsFragment()
        // The fragment receives every extra from the launching intent, including the Favorite.
        fragment.arguments = intent.extras
        return fragment
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    override fun onDestroy() {
        // Hides any soft keyboard left open by this screen before the superclass destroy runs.
        KeyboardUtils.hideKeyboard(this)
        super.onDestroy()
    }

}
