/*
 * Runs the main puzzle screen. It shows the board, step counter, level, least and best move
 * counts, a complexity rating and an elapsed-time clock, while the RushHour singleton holds the
 * game state. Clicks and board events post message codes to one Handler: 0 refreshes after a move,
 * 1 sets up a fresh level, and 2 shows the end-of-level dialog. Layout sizes scale from a
 * 320-pixel reference width. Theme art is applied before the first refresh. Ads run only when the
 * package name marks the free build.
 */
package com.quaravio.rushhour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.garvonor.ads.MyAdmob;
import com.garvonor.android.util.Stopwatch;

public class MainActivity extends AppCompatActivity implements Stopwatch.OnIntervalListener {

	private static final String LOG_TAG = MainActivity.class.getCanonicalName();

	public static final int EXIT = 2;

	/**
	 * Clock origin in milliseconds; onInterval shows now minus this value, so resetting it
	 * restarts the displayed time.
	 */
	private long _timeStart;
	private Stopwatch _stopwatch;
	/**
	 * Lets the first setTheme call, made from onCreate, skip _gameView.loadTheme(); every later
	 * call reloads the board art.
	 */
	private boolean _firstTime = true;

	/**
	 * Set in onCreate so other code can reach the live activity through inst(); it is null until
	 * the first onCreate.
	 */
	private static MainActivity _inst = null;

	public static MainActivity inst() {
		return _inst;
	}

	// //////////////////////////////////////////////////////
	// View
	private View _background;

	private TextView _tvTimeCosts;
	private TextView _tvLevel;
	private TextView _tvLeast;
	private TextView _tvBest;
	private TextView _tvSteps;
	private RatingBar _rbComplexity;

	private ImageView _btHint;
	private ImageView _btUndo;
	private ImageView _btRedo;
	private ImageView _btReset;
	private ImageView _btNext;
	private ImageView _btExit;

	private Bitmap _bmRedoOff;
	private Bitmap _bmRedo;
	private Bitmap _bmUndoOff;
	private Bitmap _bmUndo;

	private TableLayout _buttonsGameMode;
	private RelativeLayout _buttonsHintMode;


	// //////////////////////////////////////////////////////
	// game view
	private GameView _gameView;

	private RushHour _rushHour;

	/**
	 * Counts levels advanced through nextLevel, and only in the free build; it drives the
	 * interstitial schedule.
	 */
	private int _gameCount = 0;

	/**
	 * Queues message 1 instead of touching views directly, so level setup runs on the handler's
	 * thread after any pending refresh.
	 */
	public void setLevel() {
		_handler.sendEmptyMessage(1);
	}

	public void nextLevel() {
		_rushHour.nextLevel();
		_handler.sendEmptyMessage(1);
		
		if (isFreeVersion()) {
			// Interstitials fire when the count is 4, 10 or 18, and after that whenever it is 2
			// more than a multiple of 8 (26, 34, 42, ...). The check reads the count before it is
			// incremented.
			if (_gameCount == 4 || _gameCount == 10 || _gameCount == 18 || 
					_gameCount > 18 && _gameCount % 8 == 2) {
				MyAdmob.inst().showInterstitial();
			}
			_gameCount++;
		}

	}

	// //////////////////////////////////////////////////////
	// handler
	private Handler _handler = new Handler() {
		// Every UI refresh passes through here: the listeners, setTheme and GameView (which is
		// given this handler) post codes rather than updating widgets themselves.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Move refresh: the undo and redo buttons are enabled and swapped to their on or off
			// bitmaps to match what RushHour currently allows.
			case 0:
				_tvSteps.setText("" + _rushHour.get_steps());
				if (_rushHour.isCanUndo()) {
					_btUndo.setEnabled(true);
					_btUndo.setImageBitmap(_bmUndo);
				} else {
					_btUndo.setEnabled(false);
					_btUndo.setImageBitmap(_bmUndoOff);
					
				}
				if (_rushHour.isCanRedo()) {
					_btRedo.setEnabled(true);
					_btRedo.setImageBitmap(_bmRedo);
				} else {
					_btRedo.setEnabled(false);
					_btRedo.setImageBitmap(_bmRedoOff);
					
				}
				_gameView.invalidate();
				// On a solved board it calls smart() on the view, then adds one to the step count
				// and shows the new value.
				if (_rushHour.isWin()) {
					_gameView.smart();
					_rushHour.increase_steps();
					_tvSteps.setText("" + _rushHour.get_steps());
				}
				break;
			// Level setup restores the normal button bar and re-enables board input, both of which
			// hint mode turns off. It also restarts the clock, and undo and redo always start
			// disabled.
			case 1:
				_buttonsGameMode.setVisibility(View.VISIBLE);
				_buttonsHintMode.setVisibility(View.INVISIBLE);

				_gameView.setEnabled(true);
				_gameView.invalidate();

				_timeStart = System.currentTimeMillis();
				_tvSteps.setText("" + _rushHour.get_steps());

				_btUndo.setEnabled(false);
				_btUndo.setImageBitmap(_bmUndoOff);

				_btRedo.setEnabled(false);
				_btRedo.setImageBitmap(_bmRedoOff);

				// The displayed level number is the current level index plus the passed-levels
				// count.
				_tvLevel.setText("" + (_rushHour.get_currentLevel() + _rushHour.get_passedLevels()));

				int least = _rushHour.getLeastSteps();
				_tvLeast.setText("" + least);

				Information info = _rushHour
						.getWinInformation(_rushHour.get_currentLevel());
				_tvBest.setText(info == null ? "-" : "" + info._bestMoves);

				// The rating grows linearly with the least step count, for example least 5 gives
				// 1/46*18 ≈ 0.39 and least 50 gives 18.0.
				float rating = (least - 5 + 1) / 46.0f * 18.0f;
				_rbComplexity.setRating(rating);
				
				break;
			// End-of-level dialog. A win is saved only when the board was not driven by the hint
			// solver; a hint run shows the demo message instead.
			case 2: {
				String message;
				if (!_rushHour.get_isHint()) {
					_rushHour.saveWin();
					message = getString(R.string.solved_message);
				} else {
					message = getString(R.string.demo_message);
				}
				// 1. Instantiate an AlertDialog.Builder with its constructor
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder = builder.setIcon(R.drawable.icon).setMessage(message);
				
				// 2. Chain together various setter methods to set the dialog characteristics
				builder = builder.setNegativeButton(getString(R.string.next_level),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								nextLevel();
							}
						});

				// Replay reloads the same level index and then reruns level setup through message
				// 1.
				builder = builder.setPositiveButton(getString(R.string.replay_level),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								_rushHour.gotoLevel(_rushHour.get_currentLevel());
								_handler.sendEmptyMessage(1);
							}
						});
				
				// 3. Get the AlertDialog from create()
				AlertDialog dialog = builder.create();
				
				dialog.show();
			}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Reads the saved theme id from Settings, applies it to the shared Theme, and decodes the
	 * undo/redo bitmaps before anything displays them.
	 */
	public void setTheme() {
		Theme theme = Theme.getInstance();
		Settings settings = Settings.getInstance(this);
		
		int themeid = settings.get_theme();
		theme.set_theme(themeid);
		
		Resources res = getResources();
		_bmRedo = BitmapFactory.decodeResource(res, theme.get_bmRedo());
		_bmRedoOff = BitmapFactory.decodeResource(res, theme.get_bmRedoOff());
		_bmUndo = BitmapFactory.decodeResource(res, theme.get_bmUndo());
		_bmUndoOff =  BitmapFactory.decodeResource(res, theme.get_bmUndoOff());
		_background.setBackgroundResource(theme.get_bmBackground());
		_btHint.setImageResource(theme.get_bmHint());
		_btReset.setImageResource(theme.get_bmReset());
		_btNext.setImageResource(theme.get_bmNext());
		_btExit.setImageResource(theme.get_bmExit());
		
		// Runs only after the four bitmaps are decoded, because case 0 puts them on the undo and
		// redo buttons.
		_handler.sendEmptyMessage(0);
		
		DisplayMetrics dm;
		dm = getResources().getDisplayMetrics();
		int windowWidth = dm.widthPixels;
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) _gameView.getLayoutParams();
		
		// Each theme's background art places the board at a slightly different spot, so size and
		// margins depend on the theme id. Themes other than BLOCK and ICE use the default frame.
		switch(themeid) {
		case Theme.BLOCK:
			// For example, a 720-pixel-wide screen gives a width of 302*720/320 + 0.5 = 680 and a
			// top margin of 115*2.25 + 0.5 = 259.25, which truncates to 259.
			rlp.width = (int)(302 * windowWidth / 320.0f + 0.5f);
			rlp.height = (int)(windowWidth * 300 / 320.0f + 0.5f);
			
			rlp.topMargin = (int)(115 * windowWidth / 320.0f + 0.5f);
			rlp.leftMargin = (int)(8 * windowWidth / 320.0f + 0.5f);
			break;
		case Theme.ICE:
			rlp.width = (int)(304 * windowWidth / 320.0f + 0.5f);
			rlp.height = (int)(298 * windowWidth / 320.0f + 0.5f);
			
			rlp.topMargin = (int)(116 * windowWidth / 320.0f + 0.5f);
			rlp.leftMargin = (int)(6 * windowWidth / 320.0f + 0.5f);
			break;
		default:
			rlp.width = (int)(windowWidth * 300 / 320.0f + 0.5f);
			rlp.height = (int)(295 * windowWidth / 320.0f + 0.5f);
			
			rlp.topMargin = (int)(118 * windowWidth / 320.0f + 0.5f);
			rlp.leftMargin = (int)(9 * windowWidth / 320.0f + 0.5f);
			break;
		}
		_gameView.setLayoutParams(rlp);
		
		// onCreate calls this before the board has been set up, so only later theme changes reload
		// the view's art.
		if (!_firstTime) {
			_gameView.loadTheme();
		}
		_firstTime = false;
	}

	// ////////////////////////////////////////////
	// overrided methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		_inst = this;
		
		_buttonsGameMode = (TableLayout) findViewById(R.id.buttons_game_mode);
		_buttonsHintMode = (RelativeLayout) findViewById(R.id.buttons_hint_mode);
		_background = findViewById(R.id.background);
		
		// The view lookups below must finish before setupWindowSize and setTheme run, since both
		// use these fields.
		_rushHour = RushHour.getInstance(this);

		// get buttons
		_btHint = (ImageView) findViewById(R.id.bt_hint);
		_btUndo = (ImageView) findViewById(R.id.bt_undo);
		_btRedo = (ImageView) findViewById(R.id.bt_redo);
		_btReset = (ImageView) findViewById(R.id.bt_reset);
		_btNext = (ImageView) findViewById(R.id.bt_next);
		_btExit = (ImageView) findViewById(R.id.bt_exit);

		// get textview
		_tvTimeCosts = (TextView) findViewById(R.id.time);
		_tvLevel = (TextView) findViewById(R.id.level);
		_tvLeast = (TextView) findViewById(R.id.least);
		_tvBest = (TextView) findViewById(R.id.best);
		_tvSteps = (TextView) findViewById(R.id.steps);

		_rbComplexity = (RatingBar) findViewById(R.id.complexity);

		_gameView = (GameView) findViewById(R.id.gameview);

		// //////////////////////////////////////////////////////////
		// setting window ratio
		setupWindowSize();
		

		// //////////////////////////////////////////////////////////
		// set listeners
		_btHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation before the solver takes over; Cancel does nothing.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setTitle(getString(R.string.hint)).setMessage(getString(R.string.start_hint));

				builder.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								_buttonsGameMode.setVisibility(View.INVISIBLE);
								_buttonsHintMode.setVisibility(View.VISIBLE);
								_timeStart = System.currentTimeMillis();

								// Enters hint mode: the hint button bar replaces the game bar, the
								// clock restarts, and board input is disabled until message 1
								// restores it.
								_rushHour.hint();
								
								_handler.sendEmptyMessage(0);
								
								_gameView.setEnabled(false);
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				builder.show();
			}
		});
		_btUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_rushHour.undo();
				_handler.sendEmptyMessage(0);
			}
		});
		_btRedo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_rushHour.redo();
				_handler.sendEmptyMessage(0);
			}
		});

		_btReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_rushHour.newGame();
				_handler.sendEmptyMessage(1);
			}
		});


		_btNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Steps the solver once and refreshes only when hint() returns true.
				if (_rushHour.hint()) {
					_handler.sendEmptyMessage(0);
				}
			}
		});


		_btExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves hint mode by restarting the game; message 1 brings back the game button
				// bar and board input.
				_rushHour.newGame();
				_handler.sendEmptyMessage(1);
			}
		});

		// Called after all buttons and text views are looked up, because it sets their images and
		// posts a refresh.
		setTheme();
		
		// //////////////////////////////////////////////////////////
		// stopwatch
		_gameView.set_handler(_handler);

		// onInterval ignores the Stopwatch arguments, so the stopwatch only paces how often the
		// clock text is redrawn.
		_stopwatch = new Stopwatch(1000, 0);
		_stopwatch.setListener(this);
		_stopwatch.start();
		_timeStart = System.currentTimeMillis();
		
		// //////////////////////////////////////////////////////////
		// set level
		setLevel();

		// //////////////////////////////////////////////////////////
		// create ad manager
		if (isFreeVersion()) {
			Log.d(LOG_TAG, "is free version");
			MyAdmob.inst().init(this, (AdView) findViewById(R.id.ad_view));
		}

	}

	@Override
	public void onDestroy() {
		// Stops the clock callbacks, releases the RushHour singleton and, in the free build, tears
		// down the ad manager.
		_stopwatch.cancel();
		RushHour.release();
		
		if (isFreeVersion()) {
			MyAdmob.inst().destroy();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onInterval(long gone, long used,
			long idle, long remaining) {
		// Elapsed time comes from _timeStart rather than from the Stopwatch values, so level
		// setup, hint mode and the level dialog each restart the shown time.
		_tvTimeCosts.setText(Stopwatch.toMinuteStyle((System
				.currentTimeMillis() - _timeStart)));

	}
	// //////////////////////////
	// util functions
	private void setupWindowSize() {
		DisplayMetrics dm;
		dm = getResources().getDisplayMetrics();
		int windowWidth = dm.widthPixels;
		ViewGroup.LayoutParams glp = _background.getLayoutParams();
		// All sizes scale by screen width / 320. For example, at 480 px wide the background is 690
		// px tall and the ad area is 75 px tall.
		glp.height = (int)(460 * windowWidth / 320.0f + 0.5f);
		_background.setLayoutParams(glp);

		View adview = findViewById(R.id.ad_view);
		glp = adview.getLayoutParams();
		glp.height = (int)(50 * windowWidth / 320.0f + 0.5f);
		adview.setLayoutParams(glp);

		View information = findViewById(R.id.imformation);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) information.getLayoutParams();
		rlp.topMargin = (int)(50 * windowWidth / 320.0f + 0.5f);
		rlp.leftMargin = (int)(10 * windowWidth / 320.0f + 0.5f);
		information.setLayoutParams(rlp);

		RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) _rbComplexity.getLayoutParams();
		rlp1.bottomMargin = (int)(2 * windowWidth / 320.0f + 0.5f);
		_rbComplexity.setLayoutParams(rlp1);
		
		int[] ids = { R.id.title1, R.id.title2, R.id.title3, R.id.title4,
				R.id.title5 };

		// Pixel units are used, so the text scales with screen width and not with the user's font
		// setting; 480 px wide gives 18 px.
		int textSize = (int)(12 * windowWidth / 320.0f + 0.5f);

		for (int i = 0; i < ids.length; i++) {
			TextView title = (TextView) findViewById(ids[i]);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		TextView tv_complexity = (TextView) findViewById(R.id.tv_complexity);
		tv_complexity.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) tv_complexity.getLayoutParams();
		rlp2.leftMargin = (int)(20 * windowWidth / 320.0f + 0.5f);
		tv_complexity.setLayoutParams(rlp2);
		
		_tvTimeCosts.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		_tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		_tvLeast.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		_tvBest.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		_tvSteps.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

	}
	
	@Override
	public void onBackPressed() {
		// Back opens IndexActivity instead of the default back behaviour of finishing this screen,
		// and it waits for that activity's result.
		Intent intent = new Intent(this, IndexActivity.class);
        intent.putExtra("INDEX", true);

        startActivityForResult(intent, KEY_INDEX);     
	}
	private static final int KEY_INDEX = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case KEY_INDEX:
			// This screen closes only when IndexActivity returns EXIT; any other result leaves the
			// game open.
			if (resultCode == EXIT) {
				finish();
			}
			break;
		}
	}
	
	public static final int NEW_GAME = 3;
	public void finishSelf() {
		finish();
	}
	
	public void showMoreGames() {
		String url = "market://search?q=pub:GameJoy";
		// The default store search URL is replaced by a store-specific one when the STORE_NAME
		// meta-data says "amazon".
		String storeName = getStoreName();
		
		if (storeName.equals("amazon")) url = "http://www.amazon.com/gp/mas/dl/android?p=com.quaravio.rushhour&showAll=1";
		
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}
	
	public boolean isFreeVersion() {
		// Only an exact match with this package name counts as the free build; any other package
		// name turns ads off.
		return getPackageName().equals("com.quaravio.rushhour");
	}
	
	public String getBuyUrl() {
		final String STORE_MARKET = "com.quaravio.trafficjampaid";
		final String BUY_MARKET_LINK = "market://details?id=" + STORE_MARKET;
		final String BUY_AMAZON_LINK = "http://www.amazon.com/gp/product/B004JVX1NY";
		
		String url = BUY_MARKET_LINK;
		
		String storeName = getStoreName();
		
		// Falls back to the market details link unless the build's STORE_NAME meta-data is
		// "amazon".
		if (storeName.equals("amazon")) url = BUY_AMAZON_LINK;
		
		return url;
	}
	
	public String getStoreName() {
		String storeName = "market";
		
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo appinfo = packageManager
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// When the manifest has no meta-data, metaData is null and this throws; the empty
			// catch then keeps the "market" default.
			String sn = appinfo.metaData.getString("STORE_NAME");
			// A null or empty STORE_NAME value also leaves the default in place.
			if (sn != null && !sn.equals("")) storeName = sn;
		} catch (Exception e) {
			
		}
		
		return storeName;
	}
	
}
