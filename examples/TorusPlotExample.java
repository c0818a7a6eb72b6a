/*
 * Lays a 10 x 10 area out as a 5 x 5 torus grid of 2 x 2 cells and places three elements by x and
 * y. It then prints what cell (0,4) holds under each Position, counts empty cells before and after
 * a removal, and lists the cells a segment crosses.
 */
import java.util.Set;

import sexi.core.plot.CellIndex;
import sexi.core.plot.RectangleArea;
import sexi.core.plot.SpatialElementPlot;

/**
 * A 10 x 10 plot with 2 x 2 cells, subclassed to reach the protected members of
 * SpatialElementPlot.
 */
public class TorusPlotExample extends SpatialElementPlot<String> {
	private static final long serialVersionUID = 1L;

	public TorusPlotExample() {
		super(0, 0, 10, 10);
		setCellSize(2, 2);
	}

	public static void main(String[] args) {
		TorusPlotExample plot = new TorusPlotExample();
		plot.addElement("tree", 9.5, 1.0);
		plot.addElement("rock", -0.5, 1.0); // beyond the left edge: wraps to column 4
		plot.addElement("pond", 5.0, 5.0);

		for (RectangleArea.Position p : RectangleArea.Position.values()) {
			// The tree at x 9.5 is INNER here, and the rock reaches the same cell as OUT_LEFT; the
			// null check skips positions with no entry.
			Set<String> here = plot.getElements(null, 0, 4, p);
			if (here != null) {
				System.out.println("cell (0,4) " + p + ": " + here);
			}
		}
		// Of the 25 cells, (0,4) holds the tree and the rock and (2,2) holds the pond, so 23 are
		// empty, then 24.
		System.out.println("empty cells: " + plot.getEmptyCells(null).size());
		plot.removeElement("pond");
		System.out.println("empty cells after removing pond: " + plot.getEmptyCells(null).size());

		System.out.print("cells crossed by (1,1)-(9,5):");
		for (CellIndex c : plot.getCellsTransect(null, 1, 1, 9, 5, RectangleArea.Position.INNER)) {
			System.out.print(" (" + c.getRow() + "," + c.getColumn() + ")");
		}
		System.out.println();
	}
}
