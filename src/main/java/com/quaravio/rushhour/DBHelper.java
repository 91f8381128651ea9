/*
 * Opens the app's single SQLite database through one shared helper and defines its two tables. One
 * holds a row per won level, keyed by difficulty and level, with the best move count and a date.
 * The other holds one row per difficulty with the level last played there.
 */
package com.quaravio.rushhour;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String TB_WIN = "tb_win";
	public static final String TB_HISTORY = "tb_history";
	public static final String DIFFICULTY = "difficulty";
	public static final String LEVEL = "level";
	public static final String BESTMOVES = "best_moves";
	public static final String DATE = "date";

	private static DBHelper instance;

	/**
	 * The first caller's context builds the helper, and every later call gets that same instance
	 * whatever context it passes.
	 */
	public static DBHelper getInstance(final Context context) {
		if (null == instance) {
			instance = new DBHelper(context);
		}

		return instance;
	}

	private DBHelper(final Context context) {
		super(context, "rushhour.db", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		final String strCreateHead = "CREATE TABLE ";
		final String strCreateTail = " ( " 
				+ DIFFICULTY + " integer not null,"
				+ LEVEL + " integer not null,"
				+ BESTMOVES + " integer not null,"
				+ DATE + " integer not null"
				+ ", primary key ( " 
				+ DIFFICULTY + ", " 
				+ LEVEL	+ " ))";

		// The composite key allows one win row per difficulty and level, so Game.saveWin updates
		// an existing row instead of inserting.
		db.execSQL(strCreateHead + TB_WIN + strCreateTail);

		final String strCreateTailHistory = " ( "
				+ DIFFICULTY + " integer primary key,"
				+ LEVEL + " integer not null"
				+ " )";
		db.execSQL(strCreateHead + TB_HISTORY + strCreateTailHistory);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TB_WIN);
		db.execSQL("DROP TABLE IF EXISTS " + TB_HISTORY);
	}
}
