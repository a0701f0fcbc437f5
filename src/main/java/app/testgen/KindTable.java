/*
 * Element table that reads each entry's display kind from the entry's upper 16 bits, indexing
 * DisplayKind.allKinds().
 */
package app.testgen;

//-*- mode: java; c-basic-offset: 3; -*-
// ----------------------------------------------------------------------------

public final class KindTable extends ElementTable {
	public KindTable() { kinds = DisplayKind.allKinds(); }
	@Override
	public final Enum getKindAt(int idx) {
		// An entry of 0x20007 gives index 2.
		return kinds[elementEntries[idx] >> 16];
	}
}

//----------------------------------------------------------------------------
