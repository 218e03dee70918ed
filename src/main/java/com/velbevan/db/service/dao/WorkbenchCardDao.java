/*
 * Caches workbench card content in workbench_card_data_. saveWorkbenchCard replaces a conflicting
 * row, and getWorkbenchCards maps every stored row back to card content.
 */
package com.velbevan.db.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velbevan.db.service.BaseDao;
import com.velbevan.db.service.schema.WorkbenchCardMapper;
import com.selnotro.atwork.infrastructure.model.workbench.Workbench;
import com.selnotro.atwork.infrastructure.model.workbench.content.CardContent;
import com.selnotro.db.SqliteDb;

import java.util.ArrayList;
import java.util.List;

public class WorkbenchCardDao extends BaseDao {


    /**
     * Returns false when the insert yields a row id of -1.
     */
    public static boolean saveWorkbenchCard(CardContent cardContent) {
        long id = getWritableDb().insertWithOnConflict("workbench_card_data_", null, WorkbenchCardMapper.toContentValues(cardContent), SQLiteDatabase.CONFLICT_REPLACE);
        return -1 != id;
    }


    /**
     * The query reads all rows, not only those of the given workbench; the workbench is only
     * passed to WorkbenchCardMapper. Rows that the mapper turns into null are dropped. The empty
     * argument array matches a query that has no placeholders.
     */
    public static List<? extends CardContent> getWorkbenchCards(Workbench workbench) {
        List<CardContent> workbenchCardsList = new ArrayList<>();
        Cursor cursor = null;
        SqliteDb db = getReadableDb();
        try {
            String query = "select * from workbench_card_data_";
            cursor = db.rawQuery(query, new String[]{});
            while (cursor.moveToNext()) {
                CardContent content = WorkbenchCardMapper.fromCursor(cursor, workbench);
                if (content != null) {
                    workbenchCardsList.add(content);
                }

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return workbenchCardsList;
    }
}
