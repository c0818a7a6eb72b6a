/*
 * Indexes elements by grid cell on a plot whose edges wrap like a torus. Each placement is
 * recorded twice: cell to position to elements, and element to position to cells. The position tag
 * names which wrapped copy of the plot (INNER or a neighbour) the placement came from, and a list
 * tracks cells holding nothing. Area and cell size must be set before adding, because setCellSize,
 * also reached through setArea, rebuilds the grid and discards every placement. Segment queries
 * shift the plot to a torus copy, clip the segment into it, and walk the crossed cells with
 * Bresenham's line.
 */
package sexi.core.plot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SpatialElementPlot<E> extends RectangularPlot {
	private static final long serialVersionUID = 568028716484192335L;
	
	/**
	 * One shared CellIndex per cell, indexed [row][column]; the same instances serve as map keys
	 * and as entries in the empty-cell list.
	 */
	private CellIndex[][] cellIndexes;
	/**
	 * Mirror of elementTorusCellMap; addElement and removeElement update both, so lookups work in
	 * either direction.
	 */
	private Map<CellIndex, Map<RectangleArea.Position, Collection<E>>> cellTorusElementMap = new HashMap<CellIndex, Map<RectangleArea.Position, Collection<E>>>();
	private Map<E, Map<RectangleArea.Position, Collection<CellIndex>>> elementTorusCellMap = new HashMap<E, Map<RectangleArea.Position, Collection<CellIndex>>>();
	/**
	 * Cells with no element under any position.
	 */
	private ArrayList<CellIndex> emptyCells = new ArrayList<CellIndex>();

	
	public SpatialElementPlot() {
	}

	public SpatialElementPlot(double x, double y, double width, double height) {
		setArea(x, y, width, height);
	}
	

	
	protected boolean addElement(E element, double x, double y) {
		return addElement(element, getRowIndex(y), getColumnIndex(x));
	}
	
	/**
	 * Tags the placement with where the raw indexes lie before wrapping: on a 4x4 grid, row 2
	 * column -1 is OUT_LEFT and lands in column 3.
	 */
	protected boolean addElement(E element, int row, int column) {
		return addElement(element, row, column, outPosition(row, column));
	}

	/**
	 * Returns false when the grid has no cells. Adding the same element to the same cell and
	 * position again leaves one entry, since both sides store sets.
	 */
	private boolean addElement(E element, int row, int column, RectangleArea.Position p) {
		if (getRowCount() == 0 || getColumnCount() == 0) {
			return false;
		}

		row = validateTorusRow(row);
		column = validateTorusColumn(column);
		
		// create mapping between torus position and element
		Map<RectangleArea.Position, Collection<E>> torusElementMap = cellTorusElementMap.get(getCellIndex(row, column));
		if (torusElementMap == null) {
			torusElementMap = new HashMap<RectangleArea.Position, Collection<E>>();
		}
		Collection<E> elementColl = torusElementMap.get(p);
		if (elementColl == null) {
			elementColl = new HashSet<E>();
		}
		elementColl.add(element);
		torusElementMap.put(p, elementColl);
		cellTorusElementMap.put(getCellIndex(row, column), torusElementMap);
		
		// create mapping between element and torus position
		Map<RectangleArea.Position, Collection<CellIndex>> torusIndexMap = elementTorusCellMap.get(element);
		if (torusIndexMap == null) {
			torusIndexMap = new HashMap<RectangleArea.Position, Collection<CellIndex>>();
		}
		Collection<CellIndex> indexColl = torusIndexMap.get(p);
		if (indexColl == null) {
			indexColl = new HashSet<CellIndex>();
		}
		indexColl.add(getCellIndex(row, column));
		torusIndexMap.put(p, indexColl);
		elementTorusCellMap.put(element, torusIndexMap);
		
		// A cell that already held elements is no longer in the list, so this removal has no
		// effect on it.
		emptyCells.remove(cellIndexes[row][column]);
		
		return true;
	}
	
	/**
	 * Drops all placements and marks every cell empty, keeping the grid and its CellIndex
	 * instances.
	 */
	protected void clearElement() {
		emptyCells.clear();
		elementTorusCellMap.clear();
		cellTorusElementMap.clear();
		
		for (int r = 0; r < getRowCount(); r++) {
			for (int c = 0; c < getColumnCount(); c++) {
				emptyCells.add(cellIndexes[r][c]);
			}
		}
	}
	
	/**
	 * The result is stored in a CellIndexObj array, so an override must return a CellIndexObj or
	 * the store throws ArrayStoreException.
	 */
	protected CellIndex createCellIndexInstance(int row, int column) {
		return new CellIndexObj(row, column);
	}
	
	/**
	 * Out-of-range indexes give null rather than wrapping.
	 */
	public CellIndex getCellIndex(int row, int column) {
		if (row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()) {
			return null;
		}
		return cellIndexes[row][column];
	}
	
	public CellIndex getCellIndexContains(double x, double y) {
		return getCellIndex(getRowIndex(y), getColumnIndex(x));
	}
	
	/**
	 * Adds the cells the element occupies under position p. When the element is unknown, the
	 * container is returned as passed, which may be null.
	 */
	public Set<CellIndex> getCells(Set<CellIndex> container, E element, RectangleArea.Position p) {
		Map<RectangleArea.Position, Collection<CellIndex>> map = elementTorusCellMap.get(element);
		if (map == null) {
			return container;
		}
		if (container == null) {
			container = new HashSet<CellIndex>();
		}
		Collection<CellIndex> cells = map.get(p);
		if (cells == null) {
			return container;
		}
		container.addAll(cells);

		return container;
	}
	
	/**
	 * Shifts the plot origin by one width or height toward torusPosition; for OUT_RIGHT on a
	 * 10-wide plot at x 0, the copy tested spans 10 to 20. A segment that misses that copy leaves
	 * the container untouched. Otherwise both ends are clipped into the copy, and their indexes
	 * are wrapped back onto the real grid, so x 15 with unit cells becomes column 5.
	 */
	protected Set<CellIndex> getCellsTransect(Set<CellIndex> container, double x1, double y1,
			double x2, double y2, RectangleArea.Position torusPosition) {
		double x = getX();
		double y = getY();
		if (torusPosition.intersects(RectangleArea.Position.OUT_LEFT)) {
			x = x - getWidth();
		} else if (torusPosition.intersects(RectangleArea.Position.OUT_RIGHT)) {
			x = x + getWidth();
		}
		if (torusPosition.intersects(RectangleArea.Position.OUT_BOTTOM)) {
			y = y - getHeight();
		} else if (torusPosition.intersects(RectangleArea.Position.OUT_TOP)) {
			y = y + getHeight();
		}

		if (!intersectsLine(x1, y1, x2, y2, x, y, getWidth(), getHeight())) {
			return container;
		}
		
		// clip both end points of the segment to the plot border
		RectangleArea.Position p1 = outPosition(x1, y1, x, y, getWidth(), getHeight());
		RectangleArea.Position p2 = outPosition(x2, y2, x, y, getWidth(), getHeight());
		while (p1 != RectangleArea.Position.INNER) {
			double x0;
			double y0;
			if (p1.intersects(RectangleArea.Position.OUT_RIGHT) || p1.intersects(RectangleArea.Position.OUT_LEFT)) {
				x0 = x;
				if (p1.intersects(RectangleArea.Position.OUT_RIGHT)) {
					x0 += getWidth() - EPSILON;
				}
				y1 = y1 + (x0 - x1) * (y2 - y1) / (x2 - x1);
				x1 = x0;
			} else {
				y0 = y;
				if (p1.intersects(RectangleArea.Position.OUT_TOP)) {
					y0 += getHeight() - EPSILON;
				}
				x1 = x1 + (y0 - y1) * (x2 - x1) / (y2 - y1);
				y1 = y0;
			}
			p1 = outPosition(x1, y1, x, y, getWidth(), getHeight());
		}
		
		// The second end is clipped the same way, interpolating from its own coordinates along the
		// segment's slope.
		while (p2 != RectangleArea.Position.INNER) {
			double x0;
			double y0;
			if (p2.intersects(RectangleArea.Position.OUT_RIGHT) || p2.intersects(RectangleArea.Position.OUT_LEFT)) {
				x0 = x;
				if (p2.intersects(RectangleArea.Position.OUT_RIGHT)) {
					x0 += getWidth() - EPSILON;
				}
				y2 = y2 + (x0 - x2) * (y2 - y1) / (x2 - x1);
				x2 = x0;
			} else {
				y0 = y;
				if (p2.intersects(RectangleArea.Position.OUT_TOP)) {
					y0 += getHeight() - EPSILON;
				}
				x2 = x2 + (y0 - y2) * (x2 - x1) / (y2 - y1);
				y2 = y0;
			}
			p2 = outPosition(x2, y2, x, y, getWidth(), getHeight());
		}
		
		// Indexes are measured from the real origin, so points in a shifted copy give values past
		// the grid; validateTorusRow and validateTorusColumn bring them back in range.
		int row0 = validateTorusRow(getRowIndex(y1));
		int col0 = validateTorusColumn(getColumnIndex(x1));
		int row1 = validateTorusRow(getRowIndex(y2));
		int col1 = validateTorusColumn(getColumnIndex(x2));
		
		return getCellsTransect(container, row0, col0, row1, col1);
	}

	// collects the cells on the line between two cells (Bresenham)
	private Set<CellIndex> getCellsTransect(Set<CellIndex> container, int row0, int column0, int row1, int column1) {
	    // Steep lines swap rows and columns so the loop advances one column per step;
	    // getCellIndex(x, y) in the loop swaps them back.
	    boolean steep = Math.abs(row1 - row0) > Math.abs(column1 - column0);
	    if (container == null) {
	    	container = new HashSet<CellIndex>();
	    }
	    int deltax, deltay, error, x, y, ystep, temp;
	    if (steep) {
	    	temp = column0;
	    	column0 = row0;
	    	row0 = temp;
	    	temp = column1;
	    	column1 = row1;
	    	row1 = temp;
	    }
	    // Ordering the ends by column lets the loop count upward, while ystep carries the row
	    // direction.
	    if (column0 > column1) {
	    	temp = column0;
	    	column0 = column1;
	    	column1 = temp;
	    	temp = row0;
	    	row0 = row1;
	    	row1 = temp;
	    }
	    
	    deltax = column1 - column0;
	    deltay = Math.abs(row1 - row0);
	    error = 0;
	    y = row0; 
	    if (row0 < row1) { 
	    	ystep = 1; 
	    } else { 
	    	ystep = -1;
	    }
	    for (x = column0; x <= column1; x++) {
	    	if (steep){
	    		container.add(getCellIndex(x, y));
	    	} else {
	    		container.add(getCellIndex(y, x));
	    	}
	    	// Worked case (0,0) to (1,3): deltax 3, deltay 1. The error goes 1, then 2 (step to
	    	// row 1, reset to -1), then 0, then 1, collecting (0,0), (0,1), (1,2) and (1,3).
	    	error = error + deltay;
	    	if (2 * error >= deltax) {
	    		y = y + ystep;
	    		error = error - deltax;
	    	}
	    }
	    
		return container;
	}
	

	
	public Set<E> getElements(Set<E> container) {
		if (container == null) {
			container = new HashSet<E>();
		}
		container.addAll(elementTorusCellMap.keySet());
		return container;
	}
	
	/**
	 * Union over all nine positions; the container is created first, so the result is never null.
	 */
	public Set<E> getElements(Set<E> container, int row, int column) {
		if (container == null) {
			container = new HashSet<E>();
		}
		for (RectangleArea.Position p : RectangleArea.Position.values()) {
			container = getElements(container, row, column, p);
		}
		return container;
	}
	/**
	 * Returns the container unchanged, possibly null, when the cell or position holds nothing;
	 * out-of-range indexes look up null and find nothing.
	 */
	public Set<E> getElements(Set<E> container, int row, int column, RectangleArea.Position p) {
		Map<RectangleArea.Position, Collection<E>> map = cellTorusElementMap.get(getCellIndex(row, column));
		if (map == null || map.get(p) == null) {
			return container;
		}
		if (container == null) {
			container = new HashSet<E>();
		}
		container.addAll(map.get(p));
		return container;
	}
	
	/**
	 * Counts only position p, not everything the cell holds.
	 */
	public int getElementsSize(int row, int column, RectangleArea.Position p) {
		Map<RectangleArea.Position, Collection<E>> map = cellTorusElementMap.get(getCellIndex(row, column));
		if (map == null || map.get(p) == null) {
			return 0;
		}
		return map.get(p).size();
	}
	
	public Set<CellIndex> getEmptyCells(Set<CellIndex> container) {
		if (container == null) {
			container = new HashSet<CellIndex>();
		}
		container.addAll(emptyCells);
		return container;
	}
	
	/**
	 * Number of distinct elements placed, not the number of placements.
	 */
	public int getKeyElementSize() {
		return elementTorusCellMap.size();
	}
	
	/**
	 * Linear search of the list; out-of-range indexes look up null and report false.
	 */
	public boolean isEmpty(int row, int column) {
		if (emptyCells.indexOf(getCellIndex(row, column)) < 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Same nine-way split as the coordinate version, but on cell counts, with rows at or past
	 * rowCount treated as top. On a 4x4 grid, row 4 column -1 is OUT_TOP_LEFT. Returns null when
	 * either count is zero.
	 */
	protected RectangleArea.Position outPosition(int row, int column) {
		RectangleArea.Position out = RectangleArea.Position.INNER;
		
		if (getColumnCount() <= 0) {
			out = null;
		} else if (column < 0) {
			out = RectangleArea.Position.OUT_LEFT;
		} else if (column >= getColumnCount()) {
			out = RectangleArea.Position.OUT_RIGHT;
		}
		if (getRowCount() <= 0) {
			out = null;
		} else if (row >= getRowCount()) {
			if (out == RectangleArea.Position.INNER) {
				out = RectangleArea.Position.OUT_TOP;
			} else if (out == RectangleArea.Position.OUT_LEFT) {
				out = RectangleArea.Position.OUT_TOP_LEFT;
			} else if (out == RectangleArea.Position.OUT_RIGHT) {
				out = RectangleArea.Position.OUT_TOP_RIGHT;
			}
		} else if (row < 0) {
			if (out == RectangleArea.Position.INNER) {
				out = RectangleArea.Position.OUT_BOTTOM;
			} else if (out == RectangleArea.Position.OUT_LEFT) {
				out = RectangleArea.Position.OUT_BOTTOM_LEFT;
			} else if (out == RectangleArea.Position.OUT_RIGHT) {
				out = RectangleArea.Position.OUT_BOTTOM_RIGHT;
			}
		}
		
		return out;
	}
	
	/**
	 * For each position, removes the element from every cell it was recorded in, then forgets the
	 * element. Returns true even for an element never added.
	 */
	protected boolean removeElement(E element) {
		Set<CellIndex> cells = new HashSet<CellIndex>();
		for (RectangleArea.Position p : RectangleArea.Position.values()) {
			cells.clear();
			cells = getCells(cells, element, p);
			if (cells == null) {
				continue;
			}
			for (CellIndex idx : cells) {
				Map<RectangleArea.Position, Collection<E>> map = cellTorusElementMap.get(idx);
				Collection<E> objectList = map.get(p);
				if (objectList == null) {
					continue;
				}
				objectList.remove(element);
				map.put(p, objectList);
				// Listed once, and only when no position of the cell holds an element.
				emptyCells.remove(idx);
				if (getElements(null, idx.getRow(), idx.getColumn()).isEmpty()) {
					emptyCells.add(idx);
				}
				
				cellTorusElementMap.put(idx, map);
			}
		}
		elementTorusCellMap.remove(element);
		
		return true;
	}
	
	/**
	 * Recomputing the cells clears every placement, so moving or resizing the plot empties it.
	 */
	public void setArea(double x, double y, double width, double height) {
		super.setArea(x, y, width, height);
		setCellSize(getCellWidth(), getCellHeight());
	}
	
	/**
	 * With a valid size, the grid and all placements are rebuilt from scratch and every cell
	 * starts empty. An invalid size returns false and leaves the current state as it was.
	 */
	public boolean setCellSize(double width, double height) {
		if (super.setCellSize(width, height) == false) {
			return false;
		}
		
		emptyCells.clear();
		elementTorusCellMap.clear();
		cellTorusElementMap.clear();

		
		cellIndexes = new CellIndexObj[getRowCount()][getColumnCount()];
		for (int r = 0; r < getRowCount(); r++) {
			for (int c = 0; c < getColumnCount(); c++) {
				cellIndexes[r][c] = createCellIndexInstance(r, c);
				emptyCells.add(cellIndexes[r][c]);
			}
		}
		
		return true;
	}
	
	/**
	 * Negating around the forward shift moves the opposite way: with width 10 and OUT_RIGHT, 3
	 * maps to -7.
	 */
	public double switchAsReverseTorusX(double x, RectangleArea.Position outCode) {
		return -switchAsTorusX(-x, outCode);
	}

	
	public double switchAsReverseTorusY(double y, RectangleArea.Position outCode) {
		return -switchAsTorusY(-y, outCode);
	}
	
	/**
	 * Moves x into the torus copy named by outCode; corners shift too, and INNER leaves x
	 * unchanged. With width 10 and OUT_TOP_RIGHT, 3 becomes 13.
	 */
	public double switchAsTorusX(double x, RectangleArea.Position outCode) {
		if (outCode.intersects(RectangleArea.Position.OUT_RIGHT)) {
			return x + getWidth();
		} else if (outCode.intersects(RectangleArea.Position.OUT_LEFT)) {
			return x - getWidth();
		}
		return x;
	}
	
	/**
	 * Top adds one height and bottom subtracts one; corners shift like their side.
	 */
	public double switchAsTorusY(double y, RectangleArea.Position outCode) {
		if (outCode.intersects(RectangleArea.Position.OUT_TOP)) {
			return y + getHeight();
		}
		if (outCode.intersects(RectangleArea.Position.OUT_BOTTOM)) {
			return y - getHeight();
		}
		return y;
	}
	
	/**
	 * Wraps into 0 to count - 1: with 4 columns, -5 becomes 3 and 9 becomes 1. A zero count
	 * returns the value unwrapped.
	 */
	protected int validateTorusColumn(int column) {
		if (getColumnCount() <= 0) {
			return column;
		}
		while (column < 0) {
			column += getColumnCount();
		}
		if (column >= getColumnCount()) {
			column = column % getColumnCount();
		}
		
		return column;
	}
	
	/**
	 * Row counterpart of validateTorusColumn, wrapping by rowCount.
	 */
	protected int validateTorusRow(int row) {
		if (getRowCount() <= 0) {
			return row;
		}
		while (row < 0) {
			row += getRowCount();
		}
		if (row >= getRowCount()) {
			row = row % getRowCount();
		}
		
		return row;
	}
}
