// Stand-in of the host's grid constraints, written from its callers; not the host's own code.
package com.dassault_systemes.catjdialog;

/** A place in a frame's grid: column, row, column span, row span and two layout flags. */
public class GC {

    public final int[] values;

    public GC(int iColumn, int iRow, int iWidth, int iHeight, int iFlag1, int iFlag2) {
        values = new int[] { iColumn, iRow, iWidth, iHeight, iFlag1, iFlag2 };
    }
}
