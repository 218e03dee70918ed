/*
 * Opens a favorites search limited to one FavoriteType. createIntent stores the type under
 * ARGUMENT_FAVORITE_TYPE, and createFragment passes the extras bundle to a new search fragment and
 * keeps a reference to it. onActivityResult forwards each result to that fragment after the
 * activity's own handling. The screen uses the favorite biometric protection category.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteTypeSearchFragment as FavoriteSearchByTypeFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.FavoriteType

class FavoriteSearchByTypeActivity: SingleFragmentActivity() {

    /**
     * Null until createFragment runs, so results that arrive before then are not forwarded.
     */
    private var searchFragment: FavoriteSearchByTypeFragment? = null

    companion object FavoriteSearchByTypeCompanion {

        fun createIntent(context: Context?, searchType: FavoriteType): Intent {
            val intent = Intent(context, FavoriteSearchByTypeActivity::class.java)
            intent.putExtra("ARGUMENT_FAVORITE_TYPE", searchType)
            return intent
        }

    }

    override fun createFragment(): Fragment {

        val args = intent.extras
        val fragment = FavoriteSearchByTypeFragment()
        // Kept so onActivityResult can reach this exact instance.
        searchFragment = fragment
        fragment.arguments = args
        return searchFragment as FavoriteSearchByTypeFragment
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super, so the fragment sees every request code and not only the ones it
        // started itself.
        searchFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
