package com.zalrozo.app.zstyle.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.lang.reflect.Method;

/**
 * Schema steps for db_course_draft. Each updateVersion_N moves the schema from version N to N+1.
 */
public class SQL {
    /*version_1 update*/
    public static void updateVersion_1(SQLiteDatabase db){
        String aa = "ALTER TABLE db_course_draft ADD COLUMN ageLevel INTEGER";
        addColumn(db, aa);
    }
    /*version2*/
    public static void updateVersion_2(SQLiteDatabase db){
        String aa = "ALTER TABLE db_course_draft ADD COLUMN courseType INTEGER DEFAULT 0";
        String bb = "ALTER TABLE db_course_draft ADD COLUMN videourl VARCHAR";
        String cc = "ALTER TABLE db_course_draft ADD COLUMN localvideourl VARCHAR";
        addColumn(db, aa);
        addColumn(db, bb);
        addColumn(db, cc);
    }
    /*A column that is there already is kept, and the step goes on.*/
    private static void addColumn(SQLiteDatabase db, String sql){
        try{
            db.execSQL(sql);
        }
        catch (SQLiteException e){
            if(e.getMessage() == null || !e.getMessage().contains("duplicate column name")){
                throw e;
            }
        }
    }
    /*======================代码更新区域改动数据库内容===start=====================*/
    public static void updateVersion(SQLiteDatabase db,int oldVersion,int newVersion){
        // Runs one step per version in order. For example, oldVersion 1 and newVersion 3 call
        // updateVersion_1 and then updateVersion_2. A step must be static, named exactly
        // updateVersion_<n>, and take one SQLiteDatabase.
        for(int i=oldVersion;i<newVersion;i++){
            try{
                Method m = SQL.class.getDeclaredMethod("updateVersion_" + i, SQLiteDatabase.class);
                m.invoke(null, db);
            }
            catch (NoSuchMethodException e){
                // A missing step is only logged, and the loop goes on to the next version.
                e.printStackTrace();
            }
            catch (Exception e){
                // A failing ALTER stops the upgrade, so the new version is not recorded.
                throw new RuntimeException(e);
            }
        }
    }
    /*=======================end=======================*/
}
