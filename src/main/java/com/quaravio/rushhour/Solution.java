/*
 * Holds one solution step as three byte fields, left at zero.
 */
package com.quaravio.rushhour;

class Solution
{

	public Solution()
	{
	}

	public byte _moveIndex;
	public byte _lineIndex;
	public byte _moveType;
}
