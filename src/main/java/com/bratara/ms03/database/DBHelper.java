/*
 * Manages the app's SQLite storage in two separate ways. The versioned constructors go through
 * SQLiteOpenHelper, whose onCreate makes four tables and whose onUpgrade drops and recreates them.
 * The boolean constructor instead opens ms03.db directly through the context into _db and can
 * build a larger schema with createTable. getCursor, tableExist and runSQL work on that handle.
 * createDataBase independently builds a database file at a fixed path by joining asset parts when
 * a read-only open of that path fails.
 */
package com.bratara.ms03.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {


    /**
     * Set only by the boolean constructor, so getCursor, tableExist, createTable and runSQL need
     * an instance built that way.
     */
    private SQLiteDatabase _db;
    /**
     * Used by the two- and one-argument constructors; a higher value than the one on disk triggers
     * onUpgrade, which discards all rows.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * The one-argument constructor passes this path plus the name as the database name, so that
     * helper opens the file at this full path.
     */
    private static final String DATABASE_PATH = "/data/data/com.bratara.ms03/database/";
    private static final String DATABASE_NAME = "ms03.db";
    /**
     * Static and overwritten by every constructor, so copyBigDataBase reads assets through
     * whichever context last built a DBHelper.
     */
    private static Context myContext;

    public DBHelper(Context context, String databasename,int version) {
        super(context, databasename,null,version);
        myContext = context;
    }
    public DBHelper(Context context, String databasename) {
        this(context,databasename,DATABASE_VERSION);
    }
    public DBHelper(Context context) {
        this(context,DATABASE_PATH+DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run again from onUpgrade without failing on tables that
        // already exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS gsm_location ([baseid] NVARCHAR NOT NULL,[latitude] DECIMAL NOT NULL DEFAULT 0,  [longitude] DECIMAL NOT NULL,  [accuracy] DECIMAL, [fix_latitude] DECIMAL, [fix_longitude] DECIMAL, [address] NVARCHAR(128))");
        db.execSQL("CREATE TABLE IF NOT EXISTS gps_info_last ([owner] varchar NOT NULL, [car_name] varchar NOT NULL, [sn_imei_id] VARCHAR NOT NULL, [r_datetime] DATETIME, [l_datetime] DATETIME, [latitude] FLOAT, [longitude] FLOAT, [speed] FLOAT, [altitude] INT, [HDOP] float, [gps_valid] CHAR, [tracker_state] VARCHAR, [alarm_id] INT, [satellite_number] INT, [gsm_signal] INT, [journey] INT, [runtime] INT, [obd_data] IMAGE, [voltage_data] IMAGE, [base_id] varchar, [server_type] INT NOT NULL DEFAULT 0)");
        db.execSQL(" CREATE TABLE IF NOT EXISTS  [location_info] ([Latitude] DECIMAL NOT NULL, [Longitude] DECIMAL NOT NULL, [Address] NVARCHAR(128));");
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade, from any old version, drops all four tables and recreates them empty.
        db.execSQL("DROP TABLE IF EXISTS gps_info_last");
        db.execSQL("DROP TABLE IF EXISTS location_info");
        db.execSQL("DROP TABLE IF EXISTS gsm_location");
        db.execSQL("DROP TABLE IF EXISTS filedownlog");
        onCreate(db);
    }
    /**checkandcreatetable：是否检查并创建表--true=检查表，并创建不存在的表，false=不创建*/
    public DBHelper(Context context,boolean checkandcreatetable)
    {
        // Version 1 and the bare name apply only to this helper's own SQLiteOpenHelper handle. _db
        // is opened separately through the context and never passes through onCreate or onUpgrade.
        super(context, DATABASE_NAME, null, 1);
        myContext=context;
        _db= myContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // With false no schema work is done, so the tables are expected to exist already.
        if(checkandcreatetable)createTable();
    }
    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     * */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        // If checkDataBase can open the file, nothing is copied and an existing database is kept
        // as is.
        if (!dbExist) {
            try {
                File dir = new File(DATABASE_PATH);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File dbf = new File(DATABASE_PATH + DATABASE_NAME);
                // Any stale file is deleted, openOrCreateDatabase makes a fresh one, and
                // copyBigDataBase then writes over it.
                if (dbf.exists()) {
                    dbf.delete();
                }
                SQLiteDatabase.openOrCreateDatabase(dbf, null);
                // 复制大的数据库
                copyBigDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time
     * you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            // Any SQLiteException, such as a missing or unreadable file, leaves checkDB null and
            // makes the result false.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            // database does't exist yet.

        }
        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB == null ? false : true;
    }

    /**
     * 拷贝大的数据库
     */
    private void copyBigDataBase() throws IOException {
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        // FileOutputStream truncates the target, so the result holds only the concatenated asset
        // parts.
        OutputStream myOutput = new FileOutputStream(outFileName);
        // The parts are appended in the order AssetManager.list returns them, so their names must
        // list in the order the file needs.
        String spliteFiles[] = myContext.getAssets().list("database");
        for (String spliteFileName : spliteFiles) {
            InputStream myInput = myContext.getAssets().open(
                    "database/" + spliteFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. A 2,500-byte part is written
            // as 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
        }
        myOutput.close();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    public Cursor getCursor(String sql) {
        Cursor cursor = null;
        try {
            // Any exception, such as bad SQL or a null _db, is swallowed, and the method returns
            // null instead.
            cursor = _db.rawQuery(sql, null);
        } catch (Exception e) {

        }
        return cursor;
    }
    public Cursor getCursor(String table, String[] columns, String selection, String[] selectionArgs,
                            String groupBy, String having, String orderBy) {
        Cursor cursor = null;
        try {
            cursor = _db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {

        }
        return cursor;
    }
    //判断table是否存在
    private boolean tableExist(String tablename) {
        // The name is spliced into the SQL text, and the count of matching table rows in
        // sqlite_master is 0 or 1.
        Cursor mcursor = getCursor("SELECT COUNT(*) FROM sqlite_master where type='table' and name='" + tablename + "'");
        mcursor.moveToFirst();
        int count = mcursor.getInt(0);
        mcursor.close();
        return count > 0;
    }
    //若表不存在则建表
    private void createTable(String tablename, String ddlSQL) {
        // Only the table's presence is checked, so an existing table with different columns is
        // kept unchanged.
        if (!tableExist(tablename)) {
            _db.execSQL(ddlSQL);
        }
    }
    /**
     * Errors are printed and swallowed. This lets the CREATE INDEX and INSERT statements below
     * fail quietly when an earlier run already created them.
     */
    private void runSQL(String sql) {
        try {
            _db.execSQL(sql);
        } catch (Exception err) {
            System.out.println(err.getMessage());
        }
    }
    /**创建数据表*/
    private void createTable() {
        // Each table is created before the index that refers to it, since creating an index on a
        // missing table would fail.
        createTable("user", "CREATE TABLE user (user_auto_id INTEGER PRIMARY KEY autoincrement,user_account TEXT,user_password TEXT);");
        createTable("alarm_info", "CREATE TABLE alarm_info (alarm_auto_id INTEGER PRIMARY KEY autoincrement,tracker_id TEXT NOT NULL,r_datetime DATETIME NOT NULL,l_datetime DATETIME NOT NULL,longitude REAL NOT NULL,latitude REAL NOT NULL,speed REAL NOT NULL,altitude INTEGER NOT NULL,azimuth INTEGER NOT NULL,alarm_id INTEGER NOT NULL,location TEXT,gps_valid BOOLEAN,completed BOOLEAN,code TEXT,data TEXT,base_id TEXT,satellite_number INTEGER,gsm_signal INTEGER,journey INTEGER,run_time INTEGER,RFID TEXT,geofence_alarm_id INTEGER);");
        runSQL("CREATE INDEX  [alarm_info_l_datetime_index] ON [alarm_info] ([l_datetime] COLLATE NOCASE)");
        createTable("gps_info_last", "CREATE TABLE gps_info_last (gps_last_auto_id INTEGER PRIMARY KEY autoincrement,tracker_id TEXT NOT NULL,r_datetime DATETIME NOT NULL,l_datetime DATETIME NOT NULL,longitude REAL NOT NULL,latitude REAL NOT NULL,speed REAL NOT NULL,altitude INTEGER NOT NULL,azimuth INTEGER NOT NULL,HDOP REAL NOT NULL,location TEXT,gps_valid BOOLEAN,tracker_status TEXT,voltage1 INTEGER,voltage2 INTEGER,voltage3 INTEGER,voltage4 INTEGER,voltage5 INTEGER,voltage6 INTEGER,voltage7 INTEGER,voltage8 INTEGER,alarm_id INTEGER,base_id TEXT,satellite_number INTEGER,gsm_signal INTEGER,journey INTEGER,run_time INTEGER,RFID TEXT,last_alarm_time DATETIME,geofence_alarm_id INTEGER);");
        runSQL("CREATE INDEX [gps_info_last_l_datetime_index] ON [gps_info_last] ([gps_last_auto_id] COLLATE NOCASE)");
        createTable("gps_info_history", "CREATE TABLE gps_info_history (gps_history_auto_id INTEGER PRIMARY KEY autoincrement,tracker_id TEXT NOT NULL,r_datetime DATETIME NOT NULL,l_datetime DATETIME NOT NULL,longitude REAL NOT NULL,latitude REAL NOT NULL,speed REAL NOT NULL,altitude INTEGER NOT NULL,azimuth INTEGER NOT NULL,HDOP REAL NOT NULL,location TEXT,gps_valid BOOLEAN,tracker_status TEXT,voltage1 INTEGER,voltage2 INTEGER,voltage3 INTEGER,voltage4 INTEGER,voltage5 INTEGER,voltage6 INTEGER,voltage7 INTEGER,voltage8 INTEGER,alarm_id INTEGER,base_id TEXT,satellite_number INTEGER,gsm_signal INTEGER,journey INTEGER,run_time INTEGER,RFID TEXT);");
        runSQL("CREATE INDEX [gps_info_history_l_datetime_index] ON [gps_info_history] ([l_datetime] COLLATE NOCASE)");
        createTable("calculate_info", "CREATE TABLE calculate_info (calculate_auto_id INTEGER PRIMARY KEY autoincrement,expression TEXT,calculate TEXT,showtype INTEGER);");
        createTable("alarm_exp_define", "CREATE TABLE alarm_exp_define (alarm_exp_auto_id INTEGER PRIMARY KEY autoincrement,alarm_id INTEGER,expression TEXT);");
        createTable("state_exp_define", "CREATE TABLE state_exp_define (state_exp_auto_id INTEGER PRIMARY KEY autoincrement,bit_index INTEGER,expression TEXT,true_exp TEXT,false_exp TEXT);");
        createTable("geo_fence_info", "CREATE TABLE geo_fence_info (geo_fence_auto_id INTEGER PRIMARY KEY autoincrement,tracker_id TEXTlatitude REAL,longitude REAL,radius INTEGER,inout INTEGER);");
        createTable("poi_info", "CREATE TABLE poi_info (poi_auto_id INTEGER PRIMARY KEY autoincrement,poi_name TEXTlatitude REAL,longitude REAL,poi_icon_id INTEGER);");
        createTable("tracker_info", "CREATE TABLE tracker_info(tracker_auto_id INTEGER PRIMARY KEY autoincrement,tracker_id TEXT,tracker_password TEXT,tracker_name TEXT,tracker_type_id INTEGER,sim_number TEXT,apn TEXT,gprs_username TEXT,gprs_password TEXT,[icon] INTEGER DEFAULT (0))");
        // These unique, case-insensitive indexes reject two trackers whose ids or SIM numbers
        // differ only in letter case.
        runSQL("CREATE UNIQUE INDEX [tracker_id_index] ON [tracker_info] ([tracker_id] COLLATE NOCASE)");
        runSQL("CREATE UNIQUE INDEX [sim_number_index] ON [tracker_info] ([sim_number] COLLATE NOCASE)");
        createTable("tracker_type", "CREATE TABLE [tracker_type] ([tracker_type_id] INTEGER PRIMARY KEY, [tracker_type_des] TEXT, [show] BOOL NOT NULL DEFAULT (0));");
        // tracker_type_id is the primary key, so on later runs these seed inserts hit a constraint
        // error that runSQL prints and skips.
        runSQL("INSERT INTO tracker_type(tracker_type_id,tracker_type_des) VALUES (1,'MT80i')");
        runSQL("INSERT INTO tracker_type(tracker_type_id,tracker_type_des) VALUES (2,'MT88')");
        runSQL("INSERT INTO tracker_type(tracker_type_id,tracker_type_des) VALUES (3,'MVT600')");
        runSQL("INSERT INTO tracker_type(tracker_type_id,tracker_type_des) VALUES (4,'MVT100')");
        runSQL("INSERT INTO tracker_type(tracker_type_id,tracker_type_des) VALUES (5,'MVT340')");
        runSQL("INSERT INTO tracker_type(tracker_type_id,tracker_type_des) VALUES (6,'MVT380')");
        runSQL("INSERT INTO tracker_type(tracker_type_id,tracker_type_des) VALUES (7,'MT90')");
        runSQL("INSERT INTO tracker_type(tracker_type_id,tracker_type_des) VALUES (8,'T1')");
        // FromTo defaults to 0 when an insert leaves it out.
        createTable("sms_info", "CREATE TABLE [sms_info] ([sms_auto_id] INTEGER PRIMARY KEY AUTOINCREMENT, [fromSIM] TEXT, [toSIM] TEXT, [r_datetime] DATETIME NOT NULL, [body] TEXT, [tracker_id] TEXT,[FromTo] BOOL DEFAULT (0))");
        runSQL("CREATE INDEX [sms_info_r_datetime_index] ON [sms_info] ([r_datetime] COLLATE NOCASE)");
        createTable("image_list_info", "CREATE TABLE image_list_info(image_list_auto_id INTEGER PRIMARY KEY autoincrement,tracker_id TEXT,image_name TEXT,l_datetime DATETIME NOT NULL,r_datetime DATETIME NOT NULL,latitude REAL,longitude REAL);");
        // Unlike the other date indexes, this one has no NOCASE collation and uses the default
        // binary ordering.
        runSQL("CREATE INDEX [image_list_info_l_datetime_index] ON [image_list_info] ([l_datetime])");
        createTable("image_info", "CREATE TABLE image_info(image_info_auto_id INTEGER PRIMARY KEY autoincrement,tracker_id TEXT,image_data OBLB,image_time DATETIME NOT NULL,latitude REAL,longitude REAL,image_name TEXT,image_type TEXT);");
        runSQL("CREATE INDEX [image_info_image_time_index] ON [image_info] ([image_time] COLLATE NOCASE)");
    }
}
