package com.prirator.ui.protal

/**
 * A page of the docs center's tabs (my docs, shared spaces, a folder, recent and favorites): the
 * document list page BaseDocFragment, under the name its screens and pages use.
 */
typealias DocsCenterPortalBaseFragment = BaseDocFragment
