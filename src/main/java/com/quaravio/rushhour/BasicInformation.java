package com.quaravio.rushhour;

/**
 * Pairs a level's packed board data with the fewest moves that solve it, as returned by
 * Game.getBasicInformation.
 */
class BasicInformation {
	public long _data;
	public int _leastMoves;

	public BasicInformation(final long data, final int leastMoves) {
		this._data = data;
		this._leastMoves = leastMoves;
	}
}
