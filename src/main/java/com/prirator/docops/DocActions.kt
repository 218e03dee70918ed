/*
 * Top-level functions that let the doc screens call DocItemActions' steps without naming that
 * object. Each one passes its arguments unchanged and in the same order to the DocItemActions
 * member of the same name, and returns what that member returns. They hold no state, so any call
 * order or precondition is the one DocItemActions keeps.
 */
package com.prirator.docops

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.prirator.api.request.DocRequest
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.repository.BaseRepository
import com.prirator.ui.BaseDocFragment

/* DocItemActions' steps, as the doc screens import them. */

fun addRecentDoc(lifecycleScope: LifecycleCoroutineScope, request: DocRequest, itemId: String) =
    DocItemActions.addRecentDoc(lifecycleScope, request, itemId)

/**
 * Unlike the other steps, it needs no coroutine scope. It returns the DocRequest that
 * DocItemActions builds from the activity and the doc.
 */
fun buildRequestFromDoc(activity: Activity, doc: Doc): DocRequest = DocItemActions.buildRequestFromDoc(activity, doc)

/**
 * docIds may be null and is forwarded as it is, so DocItemActions decides what a null list does.
 */
fun confirmDeleteDocs(lifecycleScope: LifecycleCoroutineScope, context: Context, request: DocRequest, docIds: ArrayList<String>?) =
    DocItemActions.confirmDeleteDocs(lifecycleScope, context, request, docIds)

fun previewDoc(lifecycleScope: LifecycleCoroutineScope, context: Context?, docShower: DocShower, request: DocRequest, canMove: Boolean) =
    DocItemActions.previewDoc(lifecycleScope, context, docShower, request, canMove)

/** The more menu of one doc: itemMenuArray's labels, each running its action on doc. */
fun showMoreDialog(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity,
    fragment: BaseDocFragment,
    itemMenuArray: List<String>,
    request: DocRequest,
    doc: DocShower,
    onAfterDelete: BaseRepository?,
    docType: String,
    isFromSearch: Boolean
) = DocItemActions.showMoreDialog(lifecycleScope, activity, fragment, itemMenuArray, request, doc, onAfterDelete, docType, isFromSearch)
