/*
 * Builds one of sixteen fixed row patterns chosen by a number from 0 to 15; any other number
 * throws. _data has six cells, zeros empty and nonzero runs marking pieces: one two-cell piece for
 * 1-5, one three-cell piece for 6-9, two two-cell pieces for 10-15. Each _changeTo pair's first
 * byte names another pattern of the same kind, e.g. pattern 1 lists 2, 3, 4 and 5.
 */
package com.quaravio.rushhour;

class Strips
{

	public Strips(int selfData) throws Exception
	{
		// Pattern 0 has no filled cells and no entries in _changeTo.
		switch (selfData) {
		case 0:
			_changeTo = new byte[0][][];
			_data = (new int[]
					{ 0, 0, 0, 0, 0, 0 });
			break;
		case 1:
			_changeTo = (new byte[][][]
			{
				{
					{ 2, 2 }, { 3, 3 }, { 4, 4 }, { 5, 5 }
				}
			});
			_data = (new int[]
					{ 10, 10, 0, 0, 0, 0 });
			break;
		// For the single-piece patterns 2-4 and 7-8, the first group lists lower pattern numbers
		// and the second higher ones, e.g. pattern 2 lists 1, then 3, 4 and 5.
		case 2:
			_changeTo = (new byte[][][]
			{
				{
					{ 1, 0 }
				},
				{
					{ 3, 3 }, { 4, 4 }, { 5, 5 }
				}
			});
			_data = (new int[]
					{ 0, 10, 10, 0, 0, 0 });
			break;
		case 3:
			_changeTo = (new byte[][][]
			{
				{
					{ 2, 1 }, { 1, 0 }
				},
				{
					{ 4, 4 }, { 5, 5 }
				}
			});
			_data = (new int[]
					{ 0, 0, 10, 10, 0, 0 });
			break;
		case 4:
			_changeTo = (new byte[][][]
			{
				{
					{ 3, 2 }, { 2, 1 }, { 1, 0 }
				},
				{
					{ 5, 5 }
				}
			});
			_data = (new int[]
					{ 0, 0, 0, 10, 10, 0 });
			break;
		case 5:
			_changeTo = (new byte[][][]
			{
				{
					{ 4, 3 }, { 3, 2 }, { 2, 1 }, { 1, 0 }
				}
			});
			_data = (new int[]
					{ 0, 0, 0, 0, 10, 10 });
			break;

		// TRUCK
		case 6:
			_changeTo = (new byte[][][]
			{
				{
					{ 7, 3 }, { 8, 4 }, { 9, 5 }
				}
			});
			_data = (new int[]
					{ 15, 15, 15, 0, 0, 0 });
			break;
		case 7:
			_changeTo = (new byte[][][]
			{
				{
					{ 6, 0 }
				},
				{
					{ 8, 4 }, { 9, 5 }
				}
			});
			_data = (new int[]
					{ 0, 15, 15, 15, 0, 0 });
			break;
		case 8:
			_changeTo = (new byte[][][]
			{
				{
					{ 7, 1 }, { 6, 0 }
				},
				{
					{ 9, 5 }
				}
			});
			_data = (new int[]
					{ 0, 0, 15, 15, 15, 0 });
			break;
		case 9:
			_changeTo = (new byte[][][]
			{
				{
					{ 8, 2 }, { 7, 1 }, { 6, 0 }
				}
			});
			_data = (new int[]
					{ 0, 0, 0, 15, 15, 15 });
			break;
		case 10:
			_changeTo = (new byte[][][]
			{
				{
					{ 11, 4 }, { 12, 5 }
				}
			});
			_data = (new int[]
					{ 10, 10, 11, 11, 0, 0 });
			break;
		// In two-piece patterns a group can mix lower and higher numbers, e.g. pattern 11 lists 10
		// and 13 together.
		case 11:
			_changeTo = (new byte[][][]
			{
				{
					{ 10, 2 }, { 13, 2 }
				},
				{
					{ 12, 5 }
				}
			});
			_data = (new int[]
					{ 10, 10, 0, 11, 11, 0 });
			break;
		case 12:
			_changeTo = (new byte[][][]
			{
				{
					{ 11, 3 }, { 10, 2 }
				},
				{
					{ 14, 2 }, { 15, 3 }
				}
			});
			_data = (new int[]
					{ 10, 10, 0, 0, 11, 11 });
			break;
		case 13:
			_changeTo = (new byte[][][]
			{
				{
					{ 11, 0 }
				},
				{
					{ 14, 5 }
				}
			});
			_data = (new int[]
					{ 0, 10, 10, 11, 11, 0 });
			break;
		case 14:
			_changeTo = (new byte[][][]
			{
				{
					{ 12, 0 }
				},
				{
					{ 13, 3 }, { 15, 3 }
				}
			});
			_data = (new int[]
					{ 0, 10, 10, 0, 11, 11 });
			break;
		case 15:
			_changeTo = (new byte[][][]
			{
				{
					{ 14, 1 }, { 12, 0 }
				}
			});
			_data = (new int[]
					{ 0, 0, 10, 10, 11, 11 });
			break;
		default:
			throw new Exception("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0237");
		}
	}

	/**
	 * Indexed by group, then entry, then the two bytes of a pair.
	 */
	byte[][][] _changeTo;
	int[] _data;
}
