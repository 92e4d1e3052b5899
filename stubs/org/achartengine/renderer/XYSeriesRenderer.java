/*
 * Stand-in for the AChartEngine chart library, which no registry serves: only the members the app
 * calls, written from those calls.
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** Only the line colour is drawn; the other settings are accepted and not drawn. */
public class XYSeriesRenderer {
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setChartValuesTextSize(float size) {
	}

	public void setChartValuesSpacing(float spacing) {
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setFillBelowLine(boolean fill) {
	}

	public void setFillBelowLineColor(int color) {
	}

	public void setFillPoints(boolean fill) {
	}
}
