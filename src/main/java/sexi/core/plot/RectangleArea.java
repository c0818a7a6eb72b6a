/*
 * Holds an axis-aligned rectangle as an origin plus a width and height, and answers geometry
 * queries against it. Those queries are tolerant equality, overlap with another rectangle, which
 * of nine regions a point falls in, and whether a segment crosses it. The region test counts the
 * left and bottom edges as inside and the right and top edges as outside. The segment test builds
 * on it by repeatedly clipping one end toward the border. Static variants take the rectangle as
 * arguments, so subclasses can test shifted copies of themselves.
 */
package sexi.core.plot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RectangleArea implements Cloneable, Serializable, Region {
	private static final long serialVersionUID = 786584469481673532L;


	/**
	 * Region of a point relative to the rectangle: INNER or one of eight outer regions, where TOP
	 * means y at or beyond y + height.
	 */
	public static enum Position {
		INNER {
			public boolean intersects(Position p) {
				if (p == INNER) {
					return true;
				}
				return false;
			}
		},
		OUT_LEFT {
			public boolean intersects(Position p) {
				if (p == OUT_LEFT || p == OUT_TOP_LEFT || p == OUT_BOTTOM_LEFT)
					return true;
				return false;
			}
		},
		OUT_TOP_LEFT {
			public boolean intersects(Position p) {
				if (p == OUT_LEFT || p == OUT_TOP_LEFT || p == OUT_TOP)
					return true;
				return false;
			}
		},
		OUT_TOP {
			public boolean intersects(Position p) {
				if (p == OUT_TOP || p == OUT_TOP_LEFT || p == OUT_TOP_RIGHT)
					return true;
				return false;
			} 
		},
		OUT_TOP_RIGHT {
			public boolean intersects(Position p) {
				if (p == OUT_RIGHT || p == OUT_TOP_RIGHT || p == OUT_TOP)
					return true;
				return false;
			}
		},
		OUT_RIGHT {
			public boolean intersects(Position p) {
				if (p == OUT_RIGHT || p == OUT_TOP_RIGHT || p == OUT_BOTTOM_RIGHT)
					return true;
				return false;
			}
		},
		OUT_BOTTOM_RIGHT {
			public boolean intersects(Position p) {
				if (p == OUT_RIGHT || p == OUT_BOTTOM || p == OUT_BOTTOM_RIGHT)
					return true;
				return false;
			}
		},
		OUT_BOTTOM {
			public boolean intersects(Position p) {
				if (p == OUT_BOTTOM_LEFT || p == OUT_BOTTOM || p == OUT_BOTTOM_RIGHT)
					return true;
				return false;
			}
		},
		OUT_BOTTOM_LEFT {
			public boolean intersects(Position p) {
				if (p == OUT_BOTTOM_LEFT || p == OUT_BOTTOM || p == OUT_LEFT)
					return true;
				return false;
			}
		};
		
		/**
		 * True when p is this position or one of its two neighbours in the ring LEFT, TOP_LEFT,
		 * TOP, TOP_RIGHT, RIGHT, BOTTOM_RIGHT, BOTTOM, BOTTOM_LEFT; INNER matches only itself. So
		 * x.intersects(OUT_RIGHT) tells whether x lies on the right side, corners included.
		 */
		public abstract boolean intersects(Position p);
	};
	
	/**
	 * Tolerance for equals, and the distance by which clipped points are pulled inside the
	 * exclusive right and top edges.
	 */
	protected static final double EPSILON = 0.000001;
	private double x;
	private double y;
	private double width;
	private double height;
	
	public RectangleArea() {
	}
	
	public RectangleArea(double x, double y, double w, double h) {
		setArea(x, y, w, h);
	}
	
	public RectangleArea(double width, double height) {
		setDimension(width, height);
	}
	

	public void setArea(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public void setDimension(double width, double height) {
		setArea(getX(), getY(), width, height);
	}
	
	public void setLocation(double x, double y) {
		setArea(x, y, getWidth(), getHeight());
	}
	
	public void setRegion(Region r) {
		setArea(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}
	
	
	/**
	 * Every coordinate must differ by less than EPSILON. This overloads rather than overrides
	 * Object.equals, so hash collections and equals(Object) still compare by identity.
	 */
	public boolean equals(Region region) {
		if (Math.abs(region.getX() - getX()) < EPSILON &&
				Math.abs(region.getY() - getY()) < EPSILON &&
				Math.abs(region.getHeight() - getHeight()) < EPSILON &&
				Math.abs(region.getWidth() - getWidth()) < EPSILON)
			return true;
		
		return false;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
	
	/**
	 * Deep-copies through an in-memory serialisation round trip, so subclass fields come along
	 * too; any exception is printed and null is returned.
	 */
	public Object clone(){
		try {
			ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
			ObjectOutputStream objOut = new ObjectOutputStream(byteArr);
	
			objOut.writeObject(this);
	
			ByteArrayInputStream byteArrIn = new ByteArrayInputStream(byteArr.toByteArray());
			ObjectInputStream objIn = new ObjectInputStream(byteArrIn);
			
			return objIn.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Strict overlap: touching edges don't count, and a non-positive w or h gives false. For this
	 * rectangle at (0,0,10,10), the box (10,0,5,5) fails x < 10 and is rejected.
	 */
	public boolean intersects(double x, double y, double w, double h) {
		if (w <= 0 || h <= 0) {
			return false;
		}
		double x0 = getX();
		double y0 = getY();
		
		if (x + w > x0 && y + h > y0 && x < x0 + getWidth() && y < y0 + getHeight()) {
			return true;
		}
		
		return false;
	}
	
	public boolean intersectsLine(double x1, double y1, double x2, double y2) {
		return intersectsLine(x1, y1, x2, y2, x, y, width, height);
	}
	
	/**
	 * Clips in the Cohen–Sutherland manner. An inside second end means a hit, and if the first
	 * end's region shares a side with the second's, the segment misses. With rectangle
	 * (0,0,10,10), the segment (-5,-1) to (15,-1) starts BOTTOM_LEFT against BOTTOM_RIGHT.
	 * Clipping it to x = 0 gives BOTTOM, which shares the bottom side, so the result is false.
	 */
	protected static boolean intersectsLine(double x1, double y1, double x2, double y2,
			double x, double y, double width, double height) {
		Position out2 = outPosition(x2, y2, x, y, width, height);
		if (out2.equals(Position.INNER)) {
			return true;
		}
		// move the first end point onto the rectangle border until it lies inside
		Position out1 = outPosition(x1, y1, x, y, width, height);
		while (out1.equals(Position.INNER) == false) {
			if (out1.intersects(out2)) {
				return false;
			}
			double x0;
			double y0;
			// A vertical segment is clipped on y only: x2 - x1 would divide by zero.
			if (x1 != x2 && (out1.intersects(Position.OUT_RIGHT) || out1.intersects(Position.OUT_LEFT))) {
				x0 = x;
				if (out1.intersects(Position.OUT_RIGHT)) {
					// outPosition treats the right edge as outside, so the clipped point is placed
					// EPSILON inside it.
					x0 += width - EPSILON;
				}
				y1 = y1 + (x0 - x1) * (y2 - y1) / (x2 - x1);
				x1 = x0;
			} else {
				y0 = y;
				if (out1.intersects(Position.OUT_TOP)) {
					y0 += height - EPSILON;
				}
				x1 = x1 + (y0 - y1) * (x2 - x1) / (y2 - y1);
				y1 = y0;
			}
			out1 = outPosition(x1, y1, x, y, width, height);
		}
		return true;
	}
	
	public Position outPosition(double x0, double y0) {
		return outPosition(x0, y0, x, y, width, height);
	}
	
	/**
	 * Translates the point into rectangle-relative coordinates, picks a column region, then
	 * combines it with a row region. Returns null when the width or height is not positive. For
	 * (0,0,10,10), the point (10,5) is OUT_RIGHT and (-1,12) is OUT_TOP_LEFT.
	 */
	protected static Position outPosition(double x0, double y0, double x, double y,
			double width, double height) {
		Position out = Position.INNER;
		x0 -= x;
		y0 -= y;
		x = 0;
		y = 0;
		
		if (width <= 0) {
			out = null;
		} else if (x0 < x) {
			out = Position.OUT_LEFT;
		} else if (x0 >= x + width) {
			out = Position.OUT_RIGHT;
		}
		if (height <= 0) {
			out = null;
		} else if (y0 >= y + height) {
			if (out == Position.INNER) {
				out = Position.OUT_TOP;
			} else if (out == Position.OUT_LEFT) {
				out = Position.OUT_TOP_LEFT;
			} else if (out == Position.OUT_RIGHT) {
				out = Position.OUT_TOP_RIGHT;
			}
		} else if (y0 < y) {
			if (out == Position.INNER) {
				out = Position.OUT_BOTTOM;
			} else if (out == Position.OUT_LEFT) {
				out = Position.OUT_BOTTOM_LEFT;
			} else if (out == Position.OUT_RIGHT) {
				out = Position.OUT_BOTTOM_RIGHT;
			}
		}
		
		return out;
	}
}
