package com.quaravio.rushhour;

/**
 * Cell weights (checkNum) and, for each strip code, the weight sum of the cells it leaves free
 * (checkSum). RushHour.packData uses them to turn a line back into its code.
 */
class CheckSum {
	public final static int[] checkSum = {41,38,35,30,23,14,
		34,28,19,7,
		27,20,11,
		17,8,3};
	public final static int[] checkNum = {1,2,4,7,11,16};
}
