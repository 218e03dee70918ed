package com.prirator.fragment.listener

/**
 * Handed to the portal pages by their screen: looks up the login user's employee record in an
 * organization and tells the callback.
 */
interface DocsListener {
    fun queryEmployee(userId: String, orgCode: String, callback: EmployeeQueryCallback?)
}
