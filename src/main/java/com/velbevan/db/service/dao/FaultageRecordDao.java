package com.velbevan.db.service.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gaps (faultages) known in a session's message history, kept per session while the app runs.
 */
public class FaultageRecordDao {

    private static final Map<String, List<String>> RECORDS = new ConcurrentHashMap<>();

    public static List<String> findBySession(String sessionId) {
        List<String> records = RECORDS.get(sessionId);
        return null == records ? new ArrayList<>() : records;
    }
}
