/*
 * No-argument Kotlin function bound to one fragment and one DiscussionFeature at construction.
 * Each call runs ChatDetailFragment.handleDiscussionFeature with that same feature, so repeated
 * calls repeat the action.
 */
package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature;

import kotlin.jvm.functions.Function0;

public final class DiscussionFeatureAction implements Function0 {
    public final ChatDetailFragment fragment;
    public final DiscussionFeature feature;

    public DiscussionFeatureAction(ChatDetailFragment chatDetailFragment, DiscussionFeature discussionFeature) {
        this.fragment = chatDetailFragment;
        this.feature = discussionFeature;
    }

    @Override
    public final Object invoke() {
        fragment.handleDiscussionFeature(feature);
        return null;
    }
}
