/*
 * Keeps one lazily created helper around the greenDAO DAO for LocalHistory rows, offering an
 * insert, queries by type or name, and deletes by id, by type or of every row. getInstance must
 * run before any other method, because it opens the session through DBManger and caches the DAO
 * that all the other methods use.
 */
package com.caldanor.eea.main.common.db;

import android.content.Context;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {

    private static Context mContext;
    private static DBHelper instance = null;
    private LocalHistoryDao historyDao;


    private DBHelper() {

    }

    /**
     * Only the first call does any work: it stores the context if none is stored yet and caches
     * the session's LocalHistoryDao. Later calls ignore their argument and return the same object.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoSession daoSession = DBManger.getDaoSession(context);
            instance.historyDao = daoSession.getLocalHistoryDao();
        }

        return instance;
    }

    public void addToTable(LocalHistory localHistory) {
        historyDao.insert(localHistory);

    }

    /**
     * 根据 type 查询最新的 6 条
     *
     * @param type
     */
    public List<LocalHistory> getList(String type) {
        // Rows come newest first by descending Id, with at most 6 returned. For example, ten rows
        // of one type with ids 1 to 10 give ids 10 down to 5.
        List<LocalHistory> list = new ArrayList<>(historyDao.queryBuilder().where(LocalHistoryDao.Properties.Type.eq(type)).orderDesc(LocalHistoryDao.Properties.Id).limit(6).list());
        return list;
    }

    /**
     * 根据 name 来查询
     *
     * @param name
     */
    public List<LocalHistory> getData(String name) {
        // Uses the same ordering as getList, but with no limit on the number of rows.
        List<LocalHistory> list = new ArrayList<>(historyDao.queryBuilder().where(LocalHistoryDao.Properties.Name.eq(name)).orderDesc(LocalHistoryDao.Properties.Id).list());
        return list;
    }

    /**
     * 根据ID删除
     *
     * @param Id
     */
    public void deleteList(String Id) {
        QueryBuilder<LocalHistory> qb = historyDao.queryBuilder();
        DeleteQuery<LocalHistory> bd = qb.where(LocalHistoryDao.Properties.Id.eq(Id)).buildDelete();
        // Runs one SQL delete and leaves any matching entities already loaded in the session's
        // identity scope attached.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /***
     * 全部清空
     */
    public void clearData() {

        historyDao.deleteAll();

    }

    /***
     * 根据type删除
     * @param type
     */
    public void deleteLocalHistory(String type){
        QueryBuilder<LocalHistory> qb = historyDao.queryBuilder();
        DeleteQuery<LocalHistory> bd = qb.where(LocalHistoryDao.Properties.Type.eq(type)).buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
    }
}
