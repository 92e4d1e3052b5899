/*
 * Stand-in for the AChartEngine chart library, which no registry serves: only the members the app
 * calls, written from those calls.
 */
package org.achartengine.model;

public class TimeSeries extends XYSeries {
	public TimeSeries(String title) {
		super(title);
	}
}
