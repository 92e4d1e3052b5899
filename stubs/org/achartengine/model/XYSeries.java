/*
 * Stand-in for the AChartEngine chart library, which no registry serves: only the members the app
 * calls, written from those calls.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The points of one line, in the order they were added. */
public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public void clear() {
		points.clear();
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
