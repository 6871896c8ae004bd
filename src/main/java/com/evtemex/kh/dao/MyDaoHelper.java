/*
 * Gives process-wide access to the LocalCount table in the "work-db" SQLite database. newInstance
 * creates the single helper on its first call and only then opens the database and stores the
 * session's LocalCountDao in a static field that every instance method uses; later calls ignore
 * their context. The other methods forward straight to that DAO for insert, update, lookup by
 * EventId, load-all and delete-all.
 */
package com.evtemex.kh.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class MyDaoHelper {

    private static LocalCountDao localCountDao;
    private static MyDaoHelper myDaoHelper;

    public static MyDaoHelper newInstance(Context context) {
        if (myDaoHelper == null) {
            myDaoHelper = new MyDaoHelper();
            init(context);
        }
        return myDaoHelper;
    }

    private static void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "work-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        localCountDao = daoSession.getLocalCountDao();
    }

    private LocalCountDao getLocalCountDao() {
        return localCountDao;
    }

    public long insert(LocalCount localCount) {
        return localCountDao.insert(localCount);
    }

    public void update(LocalCount localCount) {
        localCountDao.update(localCount);

    }

    /**
     * 通过id查询
     */
    public LocalCount getEventById(long eventId) {
        // unique() returns null when no row matches and throws when more than one row does.
        return localCountDao.queryBuilder().where(LocalCountDao.Properties.EventId.eq(eventId)).unique();
    }

    /**
     * 获取全部
     */
    public List<LocalCount> getLocalCountAll() {
        return localCountDao.loadAll();
    }

    public void DeleteAllCount() {
        localCountDao.deleteAll();
    }
}
