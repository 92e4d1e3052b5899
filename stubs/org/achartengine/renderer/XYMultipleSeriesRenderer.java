/*
 * Stand-in for the AChartEngine chart library, which no registry serves: only the members the app
 * calls, written from those calls.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * The background colour, the Y range and the series colours are drawn; the other settings are
 * accepted and not drawn.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private int marginsColor;
	private double yAxisMin;
	private double yAxisMax;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setAxesColor(int color) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLabelsColor(int color) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setMargins(int[] margins) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setInScroll(boolean inScroll) {
	}
}
