/*
 * Opens the general favorites search in a single fragment that receives no arguments. The fragment
 * made in createFragment is remembered, so onActivityResult can pass each result on to it after
 * the activity's own handling. The screen uses the favorite biometric protection category.
 */
package com.velbevan.workplus.module.favorite.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.favorite.fragment.FavoriteSearchFragment as FavoriteSearchDetailFragment
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.support.SingleFragmentActivity

class FavoriteSearchDetailActivity : SingleFragmentActivity() {

    private var searchFragment: FavoriteSearchDetailFragment? = null

    companion object FavoriteSearchDetailCompanion {

        /**
         * Carries no extras, and createFragment sets no arguments, so the search fragment starts
         * with none.
         */
        fun newIntent(context: Context?): Intent {
            return Intent(context, FavoriteSearchDetailActivity::class.java)
        }

    }

    override fun createFragment(): Fragment {
        searchFragment = FavoriteSearchDetailFragment()
        return searchFragment as FavoriteSearchDetailFragment
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType {
        return BiometricAuthenticationProtectItemType.FAVORITE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Skipped while searchFragment is still null, which is the case before createFragment
        // runs.
        searchFragment?.onActivityResult(requestCode, resultCode, data)
    }

}
