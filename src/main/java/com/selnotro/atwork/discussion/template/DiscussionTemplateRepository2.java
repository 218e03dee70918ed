/*
 * Declares the contract for discussion templates: listing an org's templates, editing a
 * discussion's member tags and tag members, managing its features, and changing its template. Most
 * operations return a Flow, so nothing runs until a caller collects it, and the Unit ones only
 * signal completion. Two members take no Flow: refreshTemplates returns nothing and
 * loadVisibleFeatures hands its result to a callback. DefaultImpls is a static helper that fills
 * in default argument values for queryDiscussionTemplates before calling the real method.
 */
package com.selnotro.atwork.discussion.template;

import android.content.Context;

import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

public interface DiscussionTemplateRepository2 {
    /**
     * Both flags default to true when the call goes through DefaultImpls and omits them.
     */
    Flow<List<DiscussionTemplate>> queryDiscussionTemplates(
            Context context,
            boolean mixedWithLocal,
            boolean withDefault
    );

    // The members that DiscussionTemplateRepository overrides: the template's member tags and
    // features of one discussion, the org's templates, and opening a feature.
    Flow<Unit> addMemberTag(Context context, String discussionId, DiscussionMemberTag tag);

    Flow<Unit> modifyMemberTag(Context context, String discussionId, DiscussionMemberTag tag);

    Flow<Unit> deleteMemberTag(Context context, String discussionId, String tagId);

    Flow<Unit> addTagMembers(Context context, String discussionId, String mapTagId, List<ShowListItem> mapMembers);

    Flow<Unit> removeTagMembers(Context context, String discussionId, String mapTagId, List<ShowListItem> mapMembers);

    /**
     * Emits a single Boolean rather than a list, so callers can gate template screens on it before
     * querying.
     */
    Flow<Boolean> checkTemplateAvailable(Context context);

    void refreshTemplates(Context context);

    Flow<Unit> updateFeatures(Context context, String discussionId, List<DiscussionFeature> features);

    Flow<Unit> updateFeature(Context context, String discussionId, DiscussionFeature feature);

    Flow<Unit> addFeature(Context context, String discussionId, DiscussionFeature feature);

    Flow<Unit> modifyFeature(Context context, String discussionId, DiscussionFeature modifyFeature, String originalId);

    Flow<Unit> removeFeature(Context context, String discussionId, DiscussionFeature feature);

    /**
     * Delivers its result through getEntries instead of a Flow; showType is passed through
     * unchanged alongside the whole Discussion.
     */
    void loadVisibleFeatures(Context context, Discussion discussion, int showType, Function1<List<DiscussionFeature>, Unit> getEntries);

    Flow<List<DiscussionFeature>> fetchFeatures(Context context, String templateId);

    void openFeature(Context context, DiscussionFeature discussionFeature);

    Flow<Unit> modifyTemplate(Context context, String discussionId, ModifyDiscussionTemplateRequest modifyDiscussionTemplateRequest);

    final class DefaultImpls {
        /**
         * The mask i marks omitted parameters by position: bit 2 is mixedWithLocal and bit 4 is
         * withDefault, while context has no default. For example, i = 6 sets both flags to true
         * whatever was passed, and i = 2 keeps the given withDefault. A non-null obj marks a super
         * call, which is rejected before any defaults are applied.
         */
        public static Flow queryDiscussionTemplates(DiscussionTemplateRepository2 discussionTemplateRepository2, Context context, boolean mixedWithLocal, boolean withDefault, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryDiscussionTemplates");
            } else {
                if ((i & 2) != 0) {
                    mixedWithLocal = true;
                }
                if ((i & 4) != 0) {
                    withDefault = true;
                }
                // Dispatches to the instance's own implementation after the defaults are resolved.
                return discussionTemplateRepository2.queryDiscussionTemplates(context, mixedWithLocal, withDefault);
            }
        }
    }
}
