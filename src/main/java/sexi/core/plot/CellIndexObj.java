package sexi.core.plot;

import java.io.Serializable;

/**
 * The CellIndex that SpatialElementPlot creates for each cell. Serializable, so that clone() of a
 * plot copies its cells.
 */
public class CellIndexObj implements CellIndex, Serializable {
	private static final long serialVersionUID = 270911864120366203L;
	
	private int row;
	private int column;
	
	public CellIndexObj(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}
}
