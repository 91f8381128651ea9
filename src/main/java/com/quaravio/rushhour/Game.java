/*
 * Holds the puzzle state for a chosen difficulty tier. It counts the six-byte level records in
 * each Deck_N asset, where N is the fewest moves that solve them, and loads every record of the
 * tier's decks into one array. It then maps a level number within the tier to its deck, its packed
 * board and its solution moves from Solution_N. Level progress and best results go to DBHelper's
 * two tables. setDifficulty must run before gotoLevel and the level queries, since it fills the
 * tier data and sets the deck number they walk from.
 */
package com.quaravio.rushhour;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Game {
	private Context _context;
	private int _difficulty;

	private byte[] _dataOfThisDifficulty;

	private int _currentLevel;
	private int _totalLevels;
	private int _leastMoves;
	private int _passedLevels;
	// hold data information for current level
	private long _packedData;

	// hold solution information for current level
	private byte[] _solutionVector;

	private static Game instance;

	/**
	 * Deck numbers run from 5 to 51; _cards holds the level count of deck N at index N - 5.
	 */
	public final static int minMovesToSolution = 5;
	public final static int maxMovesToSolution = 51;

	public static Game getInstance(final Context context) {
		if (null == instance) {
			instance = new Game(context);
		}

		return instance;
	}

	public static Solution changeByteToSolution(final byte input) {
		final Solution solution = new Solution();
		solution._lineIndex = (byte) ((input & 0xFF) >>> 4);
		solution._moveType = (byte) ((input & 0xFF) << 28 >>> 30);
		solution._moveIndex = (byte) ((input & 0xFF) << 30 >>> 30);

		return (solution);
	}

	private Game(final Context context) {
		this._context = context;
		this._cards = new ArrayList<Integer>();
		try {
			// init the cards array; each card takes 6 bytes
			for (int i = minMovesToSolution; i <= maxMovesToSolution; i++) {
				final InputStream inputstream = context.getAssets().open(
						"Deck_" + i);
				// The record count is the byte count reported by available(), divided by six bytes
				// per level.
				this._cards.add(inputstream.available()
						/ 6);
				inputstream.close();
			}

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Steps down one tier: 40 and above go to 36, 36 to 39 go to 34, and other values above 5 drop
	 * by one, so 34 lands on 33. At the lowest tier it moves back one level instead, wrapping to
	 * the last.
	 */
	public void previousDifficulty() {
		if (this._difficulty >= 40) {
			this.setDifficulty(36);
		} else if (this._difficulty >= 36) {
			this.setDifficulty(34);
		} else if (this._difficulty > minMovesToSolution) {
			this.setDifficulty(this._difficulty - 1);
		} else {
			this.gotoLevel(this._currentLevel - 1);
		}
	}

	/**
	 * Steps up one tier: 33 and below rise by one, 34 and 35 go to 36, and 36 to 39 go to 40. At
	 * the top tier it advances one level, wrapping to level 1 after the last.
	 */
	public void nextDifficulty() {
		if (this._difficulty <= 33) {
			this.setDifficulty(this._difficulty + 1);
		} else if (this._difficulty <= 35) {
			this.setDifficulty(36);
		} else if (this._difficulty <= 39) {
			this.setDifficulty(40);
		} else {
			this.gotoLevel(this._currentLevel + 1);
		}
	}

	public void setDifficulty(int difficulty) {
		if (difficulty < minMovesToSolution) {
			difficulty = minMovesToSolution;
		}
		if (difficulty > maxMovesToSolution) {
			difficulty = maxMovesToSolution;
		}

		int startDeck;
		int endDeck;
		// Decks 5 to 33 each form their own tier, while harder decks are pooled into tiers 34 to
		// 35, 36 to 39 and 40 to 51, with _difficulty set to the tier's first deck. For example,
		// 38 becomes tier 36 and reads decks 36 to 39.
		if (difficulty <= 33) {
			startDeck = difficulty;
			endDeck = difficulty;
			this._difficulty = difficulty;
		} else if (difficulty <= 35) {
			startDeck = 34;
			endDeck = 35;
			this._difficulty = 34;
		} else if (difficulty <= 39) {
			startDeck = 36;
			endDeck = 39;
			this._difficulty = 36;
		} else {
			startDeck = 40;
			endDeck = maxMovesToSolution;
			this._difficulty = 40;
		}

		this._passedLevels = 0;
		for (int i = minMovesToSolution; i < startDeck; i++) {
			this._passedLevels += this._cards.get(i
					- minMovesToSolution);
		}

		this._totalLevels = 0;
		for (int i = startDeck; i <= endDeck; i++) {
			this._totalLevels += this._cards.get(i
					- minMovesToSolution);
		}

		// read the game data from assets
		this._dataOfThisDifficulty = new byte[this._totalLevels
				* 6];
		int offset = 0;
		for (int i = startDeck; i <= endDeck; i++) {
			try {
				final InputStream inputstream = this._context.getAssets().open(
						"Deck_" + i);
				// Records of successive decks are appended in order, so tier level L starts at
				// byte (L - 1) * 6. If a deck fails to open, the decks after it are not read.
				offset += inputstream
						.read(this._dataOfThisDifficulty,
								offset,
								this._cards.get(i
										- minMovesToSolution)
										* 6);
				inputstream.close();
			} catch (final Exception e) {
				e.printStackTrace();
				break;
			}
		}

		// get the level was played
		final SQLiteDatabase db = DBHelper.getInstance(this._context)
				.getReadableDatabase();
		final Cursor c = db.query(DBHelper.TB_HISTORY,
				new String[] { DBHelper.LEVEL },
				DBHelper.DIFFICULTY + " = ?", new String[] { ""
						+ this._difficulty }, null, null, null);
		// Resumes at the level last recorded for this tier in tb_history, or at level 1 when none
		// is stored.
		int level = 1;
		if (null != c && c.getCount() > 0) {
			final int levelColumn = c.getColumnIndexOrThrow(DBHelper.LEVEL);

			c.moveToFirst();

			level = c.getInt(levelColumn);
		}
		c.close();
		db.close();

		this.gotoLevel(level);
	}

	public int get_passedLevels() {
		return _passedLevels;
	}

	public int getDifficulty() {
		return (_difficulty);
	}

	public int getTotalLevels() {
		return (_totalLevels);
	}

	public int getCurrentLevel() {
		return (_currentLevel);
	}

	private ArrayList<Integer> _cards;

	public int gotoLevel(int currentLevel) {
		// set current level
		if (currentLevel > this._totalLevels) {
			currentLevel = 1;
		} else if (currentLevel <= 0) {
			currentLevel = this._totalLevels;
		}

		final int tierLevel = currentLevel;

		// set least moves; currentLevel becomes the index within its deck
		this._leastMoves = this._difficulty;
		// Walks decks upward from the tier start, subtracting each deck's count until the level
		// fits. If deck 36 holds 100 levels and tier level 130 is asked, 30 remains and
		// _leastMoves becomes 37, so currentLevel is the position within deck 37.
		while (this._cards.get(this._leastMoves
				- minMovesToSolution) < currentLevel) {
			currentLevel -= this._cards.get(this._leastMoves
					- minMovesToSolution);

			this._leastMoves++;
		}

		// set which level was play
		final SQLiteDatabase db = DBHelper.getInstance(this._context)
				.getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put(DBHelper.DIFFICULTY, this._difficulty);
		values.put(DBHelper.LEVEL, tierLevel);
		final Cursor c = db.query(DBHelper.TB_HISTORY, null,
				DBHelper.DIFFICULTY + " = ?", new String[] { ""
						+ this._difficulty }, null, null, null);

		// tb_history keeps one row per difficulty, so an existing row is updated and otherwise one
		// is inserted.
		if (null != c && c.getCount() > 0) {
			db.update(DBHelper.TB_HISTORY, values, DBHelper.DIFFICULTY
					+ " = ?", new String[] { "" + this._difficulty });
		} else {
			db.insert(DBHelper.TB_HISTORY, null, values);
		}
		c.close();
		db.close();

		// set game data
		final byte[] data = new byte[6];
		for (int i = 0; i < 6; i++) {
			data[i] = this._dataOfThisDifficulty[(tierLevel - 1)
					* 6 + i];
		}

		this._packedData = this.changeBytesToLong(data);

		// set solution data
		try {
			// Solution_N stores N move bytes per level in deck order, so the deck position found
			// above selects the offset; each byte decodes with changeByteToSolution.
			this._solutionVector = new byte[this._leastMoves];
			final InputStream assetsStream = this._context.getAssets().open(
					"Solution_" + this._leastMoves);
			assetsStream.skip((currentLevel - 1) * this._leastMoves);
			assetsStream.read(this._solutionVector);
			assetsStream.close();
		} catch (final IOException e) {
			e.printStackTrace();
		}

		this._currentLevel = tierLevel;

		return (tierLevel);
	}

	private long changeBytesToLong(final byte[] data) {
		long result = 0;

		for (int i = 0; i < data.length; i++) {
			// Big-endian: the first byte ends up highest, so six bytes fill the low 48 bits;
			// {0,0,0,0,1,2} gives 258.
			result |= (0xFFL & data[i]) << (data.length - 1 - i) * 8;
		}

		return (result);
	}

	public long getData() {
		return (this._packedData);
	}

	/**
	 * Reads a tier level without changing state or the database. It returns null outside 1 to the
	 * tier's level count, reuses cached values for the current level, and otherwise repeats
	 * gotoLevel's deck walk and reads the record at (level - 1) * 6.
	 */
	public BasicInformation getBasicInformation(final int level) {
		if (level > this._totalLevels || level < 1) {
			return (null);
		}

		if (level == this._currentLevel) {
			return (new BasicInformation(this._packedData, this._leastMoves));
		}

		int leastMoves = this._difficulty;
		int currentLevel = level;
		while (this._cards.get(leastMoves
				- minMovesToSolution) < currentLevel) {
			currentLevel -= this._cards.get(leastMoves
					- minMovesToSolution);
			leastMoves++;
		}

		// set game data
		final byte[] data = new byte[6];
		for (int i = 0; i < 6; i++) {
			data[i] = this._dataOfThisDifficulty[(level - 1)
					* 6 + i];
		}
		final long packedData = this.changeBytesToLong(data);

		return (new BasicInformation(packedData, leastMoves));
	}

	/**
	 * Fewest moves for a tier level, found by the same deck walk; 0 means the level lies outside
	 * the tier.
	 */
	public int getLeast(final int level) {
		int leastMoves = 0;

		if (level > this._totalLevels || level < 1) {
			return (leastMoves);
		}

		if (level == this._currentLevel) {
			leastMoves = this._leastMoves;
		} else {
			leastMoves = this._difficulty;
			int currentLevel = level;
			while (this._cards.get(leastMoves
					- minMovesToSolution) < currentLevel) {
				currentLevel -= this._cards.get(leastMoves
						- minMovesToSolution);
				leastMoves++;
			}
		}

		return (leastMoves);
	}

	public byte[] getSolution() {
		return (this._solutionVector);
	}

	public int getLeastMoves() {
		return (this._leastMoves);
	}

	public void saveWin(final Information info) {
		final SQLiteDatabase db = DBHelper.getInstance(this._context)
				.getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put(DBHelper.DIFFICULTY, this._difficulty);
		values.put(DBHelper.BESTMOVES, info._bestMoves);
		values.put(DBHelper.LEVEL, "" + this._currentLevel);
		values.put(DBHelper.DATE, info._date);
		final Cursor c = db.query(DBHelper.TB_WIN, null,
				DBHelper.DIFFICULTY + " = ? and " + DBHelper.LEVEL + " = ?",
				new String[] { "" + this._difficulty, "" + this._currentLevel },
				null, null, null);
		if (null != c && c.getCount() > 0) {
			// The extra best_moves >= ? condition replaces a stored row only when the new result
			// needs no more moves; the date is replaced along with it.
			db.update(DBHelper.TB_WIN, values, DBHelper.DIFFICULTY + " = ? and "
					+ DBHelper.LEVEL + " = ? and " + DBHelper.BESTMOVES
					+ " >= ?", new String[] { "" + this._difficulty,
					"" + this._currentLevel, "" + info._bestMoves });
		} else {
			db.insert(DBHelper.TB_WIN, null, values);
		}

		c.close();
		db.close();
	}

	/**
	 * Returns the stored best move count and date for a level of the current tier, or null when no
	 * win is stored.
	 */
	public Information getInformation(final int level) {
		Information info = null;

		final SQLiteDatabase db = DBHelper.getInstance(this._context)
				.getReadableDatabase();
		final SQLiteQueryBuilder sqb = new SQLiteQueryBuilder();
		sqb.setTables(DBHelper.TB_WIN);
		final Cursor c = sqb.query(db, new String[] { DBHelper.BESTMOVES,
				DBHelper.DATE }, DBHelper.DIFFICULTY + " = ? and "
				+ DBHelper.LEVEL + " = ?", new String[] { "" + this._difficulty,
				"" + level }, null, null, null);

		if (null != c && c.getCount() > 0) {
			final int bestMovesColumn = c.getColumnIndexOrThrow(DBHelper.BESTMOVES);
			final int dateColumn = c.getColumnIndexOrThrow(DBHelper.DATE);

			c.moveToFirst();

			final int bestMoves = c.getInt(bestMovesColumn);
			final long date = c.getLong(dateColumn);

			info = new Information(bestMoves, date);
		}

		c.close();
		db.close();

		return (info);
	}
}
