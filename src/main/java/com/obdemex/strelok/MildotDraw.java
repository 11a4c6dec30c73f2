package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the reticle chosen on the Mildot screen and the hold point of the last calculation.
 * Every reticle name gets the same plain mil-dot crosshair (a dot each mil): the shapes of the
 * named reticles are not part of the project.
 */
public class MildotDraw extends View {
	private Paint linePaint;
	private Paint dotPaint;
	private Paint holdPaint;
	private Paint textPaint;

	public MildotDraw(Context context) {
		super(context);
		initMildotDraw();
	}

	public MildotDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMildotDraw();
	}

	/**
	 * UNSPECIFIED gives 200 px. AT_MOST and EXACTLY both take the offered size, so the view fills
	 * whatever room it is given.
	 */
	private int measure(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode) {
			case MeasureSpec.UNSPECIFIED: return 200;
			default: return specSize;
		}
	}

	/**
	 * The paints are built once here, so drawing allocates none. Only the text size changes later,
	 * in onDraw, because it follows the view size.
	 */
	protected void initMildotDraw() {
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.BLACK);
		linePaint.setStrokeWidth(2.0f);

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setColor(Color.BLACK);

		holdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		holdPaint.setColor(Color.RED);
		holdPaint.setStyle(Paint.Style.STROKE);
		holdPaint.setStrokeWidth(3.0f);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.RED);
	}

	/**
	 * The view is square, with the smaller of the two sizes; an unspecified size counts as 200.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int d = Math.min(measure(widthMeasureSpec), measure(heightMeasureSpec));
		setMeasuredDimension(d, d);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float middle_x = w / 2f;
		float middle_y = h / 2f;
		// Both values are in mils and are read on every draw, so a redraw after a new calculation
		// moves the hold point.
		float drop = gEngine.m_dPathTD;
		float drift = gEngine.m_dWindTD;

		// The scale shows at least 10 mils each way and grows so that the hold point stays inside.
		int mils = (int) Math.max(10, Math.ceil(Math.max(Math.abs(drop), Math.abs(drift))) + 1);
		// The +1 leaves one empty step between the last dot and the edge. For example, a 12.3 mil
		// drop gives 14 mils, and on a 400 px view each step is 200 / 15, about 13.3 px. A 3 mil
		// drop keeps the minimum of 10 mils, with steps of 200 / 11, about 18.2 px.
		float step = Math.min(w, h) / 2f / (mils + 1);

		canvas.drawColor(Color.WHITE);
		canvas.drawLine(0, middle_y, w, middle_y, linePaint);
		canvas.drawLine(middle_x, 0, middle_x, h, linePaint);
		for (int i = 1; i <= mils; i++) {
			// The dot radius is a sixth of a step, so neighbouring mil dots never touch.
			canvas.drawCircle(middle_x + i * step, middle_y, step / 6f, dotPaint);
			canvas.drawCircle(middle_x - i * step, middle_y, step / 6f, dotPaint);
			canvas.drawCircle(middle_x, middle_y + i * step, step / 6f, dotPaint);
			canvas.drawCircle(middle_x, middle_y - i * step, step / 6f, dotPaint);
		}

		// The text is a twentieth of the side: 20 px on a 400 px view.
		float text_size = Math.min(w, h) / 20f;
		textPaint.setTextSize(text_size);
		// The reticle chosen on the screen, which holds it even when no rifle is loaded.
		int reticle = ((Mildot) getContext()).spinnerMark.getSelectedItemPosition();
		// The view only works inside a Mildot screen. Any other context makes this cast throw
		// ClassCastException.
		canvas.drawText(Mildot.Marks[reticle], text_size / 2, text_size * 1.5f, textPaint);

		// Drop holds below the centre. A positive drift comes from a wind from the right, which
		// carries the bullet left, so the hold point is on the left.
		float hold_x = middle_x - drift * step;
		float hold_y = middle_y + drop * step;
		// The radius is half a step, so the circle spans one mil.
		canvas.drawCircle(hold_x, hold_y, step / 2f, holdPaint);
		// The label sits one step right of and half a step above the hold point, off the circle.
		// String.format follows the default locale, so the decimal separator can be a comma.
		canvas.drawText(String.format("%.2f / %.2f MIL", drop, drift), hold_x + step, hold_y - step / 2f, textPaint);
	}
}
