/*
 * Keeps nick and head values keyed by hx id, search history and per-match password state in tables
 * reached through one DBOpenHelper. newInstance must be called before use; until then most methods
 * do nothing or return a fallback. Writes go through replace, which runs one statement in a
 * transaction and then closes the database. Most reads and writes hold lockDataBase so they run
 * one at a time. The match methods form a sequence: saveMatchPwd stores a password with is_true
 * "0", comparePwd sets it to "1" on a correct entry, and hasMatchPwd reports whether access is
 * open.
 */
package com.velreren.yangmei.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belmeria.extra.Common.QLog;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private DBOpenHelper mDbOpenHelper;
    /**
     * volatile makes an instance built by one thread fully visible to threads that check it
     * without the lock in newInstance.
     */
    private static  volatile  DBManager mDbManager;
    /**
     * Serializes database access across threads; synchronized is reentrant, so saveMatchPwd and
     * comparePwd can call replace while they already hold it.
     */
    private final static Object lockDataBase = new Object();
    public static void newInstance(Context context){
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops two racing threads from each creating one; later calls with another
        // Context are ignored.
        if(mDbManager==null){
            synchronized (DBManager.class){
                if(mDbManager==null){
                    mDbManager=new DBManager(context);
                }
            }
        }
    }
    private DBManager(Context context) {
        mDbOpenHelper = new DBOpenHelper(context);
    }
    /**
     * Callers must have checked mDbManager. Because it returns from finally, the result reports
     * only whether ending and closing succeeded; an execSQL failure is logged, the transaction is
     * never marked successful and so rolls back, and nothing is rethrown.
     */
    private static boolean replace(String sql,Object[] objects){
        SQLiteDatabase db = null;
        synchronized (lockDataBase) {
            try {
                db = mDbManager.mDbOpenHelper.getWritableDatabase();
                db.beginTransaction();
                db.execSQL(sql,objects);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                QLog.Log_I("replace error");
            } finally{
                return closeDBWithTransaction(db);
            }
        }
    }

    private static boolean closeDB(SQLiteDatabase db) {
        try {
            if (db != null)
                db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 关闭数据库
     */
    private static boolean closeDBWithTransaction(SQLiteDatabase db) {
        // endTransaction commits only if setTransactionSuccessful ran, otherwise it rolls back,
        // and it must come before close.
        try {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    /*
    保存聊天用户信息
     */
    public static void saveHxAndNick(String hxId, String nickName,String pic) {
       if(mDbManager!=null){
           String sql="replace into hx_name(hx,nick,head) values(?,?,?)";
           String[] obj= {hxId, nickName,pic};
           replace(sql,obj);
       }
    }

    /**
     * Returns the nick of the first row for hx; with no row, an error or no instance it returns hx
     * itself, so an unknown id such as abc comes back as abc.
     */
    public static String getNickFromHx(String hx){
        if(mDbManager!=null){
            synchronized(lockDataBase) {
                String sql = "select * from hx_name where hx=?";
                try {
                    SQLiteDatabase db = mDbManager.mDbOpenHelper.getReadableDatabase();
                    Cursor cursor = db.rawQuery(sql, new String[]{hx});
                    try {
                        if(cursor.moveToNext()){
                           // The finally below still closes the cursor before this value is
                           // returned.
                           return cursor.getString(cursor.getColumnIndex("nick"));
                        }
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                    return hx;
                }
            }
        }
        return hx;
    }

    /**
     * Same lookup for the head column; each fallback also returns hx, not an empty value.
     */
    public static String getHeadFromHx(String hx){
        if(mDbManager!=null){
            synchronized(lockDataBase) {
                String sql = "select * from hx_name where hx=?";
                try {
                    SQLiteDatabase db = mDbManager.mDbOpenHelper.getReadableDatabase();
                    Cursor cursor = db.rawQuery(sql, new String[]{hx});
                    try {
                        if(cursor.moveToNext()){
                            return cursor.getString(cursor.getColumnIndex("head"));
                        }
                    } finally {
                        cursor.close();
                    }
                } catch (Exception e) {
                    return hx;
                }
            }
        }
        return hx;
    }


    /*
    保存查询记录
     */
    public static void saveSearchKey(String key){
        if(mDbManager!=null){
            String sql="replace into search_history(keyword) values(?)";
            String[] obj= {key};
            replace(sql,obj);
        }
    }

    /*
    获取搜索记录
     */
    public static List<String>getHistorys(){
        // The list stays empty when there is no instance or the query fails, since errors are
        // swallowed.
        List<String>history=new ArrayList<>();
        if(mDbManager!=null){
            synchronized(lockDataBase) {
                String sql = "select * from search_history";
                try {
                    SQLiteDatabase db = mDbManager.mDbOpenHelper.getReadableDatabase();
                    Cursor cursor = db.rawQuery(sql, new String[0]);
                    while(cursor.moveToNext()){
                        history.add(cursor.getString(cursor.getColumnIndex("keyword")));
                    }
                    cursor.close();
                } catch (Exception e) {

                }
            }
        }
        return history;
    }
    /**
     * Deletes every history row; failures are only logged.
     */
    public static void clearHistory(){
        if(mDbManager!=null){
            String sql = "delete from search_history";
            try {
                SQLiteDatabase db = mDbManager.mDbOpenHelper.getWritableDatabase();
                db.execSQL(sql);
            } catch (Exception ex) {
                QLog.Log_E("clearHistory is Error!");
            }
        }
    }

    public static void saveMatchPwd(String matchId,String matchPwd){
        if(mDbManager!=null){
            synchronized(lockDataBase) {
                String sql="select * from match_password where match_id=?";
                try {
                    SQLiteDatabase db = mDbManager.mDbOpenHelper.getReadableDatabase();
                    Cursor cursor= db.rawQuery(sql, new String[]{matchId});
                    // Inserts when no row exists for matchId; is_true starts as "0". A changed
                    // password replaces the stored one and must be entered again.
                    if(!cursor.moveToNext()){
                        String temp="insert into match_password(match_id,match_pwd,is_true) values(?,?,?)";
                        String[] obj= {matchId, matchPwd,"0"};
                        replace(temp,obj);
                    }else if(!TextUtils.equals(cursor.getString(cursor.getColumnIndex("match_pwd")),matchPwd)){
                        replace("update match_password set match_pwd=?,is_true=? where match_id=?",new String[]{matchPwd,"0",matchId});
                    }
                    cursor.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the match has a row whose password is empty or null, or whose is_true is "1". It
     * is false with no row or on any error, including a missing instance, since that dereference
     * inside the try is caught. Example: (m1, "", "0") gives true, while (m1, "abc", "0") gives
     * false until comparePwd succeeds.
     */
    public static boolean hasMatchPwd(String matchId){
        boolean theResult=false;
        synchronized(lockDataBase) {
            String sql="select * from match_password where match_id=?";
            try {
                SQLiteDatabase db = mDbManager.mDbOpenHelper.getReadableDatabase();
                Cursor cursor= db.rawQuery(sql, new String[]{matchId});
                if(cursor.moveToNext()){
                    String temp = cursor.getString(cursor.getColumnIndex("match_pwd"));
                    if (TextUtils.isEmpty(temp)) {
                        theResult=true;
                    }else{
                        String isTrue=cursor.getString(cursor.getColumnIndex("is_true"));
                        theResult=TextUtils.equals(isTrue,"1");
                    }
                }
                cursor.close();
            }catch (Exception e){
                theResult=false;
            }
        }
        return theResult;
    }

    /**
     * Only an exact match with the stored password marks the row verified through replace. A wrong
     * entry leaves is_true unchanged and returns false, as do a missing row and any error.
     */
    public static boolean comparePwd(String matchId,String pwd){
        synchronized(lockDataBase) {
            String sql="select * from match_password where match_id=?";
            boolean theResult=false;
            try {
                SQLiteDatabase db = mDbManager.mDbOpenHelper.getReadableDatabase();
                Cursor cursor= db.rawQuery(sql, new String[]{matchId});
                if(cursor.moveToNext()){
                    String temp = cursor.getString(cursor.getColumnIndex("match_pwd"));
                    if (TextUtils.equals(temp,pwd)) {
                        String sql1="update match_password set is_true=? where match_id=?";
                        String[] obj={"1",matchId};
                        replace(sql1,obj);
                        theResult=true;
                    }
                }
                cursor.close();
            }catch (Exception e){
                theResult=false;
            }
            return theResult;
        }
    }
}
