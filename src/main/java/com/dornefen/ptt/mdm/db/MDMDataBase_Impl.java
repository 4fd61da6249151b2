/*
 * Implements the Room database: it builds the SQLite open helper that creates, drops, opens and
 * checks six tables (Power, Location, Connectivity, WatchLog, Battery, Gps), wipes them all in one
 * transaction, and hands out one lazily built DAO per table. At open, RoomOpenHelper drives the
 * delegate: createAllTables runs on a fresh file, onValidateSchema compares the on-disk tables
 * with the expected ones, and onOpen stores the connection and starts the invalidation tracker.
 * The six DAO getters share the same double-checked locking on this instance, so each DAO is built
 * once and reused by every caller.
 */
package com.dornefen.ptt.mdm.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.ptt.core.mdm.db.dao.BatteryDao;
import app.ptt.core.mdm.db.dao.BatteryDao_Impl;
import app.ptt.core.mdm.db.dao.ConnectivityDao;
import app.ptt.core.mdm.db.dao.ConnectivityDao_Impl;
import app.ptt.core.mdm.db.dao.GpsDao;
import app.ptt.core.mdm.db.dao.GpsDao_Impl;
import app.ptt.core.mdm.db.dao.LocationDao;
import app.ptt.core.mdm.db.dao.LocationDao_Impl;
import app.ptt.core.mdm.db.dao.PowerDao;
import app.ptt.core.mdm.db.dao.PowerDao_Impl;
import app.ptt.core.mdm.db.dao.WatchLogDao;
import app.ptt.core.mdm.db.dao.WatchLogDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class MDMDataBase_Impl extends MDMDataBase {
	/**
	 * Volatile so that the unsynchronized first read in each getter sees a DAO only after its
	 * constructor has finished; all six fields follow this rule.
	 */
	public volatile GpsDao gpsDao;
	public volatile WatchLogDao watchLogDao;
	public volatile PowerDao powerDao;
	public volatile BatteryDao batteryDao;
	public volatile ConnectivityDao connectivityDao;
	public volatile LocationDao locationDao;

	@Override
	public InvalidationTracker createInvalidationTracker() {
		// Registers the six table names so the invalidation tracker can tell observers which
		// tables changed; the two empty maps mean there are no shadow tables and no view-to-table
		// links.
		return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "Power", "Location", "Connectivity", "WatchLog", "Battery", "Gps");
	}

	@Override
	public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
		// The 2 passed to Delegate is the schema version that RoomOpenHelper compares with the
		// version stored in the database file to decide whether to create, migrate or just open.
		RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
			@Override
			public void createAllTables(SupportSQLiteDatabase _db) {
				// Each statement uses IF NOT EXISTS, so running creation again against a file that
				// already holds a table leaves that table and its rows untouched.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Power` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `date` INTEGER NOT NULL)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Connectivity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `status` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
				// Unlike the other five tables, WatchLog's id is a plain primary key without
				// AUTOINCREMENT, so rows are keyed only by the id the caller supplies.
				_db.execSQL("CREATE TABLE IF NOT EXISTS `WatchLog` (`id` INTEGER NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`id`))");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Battery` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `level` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
				_db.execSQL("CREATE TABLE IF NOT EXISTS `Gps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
				// Room's bookkeeping table holds one row, id 42, with the schema identity hash;
				// INSERT OR REPLACE overwrites that row rather than adding a second one.
				_db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				_db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ed21e29b58a40b9f56a215c676a05ed5')");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
				// Drops every table created above; IF EXISTS keeps this from failing on a file
				// where some tables were never created.
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Power`");
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Location`");
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Connectivity`");
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `WatchLog`");
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Battery`");
				supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `Gps`");
				List<RoomDatabase.Callback> list = MDMDataBase_Impl.this.mCallbacks;
				if (list != null) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						MDMDataBase_Impl.this.mCallbacks.get(i).getClass();
					}
				}
			}

			@Override
			public void onCreate(SupportSQLiteDatabase _db) {
				List<RoomDatabase.Callback> list = MDMDataBase_Impl.this.mCallbacks;
				if (list != null) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						MDMDataBase_Impl.this.mCallbacks.get(i).getClass();
					}
				}
			}

			@Override
			public void onOpen(SupportSQLiteDatabase _db) {
				// The connection is stored and the invalidation tracker is bound to it before any
				// callback's onOpen runs, so callbacks already see an initialized database.
				MDMDataBase_Impl.this.mDatabase = _db;
				MDMDataBase_Impl.this.internalInitInvalidationTracker(_db);
				List<RoomDatabase.Callback> list = MDMDataBase_Impl.this.mCallbacks;
				if (list != null) {
					int size = list.size();
					for (int i = 0; i < size; i++) {
						MDMDataBase_Impl.this.mCallbacks.get(i).onOpen(_db);
					}
				}
			}

			@Override
			public void onPreMigrate(SupportSQLiteDatabase _db) {
				// Removes Room's FTS sync triggers before a migration alters tables.
				DBUtil.dropFtsSyncTriggers(_db);
			}

			@Override
			public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
				// Each expected column is given as name, SQL type, not-null flag, primary-key
				// position (1 for id, 0 for every other column), no default, and a
				// created-from-entity marker; the column map plus empty foreign-key and index sets
				// must equal what TableInfo.read finds on disk.
				HashMap columnsPower = new HashMap(3);
				columnsPower.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				columnsPower.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
				columnsPower.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
				TableInfo infoPower = new TableInfo("Power", columnsPower, new HashSet(0), new HashSet(0));
				TableInfo existingPower = TableInfo.read(_db, "Power");
				if (!infoPower.equals(existingPower)) {
					// Validation stops at the first table that does not match, checked in the
					// order Power, Location, Connectivity, WatchLog, Battery, Gps, and the message
					// shows both the expected and the found layout.
					return new RoomOpenHelper.ValidationResult(false, "Power(com.dornefen.ptt.mdm.db.entity.Power).\n Expected:\n" + infoPower + "\n Found:\n" + existingPower);
				}
				// Location is the only table with REAL columns; latitude, longitude and accuracy
				// must all be NOT NULL for the check to pass.
				HashMap columnsLocation = new HashMap(5);
				columnsLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				columnsLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
				columnsLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
				columnsLocation.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, 1));
				columnsLocation.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
				TableInfo infoLocation = new TableInfo("Location", columnsLocation, new HashSet(0), new HashSet(0));
				TableInfo existingLocation = TableInfo.read(_db, "Location");
				if (!infoLocation.equals(existingLocation)) {
					return new RoomOpenHelper.ValidationResult(false, "Location(com.dornefen.ptt.mdm.db.entity.Location).\n Expected:\n" + infoLocation + "\n Found:\n" + existingLocation);
				}
				HashMap columnsConnectivity = new HashMap(4);
				columnsConnectivity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				columnsConnectivity.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
				columnsConnectivity.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
				columnsConnectivity.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
				TableInfo infoConnectivity = new TableInfo("Connectivity", columnsConnectivity, new HashSet(0), new HashSet(0));
				TableInfo existingConnectivity = TableInfo.read(_db, "Connectivity");
				if (!infoConnectivity.equals(existingConnectivity)) {
					return new RoomOpenHelper.ValidationResult(false, "Connectivity(com.dornefen.ptt.mdm.db.entity.Connectivity).\n Expected:\n" + infoConnectivity + "\n Found:\n" + existingConnectivity);
				}
				HashMap columnsWatchLog = new HashMap(2);
				columnsWatchLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				columnsWatchLog.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
				TableInfo infoWatchLog = new TableInfo("WatchLog", columnsWatchLog, new HashSet(0), new HashSet(0));
				TableInfo existingWatchLog = TableInfo.read(_db, "WatchLog");
				if (!infoWatchLog.equals(existingWatchLog)) {
					return new RoomOpenHelper.ValidationResult(false, "WatchLog(com.dornefen.ptt.mdm.db.entity.WatchLog).\n Expected:\n" + infoWatchLog + "\n Found:\n" + existingWatchLog);
				}
				HashMap columnsBattery = new HashMap(3);
				columnsBattery.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				columnsBattery.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, 1));
				columnsBattery.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
				TableInfo infoBattery = new TableInfo("Battery", columnsBattery, new HashSet(0), new HashSet(0));
				TableInfo existingBattery = TableInfo.read(_db, "Battery");
				if (!infoBattery.equals(existingBattery)) {
					return new RoomOpenHelper.ValidationResult(false, "Battery(com.dornefen.ptt.mdm.db.entity.Battery).\n Expected:\n" + infoBattery + "\n Found:\n" + existingBattery);
				}
				HashMap columnsGps = new HashMap(3);
				columnsGps.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
				columnsGps.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
				columnsGps.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
				TableInfo infoGps = new TableInfo("Gps", columnsGps, new HashSet(0), new HashSet(0));
				TableInfo existingGps = TableInfo.read(_db, "Gps");
				if (!infoGps.equals(existingGps)) {
					return new RoomOpenHelper.ValidationResult(false, "Gps(com.dornefen.ptt.mdm.db.entity.Gps).\n Expected:\n" + infoGps + "\n Found:\n" + existingGps);
				}
				return new RoomOpenHelper.ValidationResult(true, null);
			}

			@Override
			public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
			}
		}, "ed21e29b58a40b9f56a215c676a05ed5", "011c474818249125444bd536da216cdc");
		// Without a context the helper configuration cannot be built, so creation fails at once
		// with IllegalArgumentException instead of passing a null to the factory.
		Context context = configuration.context;
		String name = configuration.name;
		if (context != null) {
			SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openHelper).build();
			return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
		}
		throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
	}

	@Override
	public void clearAllTables() {
		// Deleting from six tables is blocking disk work, so a call from the main thread is
		// rejected up front.
		super.assertNotMainThread();
		final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
		try {
			// All six deletes run in one transaction, so a failure partway through leaves every
			// table as it was.
			super.beginTransaction();
			_db.execSQL("DELETE FROM `Power`");
			_db.execSQL("DELETE FROM `Location`");
			_db.execSQL("DELETE FROM `Connectivity`");
			_db.execSQL("DELETE FROM `WatchLog`");
			_db.execSQL("DELETE FROM `Battery`");
			_db.execSQL("DELETE FROM `Gps`");
			super.setTransactionSuccessful();
		} finally {
			super.endTransaction();
			// After the transaction ends, a full WAL checkpoint writes the log back into the main
			// file, and VACUUM then shrinks it; VACUUM is skipped while an outer transaction is
			// still open because SQLite does not allow it inside one.
			_db.query("PRAGMA wal_checkpoint(FULL)").close();
			if (!_db.inTransaction()) {
				_db.execSQL("VACUUM");
			}
		}
	}

	@Override
	public PowerDao powerDao() {
		// Double-checked locking: the unlocked read returns the DAO once it exists, and the second
		// check inside the lock means that if two threads both see null, only the first builds a
		// PowerDao_Impl and the second reuses it. The other five getters work the same way.
		if (this.powerDao != null) {
			return this.powerDao;
		}
		synchronized (this) {
			if (this.powerDao == null) {
				this.powerDao = new PowerDao_Impl(this);
			}
		}
		return this.powerDao;
	}

	@Override
	public ConnectivityDao connectivityDao() {
		if (this.connectivityDao != null) {
			return this.connectivityDao;
		}
		synchronized (this) {
			if (this.connectivityDao == null) {
				this.connectivityDao = new ConnectivityDao_Impl(this);
			}
		}
		return this.connectivityDao;
	}

	@Override
	public LocationDao locationDao() {
		if (this.locationDao != null) {
			return this.locationDao;
		}
		synchronized (this) {
			if (this.locationDao == null) {
				this.locationDao = new LocationDao_Impl(this);
			}
		}
		return this.locationDao;
	}

	@Override
	public BatteryDao batteryDao() {
		if (this.batteryDao != null) {
			return this.batteryDao;
		}
		synchronized (this) {
			if (this.batteryDao == null) {
				this.batteryDao = new BatteryDao_Impl(this);
			}
		}
		return this.batteryDao;
	}

	@Override
	public GpsDao gpsDao() {
		if (this.gpsDao != null) {
			return this.gpsDao;
		}
		synchronized (this) {
			if (this.gpsDao == null) {
				this.gpsDao = new GpsDao_Impl(this);
			}
		}
		return this.gpsDao;
	}

	@Override
	public WatchLogDao watchLogDao() {
		if (this.watchLogDao != null) {
			return this.watchLogDao;
		}
		synchronized (this) {
			if (this.watchLogDao == null) {
				this.watchLogDao = new WatchLogDao_Impl(this);
			}
		}
		// Every caller, including WakeLockWorker's transaction, gets this same WatchLogDao_Impl
		// instance for this database object.
		return this.watchLogDao;
	}
}
