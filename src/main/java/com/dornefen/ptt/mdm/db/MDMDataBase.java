/*
 * Declares the Room database whose six abstract accessors each return the data-access object for
 * one table; MDMDataBase_Impl supplies the schema and those objects.
 */
package com.dornefen.ptt.mdm.db;

import androidx.room.RoomDatabase;

import app.ptt.core.mdm.db.dao.BatteryDao;
import app.ptt.core.mdm.db.dao.ConnectivityDao;
import app.ptt.core.mdm.db.dao.GpsDao;
import app.ptt.core.mdm.db.dao.LocationDao;
import app.ptt.core.mdm.db.dao.PowerDao;
import app.ptt.core.mdm.db.dao.WatchLogDao;

public abstract class MDMDataBase extends RoomDatabase {

	public abstract PowerDao powerDao();
	public abstract ConnectivityDao connectivityDao();
	public abstract LocationDao locationDao();
	public abstract BatteryDao batteryDao();
	public abstract GpsDao gpsDao();
	public abstract WatchLogDao watchLogDao();
}
