/*
 * Wraps the SQLite table list, which holds both folder entries and the items inside each folder.
 * open must be called before any other method, since each one uses the database it creates.
 * beginTransaction, commitTransaction and close bracket a batch of changes. Folder entries are
 * told apart by list_type 'folder' under list_folder 'folders', and the item queries exclude them.
 * SQLite errors in the insert and query methods are swallowed, giving -1 or a null cursor.
 */
package com.obrovel.earthview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class ListDatabase {
  
      private SQLiteDatabase database;
      private ListDbHelper dbHelper;
      /**
       * Static, so each new ListDatabase replaces the context that every instance uses when it
       * opens.
       */
      public static Context appContext;
      
      public ListDatabase(Context context) {
        appContext = context;
    }
  
      public long insertItem(String list_folder, String list_type, String list_shortname,String list_longname, String list_jsonobject, String list_url) {
          long newid=-1;
          try {
              ContentValues values = new ContentValues();
              values.put("list_folder", list_folder);
              values.put("list_type", list_type);
              values.put("list_shortname", list_shortname);
              values.put("list_longname", list_longname);
              values.put("list_jsonobject", list_jsonobject);
              values.put("list_url", list_url);
              // insert reports failure as -1 rather than throwing, so -1 means no row was added.
              newid = database.insert("list", null, values);
              return newid;
          } catch (SQLiteException e) {
              
          }
          return newid;
      }
      
      public Cursor queryItems(String list_folder) {
     list_folder=list_folder.trim();
         Cursor cursor=null;
         try {
             // LIKE without wildcards compares case-insensitively for ASCII in SQLite, so "Moon"
             // also matches a folder stored as "moon". A % or _ in the name would act as a
             // wildcard.
             String query="select * from list where list_type not like 'folder' and list_folder like ?";
                cursor = database.rawQuery(query, new String[] { list_folder });                
            } catch (SQLiteException e) {
                
            }
        return cursor;
    }
  
    public ListDatabase open() {
          dbHelper = new ListDbHelper(appContext);
          database = dbHelper.getWritableDatabase();
          return this;
      }
    
    public Cursor deleteFolder(String list_folder) {
     list_folder=list_folder.trim();
        try {
             String query="delete from list where list_type not like 'folder' and list_folder like ?";
                // rawQuery does not run the statement until the cursor is stepped, so moveToFirst
                // is what performs the delete.
                Cursor cursor = database.rawQuery(query, new String[] { list_folder });
                cursor.moveToFirst();
                cursor.close();
            } catch (SQLiteException e) {
                
            }
        return null;
    }
          
    public void beginTransaction() {
          database.beginTransaction();
      }

    /** Keeps the changes made since beginTransaction; closing before this drops them. */
    public void commitTransaction() {
          database.setTransactionSuccessful();
          database.endTransaction();
      }

    public void close() {
          if (database.inTransaction()) {
              database.endTransaction();
          }
          dbHelper.close();
          database.close();
      }
    
    public void createTable() {
    // Drops every stored row. The schema below must stay identical to ListDbHelper.onCreate.
    database.execSQL("DROP TABLE IF EXISTS list");
      database.execSQL("create table list (_id integer primary key autoincrement,  " +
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
    public Cursor queryFolders() {
        Cursor cursor=null;
        try {
            // Returns the folder entries written by AppUtils.saveFolders.
            cursor = database.rawQuery("select * from list where list_folder like 'folders' and list_type like 'folder'", null);
        } catch (SQLiteException e) {
        }
        return cursor;
    }

}
