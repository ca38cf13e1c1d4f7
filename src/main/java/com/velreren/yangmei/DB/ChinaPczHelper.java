/*
 * Reads place-name data from a prebuilt SQLite file that importDataBase copies once from the app's
 * assets into the databases directory. The constructor opens that same file by name, so the import
 * has to run first or the queries run against an empty database. Two query sets share the handle:
 * getProvince, getCity and getZone return bare name lists from the T_ tables keyed by integer ids,
 * while the getYm methods return ProvDb, CityDb and AreaDb rows from the dim_ tables keyed by
 * string ids. After closeDataBase releases the handle, no query may be made.
 */
package com.velreren.yangmei.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belmeria.extra.Common.QLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChinaPczHelper {
    /**
     * Names both the asset and the copied file; a new name makes importDataBase copy afresh,
     * because it skips the copy only when a file of this name exists.
     */
    private static String CHINA_PCZ_VERSION="china_pcz_v4.db";
    private SQLiteDatabase sqLiteDatabase;
    public ChinaPczHelper(Context context){
        sqLiteDatabase=context.openOrCreateDatabase(CHINA_PCZ_VERSION, Context.MODE_PRIVATE, null);
    }
    public ArrayList<String> getProvince(){
        ArrayList<String>provinceList=new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from T_Province",null);
        while(cursor.moveToNext()){
            // No ORDER BY is applied, so names come in the table's default row order.
            provinceList.add(cursor.getString(cursor.getColumnIndex("ProName")));
        }
        cursor.close();
        return provinceList;
    }
    public  ArrayList<String> getCity(int proId){
        ArrayList<String>cityList=new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from T_City where ProID=?",new String[]{String.valueOf(proId)});
        while(cursor.moveToNext()){
            cityList.add(cursor.getString(cursor.getColumnIndex("CityName")));
        }
        cursor.close();
        return cityList;
    }

    public  ArrayList<String> getZone(int cityId){
        ArrayList<String>zoneList=new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from T_Zone where CityID=?",new String[]{String.valueOf(cityId)});
        while(cursor.moveToNext()){
            zoneList.add(cursor.getString(cursor.getColumnIndex("ZoneName")));
        }
        cursor.close();
        return zoneList;
    }
    public void closeDataBase(){
        sqLiteDatabase.close();
        sqLiteDatabase=null;
    }
    /**
     * Inner classes, not static ones, so instances are built only through a ChinaPczHelper, as the
     * getYm methods do.
     */
    public class ProvDb{
        public String prov_id;
        public String prov_name;
    }
    public class CityDb{
        public String prov_id;
        public String city_id;
        public String city_name;
    }
    public class AreaDb{
        public String area_id;
        public String city_id;
        public String area_name;
    }
    public ArrayList<ProvDb> getYmProvince(){
        ArrayList<ProvDb>provinceList=new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from dim_prov_info",null);
        while(cursor.moveToNext()){
            ProvDb db=new ProvDb();
            db.prov_id=cursor.getString(cursor.getColumnIndex("prov_id"));
            db.prov_name=cursor.getString(cursor.getColumnIndex("prov_name"));
            provinceList.add(db);
        }
        cursor.close();
        return provinceList;
    }
    public  ArrayList<AreaDb> getYmArea(String city_id){
        ArrayList<AreaDb>cityList=new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from dim_area_info where city_id=?",new String[]{city_id});
        while(cursor.moveToNext()){
            AreaDb db=new AreaDb();
            db.area_id=cursor.getString(cursor.getColumnIndex("area_id"));
            // city_id comes from the argument rather than the row, since the where clause already
            // fixes it.
            db.city_id=city_id;
            db.area_name=cursor.getString(cursor.getColumnIndex("area_name"));
            cityList.add(db);
        }
        cursor.close();
        return cityList;
    }

    public  ArrayList<CityDb> getYmCity(String prov_id){
        ArrayList<CityDb>zoneList=new ArrayList<>();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from dim_city_info where prov_id=?",new String[]{prov_id});
        while(cursor.moveToNext()){
            CityDb db=new CityDb();
            db.prov_id=prov_id;
            db.city_id=cursor.getString(cursor.getColumnIndex("city_id"));
            db.city_name=cursor.getString(cursor.getColumnIndex("city_name"));
            zoneList.add(db);
        }
        cursor.close();
        return zoneList;
    }

    public static void importDataBase(Context context){
        try {
            // Takes the databases directory from the path of App.db: .../databases/App.db becomes
            // .../databases/ and then .../databases/china_pcz_v4.db, where openOrCreateDatabase
            // looks for this name.
            String outFileName = context.getDatabasePath("App.db").getPath().replace("App.db", "") + CHINA_PCZ_VERSION;
            //判断文件是否存在
            File f = new File(outFileName);
            // mkdir creates only the last directory level.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdir();
            }
            // Any existing file stops the copy, so the asset is copied at most once per file name.
            if (f.exists()) {
                return;
            }
            InputStream myInput = context.getAssets().open(CHINA_PCZ_VERSION);
            OutputStream myOutput = null;
            boolean copied = false;
            try {
                myOutput = new FileOutputStream(outFileName);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, ending the loop; each chunk of up to 1024
                // bytes is written as read.
                while ((length = myInput.read(buffer)) > 0){
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
                copied = true;
            } finally {
                try {
                    if (myOutput != null) {
                        myOutput.close();
                    }
                } finally {
                    // A failed copy removes the partial file so that the exists check does not
                    // keep it on the next call.
                    if (!copied) {
                        f.delete();
                    }
                    myInput.close();
                }
            }
        } catch (IOException e) {
            // IOExceptions, including a missing asset, are only logged, so the caller cannot tell
            // whether the import succeeded.
            QLog.Log_I(e.getMessage());
        }
    }
}
