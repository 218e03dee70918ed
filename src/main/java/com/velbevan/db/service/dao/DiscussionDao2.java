package com.velbevan.db.service.dao;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionMember;
import com.selnotro.atwork.infrastructure.model.discussion.DiscussionOwner;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.selnotro.db.SqliteDb;
import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.DiscussionTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The discussions held on this device: their rows, with their members (DiscussionMemberDao) and
 * templates (DiscussionDao) when asked for in detail.
 */
public class DiscussionDao2 extends BaseDao {

    private static final DiscussionDao2 INSTANCE = new DiscussionDao2();

    public static DiscussionDao2 getInstance() {
        return INSTANCE;
    }

    private List<Discussion> query(String where, String[] args, String orderBy) {
        List<Discussion> discussions = new ArrayList<>();
        Cursor cursor = getReadableDb().query(DiscussionTable.TABLE_NAME, null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                discussions.add(DiscussionTable.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return discussions;
    }

    private List<Discussion> withTemplates(List<Discussion> discussions) {
        List<String> ids = new ArrayList<>();
        for (Discussion discussion : discussions) {
            ids.add(discussion.discussionId);
        }
        Map<String, DiscussionTemplate> templates = DiscussionDao.getTemplatesByIds(ids);
        for (Discussion discussion : discussions) {
            discussion.template = templates.get(discussion.discussionId);
            if (discussion.template != null) {
                discussion.template.setTags(DiscussionDao.getTags(discussion.discussionId));
                discussion.template.setFeatures(DiscussionDao.getFeatures(discussion.discussionId));
            }
        }
        return discussions;
    }

    /** Every discussion held, each with its template. */
    public List<Discussion> queryAllWithTemplates() {
        return withTemplates(query(null, null, null));
    }

    /** The discussion's row with its template, without members; null when not held. */
    @Nullable
    public Discussion findById(String discussionId) {
        List<Discussion> discussions = query(DiscussionTable.DISCUSSION_ID + " = ?", new String[]{discussionId}, null);
        return discussions.isEmpty() ? null : withTemplates(discussions).get(0);
    }

    /** The discussions of this organization. */
    public List<Discussion> findByOrgId(String orgId) {
        return query(DiscussionTable.ORG_ID + " = ?", new String[]{orgId}, null);
    }

    /** The discussions whose name holds the keyword. */
    public List<Discussion> searchByKeyword(String keyword) {
        return query(DiscussionTable.NAME + " like ?", new String[]{"%" + keyword + "%"}, null);
    }

    /** The discussions whose name holds the keyword, by id, in the order of their ids. */
    public Map<String, Discussion> searchSortedById(String keyword) {
        Map<String, Discussion> discussions = new LinkedHashMap<>();
        for (Discussion discussion : query(DiscussionTable.NAME + " like ?", new String[]{"%" + keyword + "%"}, DiscussionTable.DISCUSSION_ID)) {
            discussions.put(discussion.discussionId, discussion);
        }
        return discussions;
    }

    /** The number of discussions held. */
    public int count2() {
        Cursor cursor = getReadableDb().rawQuery("select count(*) from " + DiscussionTable.TABLE_NAME, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Empties the discussion table, as the sync does before it writes the user's groups; true when it held any. */
    public boolean tablesExist() {
        return 0 < getWritableDb().delete(DiscussionTable.TABLE_NAME, null, null);
    }

    /** The discussion with its members and template; null when it is not held. */
    @Nullable
    public Discussion getDiscussionDetail(String discussionId) {
        Discussion discussion = findById(discussionId);
        if (discussion != null) {
            discussion.members = DiscussionMemberDao.getInstance().queryMembers(discussionId);
        }
        return discussion;
    }

    /** Writes the discussion's row only (members and template stay as held). */
    public boolean insertDiscussionRow(Discussion discussion) {
        return -1 != getWritableDb().insertWithOnConflict(DiscussionTable.TABLE_NAME, null, DiscussionTable.toContentValues(discussion), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Keeps the notice a notice message brought as the discussion's notice. */
    public boolean updateNotice(DiscussionNoticeMessage noticeMessage) {
        ContentValues values = new ContentValues();
        values.put(DiscussionTable.NOTICE, noticeMessage.getText());
        return 0 < getWritableDb().update(DiscussionTable.TABLE_NAME, values, DiscussionTable.DISCUSSION_ID + " = ?", new String[]{noticeMessage.getDiscussionId()});
    }

    public boolean insertBasicInfo(Discussion discussion) {
        return insertDiscussionRow(discussion);
    }

    /** Writes the discussion with its members (which replace those held) and its template with its tags and features. */
    public boolean saveDiscussion(Discussion discussion) {
        boolean result = insertDiscussionRow(discussion);
        DiscussionMemberDao.getInstance().hasMembers(discussion.discussionId);
        if (discussion.members != null) {
            for (DiscussionMember member : discussion.members) {
                member.discussionId = discussion.discussionId;
            }
            result &= DiscussionMemberDao.getInstance().saveMembers(discussion.members);
        }
        if (discussion.template != null) {
            result &= DiscussionDao.insertTemplate(discussion.discussionId, discussion.template);
            result &= DiscussionDao.saveTags(discussion.discussionId, discussion.template.getId(), discussion.template.getTags());
            result &= DiscussionDao.saveFeatures(discussion.discussionId, discussion.template.getId(), discussion.template.getFeatures());
        }
        return result;
    }

    /** Writes each discussion as saveDiscussion does, in one transaction. */
    public boolean insertDiscussions(List<Discussion> discussions) {
        SqliteDb db = getWritableDb();
        db.beginTransaction();
        try {
            boolean result = true;
            for (Discussion discussion : discussions) {
                result &= saveDiscussion(discussion);
            }
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the discussion's row, true when it was held; its members go through DiscussionMemberDao. */
    public boolean deleteById(String discussionId) {
        return 0 < getWritableDb().delete(DiscussionTable.TABLE_NAME, DiscussionTable.DISCUSSION_ID + " = ?", new String[]{discussionId});
    }

    /** Sets the discussion's owner (null: none). */
    public boolean updateOwner(String discussionId, @Nullable DiscussionOwner owner) {
        ContentValues values = new ContentValues();
        values.put(DiscussionTable.OWNER, null == owner ? null : new Gson().toJson(owner));
        return update(discussionId, values);
    }

    public boolean updateAvatar(String discussionId, String avatar) {
        ContentValues values = new ContentValues();
        values.put(DiscussionTable.AVATAR, avatar);
        return update(discussionId, values);
    }

    /** Sets the name; the table keeps no pinyin, so pinyin and initial are not stored. */
    public boolean updateName(String discussionId, String name, String pinyin, String initial) {
        ContentValues values = new ContentValues();
        values.put(DiscussionTable.NAME, name);
        return update(discussionId, values);
    }

    private boolean update(String discussionId, ContentValues values) {
        return 0 < getWritableDb().update(DiscussionTable.TABLE_NAME, values, DiscussionTable.DISCUSSION_ID + " = ?", new String[]{discussionId});
    }
}
