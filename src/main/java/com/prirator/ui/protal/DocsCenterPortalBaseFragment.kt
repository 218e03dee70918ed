package com.prirator.ui.protal

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A page of the docs center's tabs (my docs, shared spaces, a folder, recent and favorites). The
 * page's moveMode (0 browse, 1 to 3 save/copy/move target, 4 send) is read through getMoveMode;
 * the hosting screen tells every page when the user switches organization.
 */
abstract class DocsCenterPortalBaseFragment(fab: FloatingActionButton?, private val portalMoveMode: Int) :
    BaseDocFragment(fab, portalMoveMode) {

    open fun getMoveMode(): Int = portalMoveMode

    abstract fun onOrganizationSwitched(orgCode: String)
}
