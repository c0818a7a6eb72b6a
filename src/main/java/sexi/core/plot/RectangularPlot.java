/*
 * Lays a grid of equal cells over the inherited rectangle and maps between cell indexes and
 * coordinates. Row and column counts are derived from the area and the cell size. They are
 * recomputed whenever either changes, so setArea and setCellSize keep them in step.
 */
package sexi.core.plot;

import static java.lang.Math.ceil;
import static java.lang.Math.floor;

public class RectangularPlot extends RectangleArea {
	private static final long serialVersionUID = 644937532441305500L;
	
	/**
	 * Stored as float, so double sizes passed to setCellSize are rounded.
	 */
	private float cellWidth;
	private float cellHeight;
	private int rowCount;
	private int columnCount;

	public RectangularPlot() {
		this.cellWidth = 1;
		this.cellHeight = 1;
	}

	public float getCellHeight() {
		return cellHeight;
	}

	public float getCellWidth() {
		return cellWidth;
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	
	public int getRowCount() {
		return rowCount;
	}
	
	@Deprecated
	public Region getCellRegion(int row, int column) {
		double x = getX() + column * getCellWidth();
		double y = getY() + row * getCellHeight();
		return new RectangleArea(x, y, getCellWidth(), getCellHeight());
	}
	
	public double getCellX(int column) {
		return getX() + column * getCellWidth();
	}
	
	public double getCellY(int row) {
		return getY() + row * getCellHeight();
	}
	
	public double getCellCenterX(int column) {
		return getCellX(column) + getCellWidth() / 2.0;
	}
	
	public double getCellCenterY(int row) {
		return getCellY(row) + getCellHeight() / 2.0;
	}

	
	/**
	 * Counts round up, so the last column may reach past the area: a width of 10 with cell width 3
	 * gives 4 columns. Non-positive sizes change nothing.
	 */
	public boolean setCellSize(double width, double height) {
		if (width <=0 || height <=0) {
			return false;
		}

		int c = (int)ceil(getWidth() / width);
		int r = (int)ceil(getHeight() / height);
		cellWidth = (float)width;
		cellHeight = (float)height;
		columnCount = c;
		rowCount = r;
		
		return true;
	}

	/**
	 * Floors, so points left of the origin give negative indexes (half a cell left gives -1);
	 * indexes are not capped at the column count.
	 */
	public int getColumnIndex(double x) {
		if (getCellWidth() == 0) {
			return 0;
		}
		return (int)floor((x - getX()) / getCellWidth());
	}
	
	public int getRowIndex(double y) {
		if (getCellHeight() == 0) {
			return 0;
		}
		return (int)floor((y - getY()) / getCellHeight());
	}
	
	public Region getArea() {
		return this;
	}
	
	
	public void setArea(double x, double y, double width, double height) {
		super.setArea(x, y, width, height);
		setCellSize(cellWidth, cellHeight);
	}
}
