/*
 * Keeps one shared copy of the game's stored settings: difficulty, level, theme and auto-skip are
 * read from a private preference file when the instance is built, kept in fields with display
 * summaries, and written back when changed. getInstance builds the object once, and the
 * constructor calls reload. Values are stored as strings and parsed to ints, so setters write them
 * back as text.
 */
package com.quaravio.rushhour;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Settings {

	/**
	 * Created by the first getInstance call; the Context passed then is kept, and contexts passed
	 * later are ignored.
	 */
	private static Settings instance;
	private SharedPreferences _sp;
	private Context _context;

	private int _difficulty;
	public static final String DIFFICULTY = "difficulty";
	public static final String THEME = "theme";
	public static final String LEVEL = "level";
	public static final String ISAUTOSKIP = "auto_skip";
	public static final String PREFERENCE_NAME = "pre_name";

	public static final String PREFERENCE_KEY_SHOW_RATE_US = "rateus";
	public static final String PREFERENCE_KEY_SHOW_UPGRADE = "upgrade";

	private int _difficultyGroup;
	private int _difficultyChild;
	private String _difficultySummary;

	private int _level;
	private String _levelSummary;

	private int _theme;
	private String _themeSummary;

	public static Settings getInstance(Context context) {
		if (instance == null) {
			instance = new Settings(context);
			return instance;
		} else {
			return instance;
		}
	}

	private void reload() {
		// Opened first because every load method below reads _sp.
		_sp = _context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		loadDifficulty();
		loadLevel();
		loadTheme();

		// Auto-skip defaults to on when never saved and is copied straight into a static field of
		// RushHour.
		RushHour._autoSkip = _sp.getBoolean(ISAUTOSKIP, true);
	}

	/**
	 * A stored value outside 5..51 is clamped and the clamped text written back, e.g. a stored "3"
	 * becomes "5" in both the field and the file; non-numeric text makes parseInt throw.
	 */
	public void loadDifficulty() {
		_difficulty = Integer.parseInt(_sp.getString(DIFFICULTY, "5"));

		if (_difficulty < 5) {
			SharedPreferences sp = _context.getSharedPreferences(
					Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(DIFFICULTY, "5");
			editor.commit();
			_difficulty = 5;
		} else if (_difficulty > 51) {
			SharedPreferences sp = _context.getSharedPreferences(
					Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(DIFFICULTY, "51");
			editor.commit();
			_difficulty = 51;
		}

		setDifficultyInfo();
	}

	public void loadLevel() {
		_level = Integer.parseInt(_sp.getString(LEVEL, "1"));
		_levelSummary = _context.getString(R.string.current_level) + _level;
	}

	/**
	 * The summary gets the theme_name entry whose theme_value string equals the stored number; if
	 * none matches only the prefix remains, and the Theme singleton is not changed here.
	 */
	public void loadTheme() {
		_theme = Integer.parseInt(_sp.getString(THEME, String.valueOf(Theme.PARK)));
		_themeSummary = _context.getString(R.string.current_theme);

		String[] themeName = _context.getResources().getStringArray(R.array.theme_name);
		String[] themeValue = _context.getResources().getStringArray(R.array.theme_value);
		for (int i = 0; i < themeValue.length; i++) {
			if (themeValue[i].equals("" + _theme)) {
				_themeSummary = _themeSummary + themeName[i];
				break;
			}
		}
	}

	/**
	 * Splits difficulty into a group of six steps and a position in it, e.g. 23 gives group 3 and
	 * child 0, while 51 gives group 7.
	 */
	private void setDifficultyInfo() {
		_difficultyGroup = (_difficulty - 5) / 6;
		_difficultySummary = _context.getString(R.string.current_difficulty);
		_difficultySummary = _difficultySummary
				+ _context.getResources().getStringArray(R.array.difficulty_name)[_difficultyGroup];

		String label = "" + _difficulty;
		// 34 shows "34~35", 36 shows "36~39" with child 0 instead of 1, and 40 shows ">40" with
		// child 1 instead of 5.
		if (_difficulty == 34) {
			label = label + "~35";
			_difficultyChild = 5;
		} else if (_difficulty == 36) {
			label = label + "~39";
			_difficultyChild = 0;
		} else if (_difficulty == 40) {
			label = ">" + label;
			_difficultyChild = 1;
		} else {
			_difficultyChild = (_difficulty - 5) % 6;
		}

		_difficultySummary = _difficultySummary + " ( " + label + " ) ";
	}

	/**
	 * Equal or out-of-range values are ignored silently; otherwise the summary is rebuilt before
	 * the commit.
	 */
	public void set_difficulty(int diff) {
		if (diff == _difficulty)
			return;

		if (diff > 51 || diff < 5)
			return;

		_difficulty = diff;
		setDifficultyInfo();

		SharedPreferences sp = _context.getSharedPreferences(
				Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(DIFFICULTY, "" + _difficulty);
		editor.commit();
	}

	/**
	 * Unlike set_difficulty there is no range check; any int is stored and shown.
	 */
	public void set_level(int level) {
		if (level == _level)
			return;

		_level = level;
		_levelSummary = _context.getString(R.string.current_level) + level;

		SharedPreferences sp = _context
				.getSharedPreferences(Settings.PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(LEVEL, "" + level);
		editor.commit();
	}

	public int get_level() {
		return _level;
	}

	private Settings(Context context) {
		_context = context;
		reload();

	}

	public int get_difficulty() {
		return _difficulty;
	}

	public int get_difficultyGroup() {
		return _difficultyGroup;
	}

	public int get_difficultyChild() {
		return _difficultyChild;
	}

	public int get_theme() {
		return _theme;
	}

	public String get_themeSummary() {
		return _themeSummary;
	}

	public String get_difficultySummary() {
		return _difficultySummary;
	}

	public String get_levelSummary() {
		return _levelSummary;
	}

}
