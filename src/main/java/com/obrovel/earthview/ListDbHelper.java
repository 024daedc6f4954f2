/*
 * Creates the list table in dossier.db and rebuilds it whenever the stored schema version is older
 * than 41, discarding all rows. The column list duplicates ListDatabase.createTable, so a change
 * to one must be made in both.
 */
package com.obrovel.earthview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ListDbHelper extends SQLiteOpenHelper {
    
      ListDbHelper(Context context) {
          super(context, "dossier.db", null, 41);
      }
  
    @Override
      public void onCreate(SQLiteDatabase db) {
      db.execSQL("create table list (_id integer primary key autoincrement,  " +
      "list_folder text not null, " +
      "list_type text not null, " +
      "list_shortname text not null,  " +
      "list_longname text not null,  " +
      "list_jsonobject text not null, " +
   "list_url text not null,   " +
   "blob1 blob, " +
   "blob2 blob, " +
   "blob3 blob, " +
   "txt1 text, "+
   "txt2 text, "+
   "txt3 text, "+
   "int1 integer, "+
   "int2 integer, "+
   "int3 integer, "+
   "rea1 real, "+ 
   "rea2 real, "+ 
   "rea3 real);");
      }
  
    @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
              // No data is migrated: upgrading leaves the table empty until items are saved again.
              db.execSQL("DROP TABLE IF EXISTS list");
              onCreate(db);
      }
  }
