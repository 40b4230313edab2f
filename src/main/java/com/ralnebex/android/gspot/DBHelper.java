/*
 * Stores saved locations in one SQLite table, with a row for each location holding coordinates,
 * address, date, paths to the sound and image files, free text, three spinner values, color,
 * elevation, accuracy and zip code. A caller builds it with a Context, calls open() before any
 * other method and calls close() when done. open() makes the SQLiteOpenHelper that creates the
 * table the first time it is used. The methods that take a row id build their WHERE clause by
 * concatenating the numeric id. deleteLocation reads the row through fetchLocation to remove its
 * files, then deletes the row.
 */
package com.ralnebex.android.gspot;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.Date;

public class DBHelper  {
		/**
		 * The trailing numbers give each column's position in the projections that
		 * fetchAllLocations and fetchLocation use, in the same order as the create statement.
		 */
		public static final String KEY_ROWID = "_id"; // 0
		public static final String KEY_BUSINESSNAME = "businessname"; // 1
		public static final String KEY_ADDRESS = "address"; // 2
		public static final String KEY_GPSLONG = "gpslong"; // 3
		public static final String KEY_GPSLAT = "gpslat"; // 4
		public static final String KEY_DATE = "datesaved"; // 5
		public static final String KEY_CITY = "city"; // 6
		public static final String KEY_SOUNDFILENAME = "soundfilename"; // 7
		public static final String KEY_IMAGEFILENAME = "imagefilename"; // 8
		public static final String KEY_FREETEXT = "freetext"; // 9
		public static final String KEY_SPIN1 = "spin1"; // 10
		public static final String KEY_SPIN2 = "spin2"; // 11
		public static final String KEY_SPIN3 = "spin3"; // 12
		public static final String KEY_COLOR = "color"; // 13
		public static final String KEY_ELEVATION = "elevation"; // 14
		public static final String KEY_ACCURACY = "accuracy"; // 15
		public static final String KEY_ZIPCODE = "zipcode"; // 16

		private static final String TAG = "NotesDbAdapter";
		private DatabaseHelper mDbHelper;
		private SQLiteDatabase mDb;

		private static final String MY_DATABASE_NAME = "gSpot";
		private static final String MY_DATABASE_TABLE = "gSpotItems";
		/**
		 * If this is raised, SQLiteOpenHelper calls onUpgrade on a database stored under the lower
		 * version.
		 */
		private static final int DATABASE_VERSION = 2;

		/**
		 * Database creation sql statement
		 */
		private static final String DATABASE_CREATE = "create table IF NOT EXISTS gSpotItems (_id integer primary key autoincrement, "
				+ "businessname text"
				+ ","
				+ "address text"
				+ ","
				+ "gpslong double not null"
				+ ","
				// POINT_LNG
				+ "gpslat double not null"
				+ ","
				// POINT_LAT
				+ "datesaved date not null"
				+ ","
				+ "city text not null"
				+ ","
				+ "soundfilename text"
				+ ","
				+ "imagefilename text"
				+ ","
				+ "freetext text"
				+ ","
				+ "spin1 text"
				+ ","
				+ "spin2 text"
				+ ","
				+ "spin3 text"
				+ ","
				+ "color text" + "," + "elevation integer" + "," + "accuracy integer" + "," + "zipcode text" + ");";

		/**
		 * Kept only so open() can build the helper.
		 */
		private final Context mCtx;

		private static class DatabaseHelper extends SQLiteOpenHelper {
			DatabaseHelper(Context context) {
				super(context, MY_DATABASE_NAME, null, DATABASE_VERSION);
			}

			@Override
			public void onCreate(SQLiteDatabase db) {
				// IF NOT EXISTS keeps this statement from failing when the table is already there.
				db.execSQL(DATABASE_CREATE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				Log.w(TAG, "Upgrading database from version " + oldVersion
						+ " to " + newVersion
						+ ", which will destroy all old data");
				db.execSQL("DROP TABLE IF EXISTS gSpotItems");
				onCreate(db);
			}
		}

		/**
		 * Constructor - takes the context to allow the database to be
		 * opened/created
		 * 
		 * @param ctx
		 *            the Context within which to work
		 */
		public DBHelper(Context ctx) {
			this.mCtx = ctx;
		}

		/**
		 * Open the locations database. If it cannot be opened, try to create a new
		 * instance of the database. If it cannot be created, throw an exception
		 * to signal the failure
		 * 
		 * @return this (self reference, allowing this to be chained in an
		 *         initialization call)
		 * @throws SQLException
		 *             if the database could be neither opened or created
		 */
		public DBHelper open() throws SQLException {
			// getWritableDatabase creates the file and calls onCreate the first time, or onUpgrade
			// when the stored version is lower, and throws SQLiteException if the database cannot
			// be opened.
			mDbHelper = new DatabaseHelper(mCtx);
			mDb = mDbHelper.getWritableDatabase();
			return this;
		}

		public void close() {
			// Closing the helper also closes mDb, so open() must be called again before any other
			// method.
			mDbHelper.close();
		}

		/**
		 * Create a new location using the values provided. If the location
		 * is successfully created return the new rowId for that location, otherwise
		 * return a -1 to indicate failure.
		 * 
		 * @return rowId or -1 if failed
		 */
		public long createLocation(String businessname, String address,
				String lngSavePoint, String latSavePoint, Date date,
				String city, String soundfilename, String imagefilename,
				String freetext, String spin1, String spin2, String spin3,
				String color, String elevation, String accuracy, String zipcode) {
			// Coordinates, elevation and accuracy arrive as strings; SQLite's column affinity
			// stores numeric text in the double and integer columns as numbers, so "12.5" is saved
			// as a real.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_BUSINESSNAME, businessname);
			initialValues.put(KEY_ADDRESS, address);
			initialValues.put(KEY_GPSLONG, lngSavePoint);
			initialValues.put(KEY_GPSLAT, latSavePoint);
			// The date is saved as the text of Date.toString(); a null date throws
			// NullPointerException here.
			initialValues.put(KEY_DATE, date.toString());
			initialValues.put(KEY_CITY, city);
			initialValues.put(KEY_SOUNDFILENAME, soundfilename);
			initialValues.put(KEY_IMAGEFILENAME, imagefilename);
			initialValues.put(KEY_FREETEXT, freetext);
			initialValues.put(KEY_SPIN1, spin1);
			initialValues.put(KEY_SPIN2, spin2);
			initialValues.put(KEY_SPIN3, spin3);
			initialValues.put(KEY_COLOR, color);
			initialValues.put(KEY_ELEVATION, elevation);
			initialValues.put(KEY_ACCURACY, accuracy);
			initialValues.put(KEY_ZIPCODE, zipcode);

			// insert returns the new row id, or -1 when it fails, for example when a null city or
			// coordinate breaks a NOT NULL column.
			return mDb.insert(MY_DATABASE_TABLE, null, initialValues);
		}

		/**
		 * Delete the location with the given rowId, together with its image
		 * and sound files
		 * 
		 * @param rowId
		 *            id of location to delete
		 * @return true if deleted, false otherwise
		 */
		public boolean deleteLocation(long rowId) {
			// The id must exist: if nothing matches, the cursor is empty and getString throws.
			Cursor cursor = fetchLocation(rowId);
			String imageName = cursor.getString(cursor.getColumnIndex(KEY_IMAGEFILENAME));
			String soundFile = cursor.getString(cursor.getColumnIndex(KEY_SOUNDFILENAME));
			cursor.close();
			File file;
			// A null path makes new File throw NullPointerException, which is caught here; if the
			// image path is null, the sound file is skipped as well.
			try {
				file = new File(imageName) ;
				file.delete();
				
				file = new File(soundFile);
				file.delete();
			} catch (Exception ex) {
				// Do nothing
			}


			// true only when at least one row had this id.
			return mDb.delete(MY_DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
		}

		/**
		 * Return a Cursor over the list of all locations in the database,
		 * newest first
		 * 
		 * @return Cursor over all locations
		 */
		public Cursor fetchAllLocations() {

			// Sorting by _id descending puts the newest first, because autoincrement ids only
			// grow.
			return mDb.query(MY_DATABASE_TABLE, new String[] { KEY_ROWID,
					KEY_BUSINESSNAME, KEY_ADDRESS, KEY_GPSLONG, KEY_GPSLAT,
					KEY_DATE, KEY_CITY, KEY_SOUNDFILENAME, KEY_IMAGEFILENAME, KEY_FREETEXT, KEY_SPIN1, KEY_SPIN2, KEY_SPIN3, KEY_COLOR, KEY_ELEVATION, KEY_ACCURACY, KEY_ZIPCODE },
					null, null, null, null, KEY_ROWID+" DESC");
		}

		/**
		 * Return a Cursor positioned at the location that matches the given rowId
		 * 
		 * @param rowId
		 *            id of location to retrieve
		 * @return Cursor positioned to matching location, if found
		 * @throws SQLException
		 *             if location could not be found/retrieved
		 */
		public Cursor fetchLocation(long rowId) throws SQLException {

			// The leading true makes the query DISTINCT, and the row is picked by the concatenated
			// id.
			Cursor mCursor =

			mDb.query(true, MY_DATABASE_TABLE, new String[] { KEY_ROWID,
					KEY_BUSINESSNAME, KEY_ADDRESS, KEY_GPSLONG, KEY_GPSLAT,
					KEY_DATE, KEY_CITY, KEY_SOUNDFILENAME, KEY_IMAGEFILENAME,
					KEY_FREETEXT, KEY_SPIN1, KEY_SPIN2, KEY_SPIN3, KEY_COLOR,
					KEY_ELEVATION, KEY_ACCURACY, KEY_ZIPCODE } , KEY_ROWID + "=" + rowId, null,
					null, null, null, null);
			// moveToFirst puts the cursor on the matching row; if there is none it returns false
			// and the cursor stays before the first row.
			if (mCursor != null) {
				mCursor.moveToFirst();
			}
			return mCursor;

		}

		/**
		 * Update the location using the details provided. The location to be
		 * updated is specified using the rowId, and it is altered to use the
		 * values passed in
		 * 
		 * @param rowId
		 *            id of location to update
		 * @return true if the location was successfully updated, false otherwise
		 */
		public boolean updateLocation(long rowId, String businessname,
				String address, Double gpslong, Double gpslat, Date date,
				String city, String soundfilename, String imagefilename, String freetext,
				String spin1, String spin2, String spin3, String color, Integer elevation, Integer accuracy , String zipcode) {
			// Unlike createLocation, this takes typed coordinates, elevation and accuracy, and it
			// writes every column, so a null argument sets that field to NULL, which the NOT NULL
			// columns refuse.
			ContentValues args = new ContentValues();
			args.put(KEY_BUSINESSNAME, businessname);
			args.put(KEY_ADDRESS, address);
			args.put(KEY_GPSLONG, gpslong);
			args.put(KEY_GPSLAT, gpslat);
			args.put(KEY_DATE, date.toString());
			args.put(KEY_CITY, city);
			args.put(KEY_SOUNDFILENAME, soundfilename);
			args.put(KEY_IMAGEFILENAME, imagefilename);
			args.put(KEY_FREETEXT, freetext);
			args.put(KEY_SPIN1, spin1);
			args.put(KEY_SPIN2, spin2);
			args.put(KEY_SPIN3, spin3);
			args.put(KEY_COLOR, color);
			args.put(KEY_ELEVATION, elevation);
			args.put(KEY_ACCURACY, accuracy);
			args.put(KEY_ZIPCODE, zipcode);

			// true when the id matched a row.
			return mDb.update(MY_DATABASE_TABLE, args, KEY_ROWID + "=" + rowId,
					null) > 0;
		}

}
