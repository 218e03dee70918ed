package com.selnotro.atwork.discussion.template;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface DiscussionTemplateRepository2 {
    Flow<List<DiscussionTemplate>> queryDiscussionTemplates(
            Context context,
            boolean mixedWithLocal,
            boolean withDefault
    );

    /**
     * Bridge for callers that leave out the optional arguments of queryDiscussionTemplates; any
     * argument left out defaults to true.
     */
    final class DefaultImpls {
        public static Flow queryDiscussionTemplates(DiscussionTemplateRepository2 discussionTemplateRepository2, Context context, boolean mixedWithLocal, boolean withDefault, int i, Object obj) {
            // A non-null marker means a super call with default arguments, which is rejected
            // rather than resolved.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryDiscussionTemplates");
            } else {
                // Bit 2 marks mixedWithLocal as left out and bit 4 marks withDefault; for example,
                // a mask of 6 makes both true.
                if ((i & 2) != 0) {
                    mixedWithLocal = true;
                }
                if ((i & 4) != 0) {
                    withDefault = true;
                }
                return discussionTemplateRepository2.queryDiscussionTemplates(context, mixedWithLocal, withDefault);
            }
        }
    }
}
