/*
 * Eagerly built singleton that holds one DataPersistence. init stores it and can be called again
 * to replace it, and getPersistence returns null until init has run.
 */
package com.qb.adsdk.db;

import java.util.List;

/**
 * Holds the SDK's event store, set once at SDK init.
 */
public class DbMgr {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final DbMgr INSTANCE = new DbMgr();

    private DataPersistence persistence;

    public static DbMgr getInstance() {
        return INSTANCE;
    }

    public void init(DataPersistence persistence) {
        this.persistence = persistence;
    }

    public DataPersistence getPersistence() {
        return persistence;
    }

    /**
     * Queued event strings, tagged by key; ids come back with a load so the same rows can be
     * deleted.
     */
    public interface DataPersistence {
        void insertEvent(String event, String key);

        List<String> loadEvents(int limit, List<Long> ids, String key);

        void deleteEvents(String table, List<Long> ids);
    }
}
