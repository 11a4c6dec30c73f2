/*
 * Draws a square slope gauge: a horizontal base line from a pivot near the left edge at
 * mid-height, a red line from the pivot to a target marker, and labels showing the angle and its
 * cosine. The angle is held in m_GeometrAngle in degrees, positive above the base line. Touches
 * rewrite the angle and move the marker to the finger. SetAngle loads the angle from gEngine, and
 * SaveAngleToEngine stores it back rounded to whole degrees. onDraw places the marker from the
 * angle, through SetArrowCoords and coords_from_angle, only while cur_x is 0.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlopeDraw extends View {
	private Paint circlePaint;
	private Paint linePaint;
	private Paint targetPaint;
	private Paint redlinePaint;
	private Paint textPaint;
	/**
	 * Pivot of the gauge in pixels; onDraw resets it on every pass.
	 */
	float middle_x = 0;
	float middle_y = 0;
	float m_Radius = 0;
	/**
	 * Marker centre in screen pixels; a cur_x of 0 makes onDraw recompute it from the angle.
	 */
	int cur_x = 0;
	int cur_y = 0;
	int parent_width = 0;
	float m_GeometrAngle = 0;
	/**
	 * Output of coords_from_angle, with y pointing up rather than down as on screen.
	 */
	int temp_x = 0;
	int temp_y = 0;

	public SlopeDraw(Context context) {
		super(context);
		initSlopeDraw();
	}
    
    public SlopeDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlopeDraw();
    }
    
    /**
     * Gives 200 pixels when the parent sets no limit, otherwise the offered size whether it is
     * exact or a maximum.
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
     * Touches change only m_GeometrAngle, so gEngine keeps its old slope until this is called.
     */
    void SaveAngleToEngine()
    {
    	gEngine.m_SlopeAngle = gEngine.Round(m_GeometrAngle,0);
    }
    
    /**
     * Only the angle is set and a redraw requested; the marker moves to match only if cur_x is 0,
     * since onDraw places it from the angle in that case alone.
     */
    protected void SetAngle() {
  	  m_GeometrAngle = gEngine.m_SlopeAngle;
	  invalidate();
    }
    
    protected void SetArrowCoords() {
	  	int h=getMeasuredHeight();
	  	int w=getMeasuredWidth();
	  	
	  	// Before the first layout the measured size is 0; leaving cur_x at 0 makes the next onDraw
	  	// try again.
	  	if ((w==0)|(h==0))
	  	{
	  		cur_x=0;
	  		cur_y=0;
	  		return; // пока не представит себе размера
	  	}
	  	
	  	float radius;
	  	// Under 30° the length puts the marker at 0.9 of the width from the pivot: on a 400 px
	  	// square at 20° that is 360/cos20 ≈ 383, so temp_x = 360 and temp_y ≈ 131. From 30° on,
	  	// 0.9·tan30 ≈ 0.52 of the width would rise past half the height, so the length instead
	  	// puts the marker 0.45 of the height above or below the pivot.
	  	if (Math.abs(m_GeometrAngle)<30)
	  	{
	  		radius = (float) (w*0.9/Math.cos(m_GeometrAngle*Math.PI/180)); // по x
	  	}
	  	else
	  	{
	  		radius = (float) (h*0.9/2/Math.sin(Math.abs(m_GeometrAngle)*Math.PI/180)); // по y
	  	}
	  	
	  	coords_from_angle(radius, m_GeometrAngle);
	  	// Turns the y-up offset into screen coordinates: with middle_y 200 and temp_y 131, cur_y
	  	// becomes 69, above the base line.
	  	cur_x = (int) (temp_x+middle_x);
		cur_y = (int) (middle_y-temp_y);
    }
    
    /**
     * Returns the angle in degrees of the ray from (x0,y0) to (x1,y1), positive above the base
     * line even though screen y grows downward; pivot (5,100) to (105,0) gives atan(-100/100) =
     * -45°, negated to 45.
     */
    float angle_from_X_axle(int x0, int y0, int x1, int y1) {
    	// если x1-x0=0
    	float angle;
    	// Straight below the pivot gives -90; straight above, or on the pivot itself, gives 90.
    	if ((x1-x0)==0){
    		if ((y1-y0)>0)
    		{
    			angle = -90;		
    		}
    		else{
    			angle = 90;
    		}
    	}
    	else{
    		if ((x1-x0)>0)
    		{
    			angle = (float) ((-Math.atan((float)(y1-y0)/(x1-x0)))*180 / Math.PI);
    		}
    		else
    		{
    			// Points left of the pivot give angles beyond ±90 here, which the clamps below
    			// turn into -89 or 89.
    			if ((y1-y0)>0)
    			{
    				angle = (float) ((-(Math.PI + Math.atan((float)(y1-y0)/(x1-x0)))) * 180 / Math.PI);
    			}
    			else
    			{
    				angle = (float) ((Math.PI - Math.atan((float)(y1-y0)/(x1-x0)))*180 / Math.PI);
    			}
    		}
    	}
    	
    	// Exactly ±90 passes unchanged; only larger values are clamped.
    	if (angle>90) angle=89;
    	if (angle<-90) angle=-89;
    	
    	return angle;
    	
    }
    
    /**
     * Both branches amount to leng·cos and leng·sin, truncated toward zero, so -30° at length 100
     * gives (86, -50).
     */
    protected void coords_from_angle(float leng, float angleInDegrees) {
		if (angleInDegrees>=0)
		{
			temp_x = (int) (leng*Math.cos(angleInDegrees*Math.PI/180));
			temp_y = (int) (leng*Math.sin(angleInDegrees*Math.PI/180));	
		}
		else
		{	
			temp_x = (int) (leng*Math.cos(-angleInDegrees*Math.PI/180));
			temp_y = - (int) (leng*Math.sin(-angleInDegrees*Math.PI/180));	
		}
    }
    
    protected void initSlopeDraw(){
    	circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	  	circlePaint.setColor(Color.WHITE);
	  	circlePaint.setStrokeWidth(1.0f);
	  	circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	
	  	linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	  	linePaint.setColor(Color.WHITE);
	  	linePaint.setStrokeWidth(1.0f);
	  	linePaint.setStyle(Paint.Style.STROKE);
	  	
	  	targetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	  	targetPaint.setColor(Color.BLACK);
	  	targetPaint.setStyle(Paint.Style.STROKE);
	  	
	  	redlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	  	redlinePaint.setColor(Color.RED);
	  	redlinePaint.setStyle(Paint.Style.STROKE);
	  	
	  	textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	  	textPaint.setColor(Color.RED);
    }
	
    /**
     * Uses the smaller offered size for both sides, so the view is square and onDraw's width and
     * height match.
     */
    @Override
    protected  void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMeasure = measure(widthMeasureSpec);
        int hMeasure = measure(heightMeasureSpec);
        int d = Math.min(hMeasure, wMeasure);
        setMeasuredDimension(d, d);
    }
	@Override
		  protected void onDraw(Canvas canvas) {
		  	int h=getMeasuredHeight();
		  	int w=getMeasuredWidth();
            // 0 - линия
		  	middle_x=5; // чтобы линия самой стрелки хорошо была видна при крайнем отрицательном значении
            middle_y = h>>1;
            // m_Radius scales every size below; for a 400 px view it is 360.
            m_Radius=w*0.9f;
            if (cur_x==0) SetArrowCoords();
            
            canvas.drawLine(middle_x, middle_y, w-3, middle_y, linePaint);

            // размер стрелки
            
            int d_x = (int) (m_Radius/13.7f);
            // For m_Radius 360 the outer ring is 26 by 37 px, taller than wide; the white fill
            // goes first so the black outlines stay on top.
            int d_y = (int)  (m_Radius/9.6f);
            float x0 = cur_x-d_x/2;
            float y0 = cur_y-d_y/2;
            float x1 = cur_x+d_x/2;
            float y1 = cur_y+d_y/2;
            
            canvas.drawOval(new RectF(x0,y0,x1, y1), circlePaint);
            
            canvas.drawOval(new RectF(cur_x-d_x/2,cur_y-d_y/2,cur_x+d_x/2, cur_y+d_y/2), targetPaint);
            
            // These divisors are 1.5 and then 3 times the outer ones, giving rings at two thirds
            // and one third of the outer size around the same centre.
            int d2_x = (int) (m_Radius/20.6f);
            int d2_y = (int) (m_Radius/14.4f);
            float x2_0=cur_x-d2_x/2;
            float y2_0=cur_y-d2_y/2;
            float x2_1=cur_x+d2_x/2;
            float y2_1=cur_y+d2_y/2;
            canvas.drawOval(new RectF(x2_0,y2_0,x2_1, y2_1), targetPaint);
            
            int d3_x = (int) (m_Radius/41.2f);
            int d3_y = (int) (m_Radius/28.8f);
            float x3_0=cur_x-d3_x/2;
            float y3_0=cur_y-d3_y/2;
            float x3_1=cur_x+d3_x/2;
            float y3_1=cur_y+d3_y/2;
            canvas.drawOval(new RectF(x3_0,y3_0,x3_1, y3_1), targetPaint);
  
            // а это чёрточки в центре
            int lineW = (int) (m_Radius/13.7f);
            int lineH = (int)  (m_Radius/9.6f);
            canvas.drawLine(cur_x, cur_y-lineH/2 , cur_x, cur_y+lineH/2, targetPaint);
            canvas.drawLine(cur_x-lineW/2, cur_y, cur_x+lineW/2, cur_y, targetPaint);

            // Rounded as SaveAngleToEngine rounds it, so the label shows the angle that OK stores.
            int angle = (int) gEngine.Round(m_GeometrAngle,0);
            String text_angle = String.format("%d°", angle);
            // The cosine uses the unrounded angle, so it can differ slightly from the cosine of
            // the displayed whole degrees.
            double cur_angle = m_GeometrAngle*Math.PI/180.0;
            float d_cos  = (float) Math.cos(cur_angle);

            String text_cos = String.format("cos = %.2f", d_cos);
            
            // For a 400 px view the text is 24 px, with the angle baseline at y 36 near the top
            // and the cosine at 364 near the bottom.
            int size_of_text = (int) (m_Radius/15.0f);
            
            textPaint.setTextSize(size_of_text);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(text_angle, (int)middle_x, (int)(size_of_text*1.5f), textPaint);
            canvas.drawText(text_cos, (int)(middle_x), (int)(middle_y*2.0f-size_of_text*1.5f), textPaint);
            
            // Drawn last so the red line lies over the marker and ends at its centre.
            canvas.drawLine(middle_x, middle_y, cur_x, cur_y, redlinePaint);
		  }
	@Override
		  public boolean onTouchEvent(MotionEvent event) {
		  	// DOWN and MOVE do the same work: the angle runs from the pivot to the finger, and the
		  	// marker follows the finger, held no further left than the pivot but free vertically.
		  	if (event.getAction()==MotionEvent.ACTION_DOWN) {
		  		m_GeometrAngle = angle_from_X_axle((int)middle_x,(int)middle_y, (int) event.getX(), (int) event.getY());
		  		cur_x=(int)event.getX();
		  		if (cur_x<middle_x) cur_x=(int) middle_x;
		  		cur_y = (int) event.getY();
		  		invalidate();
		  	}
		  	else if (event.getAction()==MotionEvent.ACTION_MOVE) {
		  		m_GeometrAngle = angle_from_X_axle((int)middle_x,(int)middle_y, (int) event.getX(), (int) event.getY());
		  		cur_x=(int)event.getX();
		  		if (cur_x<middle_x) cur_x=(int) middle_x;
		  		cur_y = (int) event.getY();
		  		invalidate();
		    }
		  	else if (event.getAction()==MotionEvent.ACTION_UP) {
		    }
		    // Returning true for every event keeps the view receiving the MOVE events that follow
		    // a DOWN; lifting the finger leaves the angle as it is.
		    return true;
		  }
}
