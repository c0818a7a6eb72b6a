/*
 * Grid cell address given as a column and row pair.
 */
package sexi.core.plot;

public interface CellIndex {
	int getColumn();
	int getRow();
}
