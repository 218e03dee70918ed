/*
 * Saves one LightApp with two bundles to AppDao after passing it through AppConverter, then asks
 * AppManager.queryAppBundle for bundles by app id, bundle id and organisation. firstOf collects
 * the first value of the returned Flow and waits until it holds either a value or an exception,
 * wrapped in a Result. A stored bundle comes back with its title and app id. A bundle the app
 * lacks gives null when the trailing true is passed. An app that was never stored fails with
 * HttpResultException.
 */
package com.selnotro.atwork.modules.app.manager.extension

import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind
import com.selnotro.atwork.infrastructure.utils.AppConverter
import com.selnotro.atwork.infrastructure.utils.Waits.waitFor
import com.velbevan.db.service.dao.AppDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppManagerKtTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Collects the flow's first value, running the main looper until the lookup answers. */
    private fun <T> firstOf(flow: Flow<T>): Result<T> {
        var result: Result<T>? = null
        // Dispatchers.Unconfined starts the collection on the calling thread until its first
        // suspension. runCatching turns a failing lookup into a Result, so the wait below ends on
        // errors as well as values.
        GlobalScope.launch(Dispatchers.Unconfined) { result = runCatching { flow.first() } }
        waitFor { result != null }
        return result!!
    }

    @Test
    fun bundleOfAStoredAppIsFoundByItsId() {
        // Apps reach the table the way the sync brings them: converted to their kind, bundles bound.
        val mail = AppConverter.convert(App().apply {
            appId = "mail"
            orgId = "org1"
            appKind = AppKind.LightApp
            appBundles.add(AppBundles().apply { id = "inbox"; title = "Inbox" })
            appBundles.add(AppBundles().apply { id = "outbox"; title = "Outbox" })
        })
        // saveApps reports success as a boolean. Asserting it makes a failed save show up here
        // rather than as a missing bundle later.
        assertTrue(AppDao.getInstance().saveApps(listOf(mail)))

        val outbox = firstOf(AppManager.getInstance().queryAppBundle(context, "mail", "outbox", "org1")).getOrThrow()
        assertEquals("Outbox", outbox!!.getTitleI18n(context))
        assertEquals("mail", outbox.appId)
        // With the trailing true, a bundle id the stored app lacks yields null, so getOrThrow
        // returns normally.
        assertNull(firstOf(AppManager.getInstance().queryAppBundle(context, "mail", "drafts", "org1", true)).getOrThrow())

        // exceptionOrNull is used because this lookup fails. Only the exception's type is checked.
        val missing = firstOf(AppManager.getInstance().queryAppBundle(context, "calendar", "main", "org1")).exceptionOrNull()
        assertTrue(missing is HttpResultException)
    }
}
