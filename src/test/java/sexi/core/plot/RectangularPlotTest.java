/*
 * Checks how RectangularPlot derives its cell grid from a 10 x 10 area at (1, 2) and converts
 * between coordinates and cell indices.
 */
package sexi.core.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectangularPlotTest {

	@SuppressWarnings("deprecation")
	@Test
	public void cellGridIsDerivedFromAreaAndCellSize() {
		RectangularPlot plot = new RectangularPlot();
		plot.setArea(1, 2, 10, 10);
		assertEquals(10, plot.getColumnCount());
		assertTrue(plot.setCellSize(3, 2));
		// a partial last cell counts
		assertEquals(4, plot.getColumnCount());
		assertEquals(5, plot.getRowCount());
		assertFalse(plot.setCellSize(0, 2));
		assertFalse(plot.setCellSize(3, -1));
		assertEquals(4, plot.getColumnCount());
		assertEquals(3, plot.getCellWidth(), 0);

		// Column 2 starts at 1 + 2 * 3 = 7 and row 1 at 2 + 1 * 2 = 4; centres add half a cell.
		assertEquals(7, plot.getCellX(2), 0);
		assertEquals(4, plot.getCellY(1), 0);
		assertEquals(8.5, plot.getCellCenterX(2), 0);
		assertEquals(5, plot.getCellCenterY(1), 0);
		assertTrue(new RectangleArea(7, 4, 3, 2).equals(plot.getCellRegion(1, 2)));
		// Indices floor (x - 1) / 3, so 0.5 gives -1; row of 11.9 is floor(9.9 / 2) = 4.
		assertEquals(-1, plot.getColumnIndex(0.5));
		assertEquals(2, plot.getColumnIndex(7));
		assertEquals(4, plot.getRowIndex(11.9));
		assertSame(plot, plot.getArea());
	}
}
