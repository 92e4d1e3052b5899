/*
 * Stand-in for the AChartEngine chart library, which no registry serves: only the members the app
 * calls, written from those calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Draws each series as a plain line over the renderer's background and Y range. */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		paint.setStrokeWidth(3);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(renderer.getMarginsColor());
		double yMin = renderer.getYAxisMin();
		double yRange = renderer.getYAxisMax() - yMin;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			int count = series.getItemCount();
			if (count < 2) {
				continue;
			}
			double xMin = series.getX(0);
			double xRange = series.getX(count - 1) - xMin;
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			float lastX = 0, lastY = 0;
			for (int i = 0; i < count; i++) {
				float x = (float) ((series.getX(i) - xMin) / xRange * getWidth());
				float y = (float) ((1 - (series.getY(i) - yMin) / yRange) * getHeight());
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
