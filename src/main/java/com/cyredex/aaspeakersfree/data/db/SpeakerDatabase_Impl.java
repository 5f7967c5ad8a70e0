/*
 * Sets up and maintains the on-device SQLite schema behind SpeakerDatabase: three tables
 * (SpeakerTable, History, Favourites) and a Speaker view that adds a sort key, a formatted
 * duration, a length bucket and a file name to each SpeakerTable row. createOpenHelper builds a
 * RoomOpenHelper delegate that creates everything on first open, checks the stored schema against
 * the expected one on later opens, and relays open and create events to registered callbacks.
 * createInvalidationTracker tells Room that the view depends on SpeakerTable, so queries on the
 * view refresh when that table changes. speakerDao lazily builds one shared DAO over this
 * database, and clearAllTables empties the three tables in one transaction.
 */
package com.cyredex.aaspeakersfree.data.db;

import android.content.Context;
import android.database.Cursor;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.speaker.SpeakerDao;
import app.speaker.SpeakerDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;

/**
 * The schema version, the table set and the view SQL in this class must change together, because
 * onValidateSchema compares the live database against exactly the definitions that createAllTables
 * writes.
 */
@SuppressWarnings({"unchecked", "deprecation", "Convert2Diamond"})
public final class SpeakerDatabase_Impl extends SpeakerDatabase {
  // The cached DAO is volatile so that the unsynchronized null check in speakerDao sees a fully
  // built instance that another thread published.
  public volatile SpeakerDao _speakerDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to the delegate is the schema version. The first hash string passed at the end
    // must equal the value that createAllTables stores in room_master_table, because Room compares
    // the stored hash with it when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets each create run harmlessly on a database that already has the table.
        // Every column is nullable, and id auto-increments, so inserts may omit it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SpeakerTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `description` TEXT, `url` TEXT, `dateadded` TEXT, `section` TEXT, `duration` TEXT, `seconds` INTEGER, `language` TEXT, `position` INTEGER, `othersection` TEXT, `event` TEXT, `yearrecorded` TEXT, `isFavourite` INTEGER, `isRead` INTEGER, `favouritesId` INTEGER, `historyId` INTEGER, `currentSpeaker` INTEGER, `isNew` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `description` TEXT, `url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Favourites` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `description` TEXT, `url` TEXT)");
        // sort depends on section: jc uses the integer in name's characters 6 and 7; bb and st
        // rank listed titles ('Step 1' gives 2); ss uses name as text; anything else gives NULL.
        // trackDuration pads a one-digit first field, keeps its first two characters (three if a
        // colon sits fourth), then the last two as seconds: '5:3' becomes '05:3', giving '05' and
        // '03', so '05:03'. timeFilter buckets seconds in 900-second steps: 1799 gives '15-30',
        // and NULL fails every test, giving '60+'. fileName strips five fixed URL prefixes and
        // deletes, rather than decodes, %20, %27 and %26.
        _db.execSQL("CREATE VIEW `Speaker` AS SELECT *, CASE section WHEN 'jc' THEN CAST(SUBSTR(name,6,2) as integer) WHEN 'bb' THEN (CASE WHEN name = 'Preface' THEN 1 WHEN name LIKE 'Chapter 01 - Bill%' THEN 2 WHEN name = 'Chapter 02 - There Is A Solution' THEN 3 WHEN name = 'Chapter 03 - More About Alcoholism' THEN 4 WHEN name = 'Chapter 04 - We Agnostics' THEN 5 WHEN name = 'Chapter 05 - How It Works' THEN 6 WHEN name = 'Chapter 06 - Into Action' THEN 7 WHEN name = 'Chapter 07 - Working With Others' THEN 8 WHEN name = 'Chapter 08 - To Wives' THEN 9 WHEN name = 'Chapter 09 - The Family Afterward' THEN 10 WHEN name = 'Chapter 10 - To Employers' THEN 11 WHEN name = 'Chapter 11 - A Vision For You' THEN 12 WHEN name = 'Personal Stories - Part 1' THEN 13 WHEN name = 'Personal Stories - Part 2' THEN 14 END) WHEN 'ss' THEN name WHEN 'st' THEN (CASE name WHEN 'Forward' THEN 1 WHEN 'Step 1' THEN 2 WHEN 'Step 2' THEN 3 WHEN 'Step 3' THEN 4 WHEN 'Step 4' THEN 5 WHEN 'Step 5' THEN 6 WHEN 'Step 6' THEN 7 WHEN 'Step 7' THEN 8 WHEN 'Step 8' THEN 9 WHEN 'Step 9' THEN 10 WHEN 'Step 10' THEN 11 WHEN 'Step 11' THEN 12 WHEN 'Step 12' THEN 13 WHEN 'Tradition 1' THEN 14 WHEN 'Tradition 2' THEN 15 WHEN 'Tradition 3' THEN 16 WHEN 'Tradition 4' THEN 17 WHEN 'Tradition 5' THEN 18 WHEN 'Tradition 6' THEN 19 WHEN 'Tradition 7' THEN 20 WHEN 'Tradition 8' THEN 21 WHEN 'Tradition 9' THEN 22 WHEN 'Tradition 10' THEN 23 WHEN 'Tradition 11' THEN 24 WHEN 'Tradition 12' THEN 25 WHEN '12 Traditions Long Form' THEN 26 END) END as sort, substr(CASE WHEN substr(duration,2,1) = ':' THEN '0' || duration ELSE duration END,1,CASE WHEN substr(CASE WHEN substr(duration,2,1) = ':' THEN '0' || duration ELSE duration END,4,1) = ':' THEN 3 ELSE 2 END) || ':' || CASE WHEN substr(substr(duration,length(duration)-1,length(duration)),1,1) = ':' THEN '0' || substr(substr(duration,length(duration)-1,length(duration)),2,1) ELSE substr(duration,length(duration)-1,length(duration)) END AS trackDuration, CASE WHEN seconds < 900 THEN '<15' WHEN seconds >= 900 AND seconds < 1800 THEN '15-30' WHEN seconds >= 1800 AND seconds < 2700 THEN '30-45' WHEN seconds >= 2700 AND seconds < 3600 THEN '45-60' ELSE '60+' END AS timeFilter, REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(url,'http://203.0.113.10/aa/ss/',''),'http://203.0.113.10/aa/bb/',''),'http://203.0.113.10/aa/st/',''),'http://203.0.113.10/aa/jc/',''),'http://203.0.113.10/aa/ws/',''),'%20',''),'%27',''),'%26','') AS fileName FROM speakerTable");
        // room_master_table holds one row with id 42, and OR REPLACE keeps it to a single row. The
        // hash written here must equal the first hash given to RoomOpenHelper, or later opens fail
        // the identity check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5541e8dcf9c269876c86e0c21a2db64')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // SQLite does not drop a view when its base table is dropped, which is why the Speaker
        // view needs its own DROP VIEW.
        _db.execSQL("DROP TABLE IF EXISTS `SpeakerTable`");
        _db.execSQL("DROP TABLE IF EXISTS `History`");
        _db.execSQL("DROP TABLE IF EXISTS `Favourites`");
        _db.execSQL("DROP VIEW IF EXISTS `Speaker`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Each registered callback's onCreate runs in list order, after createAllTables has built
        // the schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set and the invalidation tracker initialised before the callbacks run.
        // A callback that queries or observes the database then finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Full-text-search sync triggers are removed before any migration steps run on this
        // database.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after creation or migration and checks SpeakerTable, History, Favourites and then the
      // Speaker view, in that order. It returns the first mismatch, with its expected and found
      // descriptions, or success if all four match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSpeakerTable = new HashMap<String, TableInfo.Column>(19);
        // The Column arguments are name, declared type, not-null flag, primary-key position (1 for
        // id, 0 otherwise), default value and origin. Every column, id included, is marked
        // nullable, to match the CREATE TABLE, which declares no NOT NULL.
        _columnsSpeakerTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("dateadded", new TableInfo.Column("dateadded", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("section", new TableInfo.Column("section", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("seconds", new TableInfo.Column("seconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("othersection", new TableInfo.Column("othersection", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("yearrecorded", new TableInfo.Column("yearrecorded", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("isRead", new TableInfo.Column("isRead", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("favouritesId", new TableInfo.Column("favouritesId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("historyId", new TableInfo.Column("historyId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("currentSpeaker", new TableInfo.Column("currentSpeaker", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpeakerTable.put("isNew", new TableInfo.Column("isNew", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so an index added to the live table would make
        // this comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpeakerTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpeakerTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpeakerTable = new TableInfo("SpeakerTable", _columnsSpeakerTable, _foreignKeysSpeakerTable, _indicesSpeakerTable);
        // Reads the live table's actual schema so it can be compared field by field with the
        // expected TableInfo.
        final TableInfo _existingSpeakerTable = TableInfo.read(_db, "SpeakerTable");
        if (!_infoSpeakerTable.equals(_existingSpeakerTable)) {
          return new RoomOpenHelper.ValidationResult(false, "SpeakerTable(com.cyredex.aaspeakersfree.data.db.SpeakerTable).\n"
                  + " Expected:\n" + _infoSpeakerTable + "\n"
                  + " Found:\n" + _existingSpeakerTable);
        }
        final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(4);
        _columnsHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
        final TableInfo _existingHistory = TableInfo.read(_db, "History");
        if (!_infoHistory.equals(_existingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "History(com.cyredex.aaspeakersfree.data.db.History).\n"
                  + " Expected:\n" + _infoHistory + "\n"
                  + " Found:\n" + _existingHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsFavourites = new HashMap<String, TableInfo.Column>(4);
        _columnsFavourites.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavourites.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavourites.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFavourites.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavourites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavourites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavourites = new TableInfo("Favourites", _columnsFavourites, _foreignKeysFavourites, _indicesFavourites);
        final TableInfo _existingFavourites = TableInfo.read(_db, "Favourites");
        if (!_infoFavourites.equals(_existingFavourites)) {
          return new RoomOpenHelper.ValidationResult(false, "Favourites(com.cyredex.aaspeakersfree.data.db.Favourites).\n"
                  + " Expected:\n" + _infoFavourites + "\n"
                  + " Found:\n" + _existingFavourites);
        }
        // This text must match the view created in createAllTables character for character, because the
        // check below compares the stored SQL text. Edit both together.
        final ViewInfo _infoSpeaker = new ViewInfo("Speaker", "CREATE VIEW `Speaker` AS SELECT *, CASE section WHEN 'jc' THEN CAST(SUBSTR(name,6,2) as integer) WHEN 'bb' THEN (CASE WHEN name = 'Preface' THEN 1 WHEN name LIKE 'Chapter 01 - Bill%' THEN 2 WHEN name = 'Chapter 02 - There Is A Solution' THEN 3 WHEN name = 'Chapter 03 - More About Alcoholism' THEN 4 WHEN name = 'Chapter 04 - We Agnostics' THEN 5 WHEN name = 'Chapter 05 - How It Works' THEN 6 WHEN name = 'Chapter 06 - Into Action' THEN 7 WHEN name = 'Chapter 07 - Working With Others' THEN 8 WHEN name = 'Chapter 08 - To Wives' THEN 9 WHEN name = 'Chapter 09 - The Family Afterward' THEN 10 WHEN name = 'Chapter 10 - To Employers' THEN 11 WHEN name = 'Chapter 11 - A Vision For You' THEN 12 WHEN name = 'Personal Stories - Part 1' THEN 13 WHEN name = 'Personal Stories - Part 2' THEN 14 END) WHEN 'ss' THEN name WHEN 'st' THEN (CASE name WHEN 'Forward' THEN 1 WHEN 'Step 1' THEN 2 WHEN 'Step 2' THEN 3 WHEN 'Step 3' THEN 4 WHEN 'Step 4' THEN 5 WHEN 'Step 5' THEN 6 WHEN 'Step 6' THEN 7 WHEN 'Step 7' THEN 8 WHEN 'Step 8' THEN 9 WHEN 'Step 9' THEN 10 WHEN 'Step 10' THEN 11 WHEN 'Step 11' THEN 12 WHEN 'Step 12' THEN 13 WHEN 'Tradition 1' THEN 14 WHEN 'Tradition 2' THEN 15 WHEN 'Tradition 3' THEN 16 WHEN 'Tradition 4' THEN 17 WHEN 'Tradition 5' THEN 18 WHEN 'Tradition 6' THEN 19 WHEN 'Tradition 7' THEN 20 WHEN 'Tradition 8' THEN 21 WHEN 'Tradition 9' THEN 22 WHEN 'Tradition 10' THEN 23 WHEN 'Tradition 11' THEN 24 WHEN 'Tradition 12' THEN 25 WHEN '12 Traditions Long Form' THEN 26 END) END as sort, substr(CASE WHEN substr(duration,2,1) = ':' THEN '0' || duration ELSE duration END,1,CASE WHEN substr(CASE WHEN substr(duration,2,1) = ':' THEN '0' || duration ELSE duration END,4,1) = ':' THEN 3 ELSE 2 END) || ':' || CASE WHEN substr(substr(duration,length(duration)-1,length(duration)),1,1) = ':' THEN '0' || substr(substr(duration,length(duration)-1,length(duration)),2,1) ELSE substr(duration,length(duration)-1,length(duration)) END AS trackDuration, CASE WHEN seconds < 900 THEN '<15' WHEN seconds >= 900 AND seconds < 1800 THEN '15-30' WHEN seconds >= 1800 AND seconds < 2700 THEN '30-45' WHEN seconds >= 2700 AND seconds < 3600 THEN '45-60' ELSE '60+' END AS timeFilter, REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(url,'http://203.0.113.10/aa/ss/',''),'http://203.0.113.10/aa/bb/',''),'http://203.0.113.10/aa/st/',''),'http://203.0.113.10/aa/jc/',''),'http://203.0.113.10/aa/ws/',''),'%20',''),'%27',''),'%26','') AS fileName FROM speakerTable");
        // Read the view definition currently stored in the database
        final ViewInfo _existingSpeaker;
        // The stored CREATE VIEW text is read from sqlite_master and compared as a string. If the
        // view is missing, sql is null and the comparison never matches.
        final Cursor _cursor = _db.query("SELECT name, sql FROM sqlite_master WHERE type = 'view' AND name = 'Speaker'");
        try {
          if (_cursor.moveToFirst()) {
            _existingSpeaker = new ViewInfo(_cursor.getString(0), _cursor.getString(1));
          } else {
            _existingSpeaker = new ViewInfo("Speaker", null);
          }
        } finally {
          _cursor.close();
        }
        if (!_infoSpeaker.equals(_existingSpeaker)) {
          return new RoomOpenHelper.ValidationResult(false, "Speaker(com.cyredex.aaspeakersfree.data.db.Speaker).\n"
                  + " Expected:\n" + _infoSpeaker + "\n"
                  + " Found:\n" + _existingSpeaker);
        }
        // Success carries no message, and Room then continues opening the database.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b5541e8dcf9c269876c86e0c21a2db64", "07500069970ffcee2e6ce13ae73445f2");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // The context is checked only after the callback is built, so a null context throws before any
    // database file is touched.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
    // The configured factory picks the concrete helper. The delegate callbacks run later, when the
    // helper is first asked for a database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables exist here, so this map stays empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    final HashSet<String> _tmpSet = new HashSet<String>(1);
    _tmpSet.add("speakerTable");
    // Maps the Speaker view to SpeakerTable, so an observer of the view is notified when
    // SpeakerTable rows change. Changes to History or Favourites do not reach it.
    _viewTables.put("speaker", _tmpSet);
    // Only the three real tables are tracked directly; the view is covered through the mapping
    // above.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SpeakerTable","History","Favourites");
  }

  @Override
  public void clearAllTables() {
    // The writable database is fetched before the transaction starts, so a failure to open throws
    // before beginTransaction and leaves no transaction to end.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all. If any statement throws,
      // setTransactionSuccessful is never reached and endTransaction in finally rolls everything
      // back. The view empties along with SpeakerTable, but AUTOINCREMENT counters in
      // sqlite_sequence are not reset, so new ids continue after the old maximum.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SpeakerTable`");
      _db.execSQL("DELETE FROM `History`");
      _db.execSQL("DELETE FROM `Favourites`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // SpeakerDao needs no type converters, and the empty list records that explicitly.
    _typeConvertersMap.put(SpeakerDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public SpeakerDao speakerDao() {
    // The fast path reads the volatile field without locking. The second check inside synchronized
    // stops two threads that both saw null from building two DAOs, so every caller gets the same
    // instance.
    if (_speakerDao != null) {
      return _speakerDao;
    } else {
      synchronized(this) {
        if(_speakerDao == null) {
          _speakerDao = new SpeakerDaoImpl(this);
        }
        return _speakerDao;
      }
    }
  }
}
