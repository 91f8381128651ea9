/*
 * Maps a theme number (PARK, BLOCK, ICE or RIVER) to the drawable resource ids for the board
 * background, car and truck images and the button icons. One shared instance is made on the first
 * getInstance call and starts on PARK; set_theme swaps all ids at once, and the getters return
 * whatever was last chosen.
 */
package com.quaravio.rushhour;

public class Theme {

	private static Theme instance;
	
	public static final int PARK=1001;
	public static final int BLOCK=1002;
	public static final int ICE=1003;
	public static final int RIVER=1004;
	
	/**
	 * Starts at -1, matching no theme, so the first set_theme(PARK) is not skipped by the equality
	 * check.
	 */
	private int _theme=-1;
	
	private int _bmBackground;
	/**
	 * Fixed-size arrays that set_theme overwrites in place; get_bmCar and get_bmTruck hand out
	 * these same arrays, so a caller holding one sees later theme changes.
	 */
	private int[] _bmCar=new int[3];
	private int[] _bmTruck=new int[2];
	
	
	private int _bmUndo;
	private int _bmRedo;
	private int _bmHint;
	private int _bmExit;
	private int _bmNext;
	private int _bmReset;
	private int _bmRedoOff;
	private int _bmUndoOff;
	
	
	/**
	 * True only for ICE.
	 */
	private boolean _is3D;
	
	private Theme() {}
	
	/**
	 * Reapplying the current theme returns at once; an unknown number reaches default and leaves
	 * every id and _theme unchanged.
	 */
	public void set_theme(int theme){
		if(theme==this._theme)return;
		
		switch (theme) {
		case PARK:
			_is3D=false;
			_bmBackground=R.drawable.park_background;
			_bmCar[0]=R.drawable.park_car1;
			_bmCar[1]=R.drawable.park_car2;
			_bmCar[2]=R.drawable.park_car3;
			
			
			_bmTruck[0]=R.drawable.park_truck1;
			_bmTruck[1]=R.drawable.park_truck2;
			
			_bmHint=R.drawable.park_hint;
			_bmReset=R.drawable.park_reset;
			_bmRedo=R.drawable.park_redo;
			_bmRedoOff=R.drawable.park_redo_off;
			_bmUndo=R.drawable.park_undo;
			_bmUndoOff=R.drawable.park_undo_off;
			_bmNext=R.drawable.park_next;
			_bmExit=R.drawable.park_exit;
			
			_theme=PARK;
			break;
		case BLOCK:
			_is3D=false;
			
			_bmBackground=R.drawable.block_background;
			_bmCar[0]=R.drawable.block_car1;
			_bmCar[1]=R.drawable.block_car2;
			// BLOCK reuses one car image for slots 1 and 2 and one truck image for both truck
			// slots.
			_bmCar[2]=R.drawable.block_car2;
			_bmTruck[0]=R.drawable.block_truck1;
			_bmTruck[1]=R.drawable.block_truck1;
			
			_bmHint=R.drawable.block_hint;
			_bmReset=R.drawable.block_reset;
			_bmRedo=R.drawable.block_redo;
			_bmRedoOff=R.drawable.block_redo_off;
			_bmUndo=R.drawable.block_undo;
			_bmUndoOff=R.drawable.block_undo_off;
			_bmNext=R.drawable.block_next;
			_bmExit=R.drawable.block_exit;
			_theme=BLOCK;
			break;
		case ICE:
			_is3D=true;
			
			_bmBackground=R.drawable.ice_background;
			_bmCar[0]=R.drawable.ice_car1;
			// ICE splits slots by orientation: car slots 1 and 2 and truck slots 0 and 1 hold the
			// _hor and _ver images.
			_bmCar[1]=R.drawable.ice_car2_hor;
			_bmCar[2]=R.drawable.ice_car2_ver;
			
			_bmTruck[0]=R.drawable.ice_truck1_hor;
			_bmTruck[1]=R.drawable.ice_truck1_ver;
			
			
			_bmHint=R.drawable.ice_hint;
			_bmReset=R.drawable.ice_reset;
			_bmRedo=R.drawable.ice_redo;
			_bmRedoOff=R.drawable.ice_redo_off;
			_bmUndo=R.drawable.ice_undo;
			_bmUndoOff=R.drawable.ice_undo_off;
			_bmNext=R.drawable.ice_next;
			_bmExit=R.drawable.ice_exit;
			_theme=ICE;
			break;
		case RIVER:
			_is3D=false;
			
			_bmBackground=R.drawable.river_background;
			_bmCar[0]=R.drawable.river_boat1;
			_bmCar[1]=R.drawable.river_boat2;
			_bmCar[2]=R.drawable.river_boat3;
			
			_bmTruck[0]=R.drawable.river_truck1;
			_bmTruck[1]=R.drawable.river_truck2;
			
			_bmHint=R.drawable.river_hint;
			_bmReset=R.drawable.river_reset;
			_bmRedo=R.drawable.river_redo;
			_bmRedoOff=R.drawable.river_redo_off;
			_bmUndo=R.drawable.river_undo;
			_bmUndoOff=R.drawable.river_undo_off;
			_bmNext=R.drawable.river_next;
			_bmExit=R.drawable.river_exit;
			_theme=RIVER;
			break;

		default:
			break;
		}
	}
	
	public int get_bmExit() {
		return _bmExit;
	}
	
    public static Theme getInstance(){
    	
		if(instance==null) {
			instance=new Theme();
			// Set to PARK before it is returned, so no caller sees the -1 starting state or zero
			// ids.
			instance.set_theme(PARK);
			return instance;
		}
		else {
			return instance;
		}
    }

	public int get_bmBackground() {
		return _bmBackground;
	}

	public int get_bmHint() {
		return _bmHint;
	}

	public int get_bmUndo() {
		return _bmUndo;
	}

	public int get_bmRedo() {
		return _bmRedo;
	}

	public int get_bmNext() {
		return _bmNext;
	}

	public int[] get_bmCar() {
		return _bmCar;
	}

	public int[] get_bmTruck() {
		return _bmTruck;
	}

	public boolean is_is3D() {
		return _is3D;
	}

	public int get_bmUndoOff() {
		return _bmUndoOff;
	}

	public int get_bmRedoOff() {
		return _bmRedoOff;
	}

	public int get_bmReset() {
		return _bmReset;
	}

}
