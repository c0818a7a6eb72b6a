/*
 * Read-only rectangle: origin, size and a tolerance-based equality check.
 */
package sexi.core.plot;

public interface Region {
	double getWidth();
	
	double getHeight();
	
	double getX();
	
	double getY();
	
	boolean equals(Region region);
}
