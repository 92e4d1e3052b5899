/*
 * Stand-in for the AChartEngine chart library, which no registry serves: only the members the app
 * calls, written from those calls.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
