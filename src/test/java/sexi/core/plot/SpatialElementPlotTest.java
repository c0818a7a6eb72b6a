/*
 * Tests SpatialElementPlot as a torus, where an element outside the grid is wrapped into a cell
 * and tagged with the Position of the copy it came from. Integer arguments to addElement act as
 * row and column, and doubles as x and y. Registration, removal, empty-cell counts, cloning,
 * transects, shifts between copies and regridding are covered.
 */
package sexi.core.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import sexi.core.plot.RectangleArea.Position;

public class SpatialElementPlotTest {
	// 5 x 5 cells of 2 x 2
	private final SpatialElementPlot<String> plot = newPlot();

	private static SpatialElementPlot<String> newPlot() {
		SpatialElementPlot<String> plot = new SpatialElementPlot<String>(0, 0, 10, 10);
		plot.setCellSize(2, 2);
		return plot;
	}

	/**
	 * CellIndexObj defines no equals, so the expected sets must hold the plot's own instances from
	 * getCellIndex.
	 */
	private Set<CellIndex> cells(int... rowColumn) {
		Set<CellIndex> cells = new HashSet<CellIndex>();
		for (int i = 0; i < rowColumn.length; i += 2) {
			cells.add(plot.getCellIndex(rowColumn[i], rowColumn[i + 1]));
		}
		return cells;
	}

	private static Set<String> names(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	@Test
	public void elementsAreRegisteredInWrappedCellsTaggedWithTheirCopy() {
		assertTrue(plot.addElement("A", 1.0, 1.0));
		plot.addElement("B", 0, -1);
		plot.addElement("C", 0, 4);
		// Row 7 and column 12 wrap to cell (2, 2) under OUT_TOP_RIGHT, although column 12 lies
		// more than one width beyond the grid.
		plot.addElement("D", 7, 12);

		assertEquals(names("A", "B", "C", "D"), plot.getElements(null));
		assertEquals(4, plot.getKeyElementSize());
		assertEquals(names("B", "C"), plot.getElements(null, 0, 4));
		// B at column -1 lands in (0, 4) as OUT_LEFT, so C alone is INNER there.
		assertEquals(names("B"), plot.getElements(null, 0, 4, Position.OUT_LEFT));
		assertEquals(1, plot.getElementsSize(0, 4, Position.INNER));
		assertEquals(cells(2, 2), plot.getCells(null, "D", Position.OUT_TOP_RIGHT));
		assertEquals(cells(0, 0), plot.getCells(null, "A", Position.INNER));
		assertSame(plot.getCellIndex(0, 4), plot.getCellIndexContains(9.9, 1.0));
		assertNull(plot.getCellIndex(5, 0));
	}

	@Test
	public void nothingIsRegisteredWithoutAGrid() {
		SpatialElementPlot<String> empty = new SpatialElementPlot<String>();
		assertFalse(empty.addElement("A", 0, 0));
		assertFalse(empty.addElement("A", 0.5, 0.5));
		assertEquals(0, empty.getKeyElementSize());
		assertNull(plot.getCells(null, "unknown", Position.INNER));
	}

	@Test
	public void removeAndClearKeepTrackOfEmptyCells() {
		plot.addElement("A", 0, 0);
		plot.addElement("B", 1, 1);
		assertEquals(23, plot.getEmptyCells(null).size());
		assertFalse(plot.isEmpty(0, 0));

		plot.removeElement("A");
		assertTrue(plot.isEmpty(0, 0));
		assertEquals(names("B"), plot.getElements(null));
		assertEquals(24, plot.getEmptyCells(null).size());

		plot.clearElement();
		assertTrue(plot.isEmpty(1, 1));
		assertEquals(25, plot.getEmptyCells(null).size());
		assertEquals(0, plot.getKeyElementSize());
	}

	@Test
	public void removeElementListsACellOnlyWhenNoPositionHoldsAnElement() {
		plot.addElement("B", 0, -1);
		plot.addElement("C", 0, 4);
		plot.removeElement("C");
		// B still sits in (0, 4) under OUT_LEFT, so removing the INNER C leaves the cell occupied.
		assertFalse(plot.isEmpty(0, 4));
		assertEquals(24, plot.getEmptyCells(null).size());

		plot.addElement("D", 2, 2);
		plot.addElement("D", 2, -3);
		plot.removeElement("D");
		plot.addElement("E", 2, 2);
		assertFalse(plot.isEmpty(2, 2));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cloneCopiesGridAndElements() {
		plot.addElement("A", 0, 0);
		plot.addElement("B", 0, -1);
		SpatialElementPlot<String> copy = (SpatialElementPlot<String>) plot.clone();
		assertNotNull(copy);
		assertTrue(copy.equals((Region) plot));
		assertEquals(names("B"), copy.getElements(null, 0, 4, Position.OUT_LEFT));

		// Removing A from the copy leaves the original's cell (0, 0) occupied, so the two plots
		// share no cells.
		copy.removeElement("A");
		assertTrue(copy.isEmpty(0, 0));
		assertFalse(plot.isEmpty(0, 0));
	}

	@Test
	public void transectCollectsTheCellsCrossedInOneWrappedCopy() {
		// Column centres x = 1, 3, 5, 7, 9 give y = 1, 2, 3, 4, 5 on the segment, hence rows 0, 1,
		// 1, 2, 2.
		assertEquals(cells(0, 0, 1, 1, 1, 2, 2, 3, 2, 4),
				plot.getCellsTransect(null, 1, 1, 9, 5, Position.INNER));
		assertEquals(cells(0, 0, 0, 1), plot.getCellsTransect(null, -3, 1, 3, 1, Position.INNER));
		// Only the part left of x = 0 belongs to the OUT_LEFT copy; shifted by 10 it spans x 7 to
		// 10, columns 3 and 4.
		assertEquals(cells(0, 3, 0, 4), plot.getCellsTransect(null, -3, 1, 3, 1, Position.OUT_LEFT));
		assertNull(plot.getCellsTransect(null, -3, 1, 3, 1, Position.OUT_RIGHT));
		// clipped just inside the exclusive top and right edges
		assertEquals(cells(2, 2, 3, 3, 4, 4), plot.getCellsTransect(null, 5, 5, 15, 15, Position.INNER));
		// a vertical segment lies beside the OUT_LEFT copy
		assertNull(plot.getCellsTransect(null, 5, -5, 5, 15, Position.OUT_LEFT));
		// Above the area, y 10 to 15 shifts down to 0 to 5 in column 2, giving rows 0 to 2.
		assertEquals(cells(0, 2, 1, 2, 2, 2), plot.getCellsTransect(null, 5, -5, 5, 15, Position.OUT_TOP));
	}

	@Test
	public void transectWalksEitherAxisInEitherDirection() {
		// steep: rows are the longer axis
		Set<CellIndex> steep = cells(0, 0, 1, 0, 2, 1, 3, 1, 4, 1);
		// Row centres y = 1, 3, 5, 7, 9 give x = 1 to 3 in steps of 0.5, hence columns 0, 0, 1, 1,
		// 1.
		assertEquals(steep, plot.getCellsTransect(null, 1, 1, 3, 9, Position.INNER));
		assertEquals(steep, plot.getCellsTransect(null, 3, 9, 1, 1, Position.INNER));
		// rows falling while columns rise
		assertEquals(cells(4, 0, 3, 1, 2, 2, 1, 3, 0, 4),
				plot.getCellsTransect(null, 1, 9, 9, 1, Position.INNER));
	}

	@Test
	public void torusShiftsAndWrapping() {
		// Shifting into the copy at a Position adds or subtracts the width 10, but not for a
		// position on the other axis; the Reverse variants shift the opposite way.
		assertEquals(13, plot.switchAsTorusX(3, Position.OUT_RIGHT), 0);
		assertEquals(-7, plot.switchAsTorusX(3, Position.OUT_TOP_LEFT), 0);
		assertEquals(3, plot.switchAsTorusX(3, Position.OUT_TOP), 0);
		assertEquals(-7, plot.switchAsTorusY(3, Position.OUT_BOTTOM_RIGHT), 0);
		assertEquals(-7, plot.switchAsReverseTorusX(3, Position.OUT_RIGHT), 0);
		assertEquals(13, plot.switchAsReverseTorusY(3, Position.OUT_BOTTOM), 0);

		// Columns wrap modulo five; a plot built with no area returns the value unchanged.
		assertEquals(3, plot.validateTorusColumn(-7));
		assertEquals(2, plot.validateTorusColumn(12));
		assertEquals(0, plot.validateTorusColumn(5));
		assertEquals(4, plot.validateTorusRow(-1));
		// outPosition on the plot takes row then column, so row 5 with column -1 is top left.
		assertEquals(Position.OUT_TOP_LEFT, plot.outPosition(5, -1));
		assertEquals(Position.OUT_BOTTOM_RIGHT, plot.outPosition(-1, 5));
		assertEquals(Position.INNER, plot.outPosition(4, 0));

		SpatialElementPlot<String> empty = new SpatialElementPlot<String>();
		assertNull(empty.outPosition(0, 0));
		assertEquals(-3, empty.validateTorusColumn(-3));
	}

	@Test
	public void regriddingDropsElementsUnlessTheSizeIsRejected() {
		plot.addElement("A", 0, 0);
		assertFalse(plot.setCellSize(0, 5));
		assertEquals(5, plot.getColumnCount());
		assertFalse(plot.isEmpty(0, 0));

		assertTrue(plot.setCellSize(5, 5));
		// A 5 x 5 cell size makes 2 x 2 cells and drops every element, while the rejected zero
		// size kept both.
		assertEquals(4, plot.getEmptyCells(null).size());
		assertEquals(0, plot.getKeyElementSize());

		plot.addElement("A", 0, 0);
		plot.setArea(0, 0, 20, 10);
		assertEquals(4, plot.getColumnCount());
		assertEquals(8, plot.getEmptyCells(null).size());
		assertTrue(plot.getElements(null).isEmpty());
	}
}
