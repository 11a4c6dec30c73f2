/*
 * Draws a round clock-style dial where the user sets a wind direction by touching or dragging. A
 * red triangular arrow runs from near the center to the rim, and the chosen direction is printed
 * in degrees. Two angle conventions meet here: m_GeometrAngle counts counterclockwise from 3
 * o'clock with up positive, while gEngine.m_nDirection counts clockwise from 12 o'clock. SetAngle
 * reads the engine value, touches replace m_GeometrAngle directly, and SaveAngleToEngine writes
 * the converted value back. The geometry helpers pass results through shared fields that onDraw
 * refreshes from the measured size before painting.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//=======================================================
// ‘WindDraw’ implements a ‘clock view’ for wind indication by user
//=======================================================

public class WindDraw extends View {
  private Paint        circlePaint, linePaint,digitsPaint,shooterPaint, y_shooterPaint, textPaint;
  /**
   * Center and radius are recomputed from the measured size at the start of every onDraw and stay
   * zero until the first draw.
   */
  float                middle_x=0, middle_y=0, m_Radius=0; 
  /**
   * Degrees from the right-hand horizontal with up positive, so 90 is 12 o'clock and -90 is 6
   * o'clock; touch input yields values in -180..180.
   */
  float                m_GeometrAngle=0;
  /**
   * Output of coords_from_angle in y-up coordinates; callers copy them right after each call
   * because the next call overwrites them.
   */
  int                  temp_x=0;
  int                  temp_y=0;
  float                converted_angle;
  int                  x_delta;
  int                  y_delta;
  /**
   * Rim end of the arrow in screen pixels; start_arrow_x/y is its inner point at 20% of the
   * radius.
   */
  int                  cur_x;
  int                  cur_y;
  int                  start_arrow_x;
  int                  start_arrow_y;
  int                  triangle_radius;
  int                  currentTouch_x;
  int                  currentTouch_y;

  public WindDraw(Context context) {
    super(context);
    initWindDraw();
  }

  public WindDraw(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWindDraw();
  }

  private int measure(int measureSpec)    //measure one dimension, 200 if unspecified
  {
    int result = 0;
    //входящие данные
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);

    if (specMode == MeasureSpec.UNSPECIFIED) {
      //Set wanted dimension
      result = 200;
    } else {
      result = specSize;
    }
    return result;
  }

  /**
   * Apex at the inner start point; the base is R/6 wide and centered on the rim point, offset by
   * (sin, cos), which is perpendicular to the arrow in y-down screen coordinates.
   */
  protected void DrawArrow(Canvas canvas) {
    Path path=new Path();
    float th=m_Radius/6f;
    path.moveTo(start_arrow_x,start_arrow_y);
    path.lineTo(   (float)(cur_x-th/2f*Math.sin(m_GeometrAngle*Math.PI/180)),
                   (float)(cur_y-th/2f*Math.cos(m_GeometrAngle*Math.PI/180)));
    path.lineTo(   (float)(cur_x+th/2f*Math.sin(m_GeometrAngle*Math.PI/180)),
                   (float)(cur_y+th/2f*Math.cos(m_GeometrAngle*Math.PI/180)));
    path.close();
    canvas.drawPath(path, textPaint);    
  }
  
  /**
   * The four cardinal marks are R/6 long and carry the digits at text size R/7; the other eight
   * hours get shorter marks from DrawTick.
   */
  protected void DrawClocks(Canvas canvas) { //Рисовать корпус прибора
    int digits_offset = (int) (m_Radius / 6f); // expand tackmarks length
    int nDigStep= (int) (m_Radius / 7f); //размер цифр
    digitsPaint.setTextSize(nDigStep);
    float nLenDig = digitsPaint.measureText("12");
    canvas
        .drawLine((int) middle_x, (int) (middle_y - m_Radius), // 0-line
                  (int) middle_x, (int) (middle_y - m_Radius + digits_offset),
                  linePaint);
    canvas.drawText("12", (int) (middle_x - nLenDig / 2f),
                    (int) (middle_y - m_Radius + digits_offset + nDigStep
                        * 1.2), digitsPaint); // 0
    DrawTick(canvas, 1);
    DrawTick(canvas, 2);
    canvas.drawLine((int) (middle_x + m_Radius), (int) middle_y, // 90-line
                    (int) (middle_x + m_Radius - digits_offset), (int) middle_y,
                    linePaint);
    canvas.drawText("3", (int) (middle_x + m_Radius - digits_offset
        - nDigStep * 0.8), (int) (middle_y + nDigStep / 3), digitsPaint); // 90
    DrawTick(canvas, 4);
    DrawTick(canvas, 5);
    canvas.drawLine((int) (middle_x), (int) (middle_y + m_Radius), // 180-line
                    (int) (middle_x), (int) (middle_y + m_Radius - digits_offset),
                    linePaint);
    nLenDig = digitsPaint.measureText("6");
    canvas.drawText("6", (int) (middle_x - nLenDig / 2f), (int) (middle_y
        + m_Radius - digits_offset - nDigStep / 3), digitsPaint); // 180
    DrawTick(canvas, 7);
    DrawTick(canvas, 8);
    canvas.drawLine((int) (middle_x) - m_Radius, (int) (middle_y),
                    (int) (middle_x) - m_Radius + digits_offset, (int) middle_y,
                    linePaint); // 270-line
    canvas.drawText("9", (int) (middle_x - m_Radius + digits_offset + nDigStep
        / 3), (int) (middle_y + nDigStep / 3), digitsPaint); // 270
    DrawTick(canvas, 10);
    DrawTick(canvas, 11);
  }

  /**
   * Both branches give 90 minus the clockwise hour angle, so hour 1 maps to 60 and hour 4 maps to
   * -30; each mark runs from just outside the radius inward by R/12.
   */
  protected void DrawTick(Canvas canvas, int hour) {
    int s = (int) (m_Radius / 12f); //tickmark length
    float _angle = hour * 30f; // угол отрисовки
    if (_angle <= 90) {
      converted_angle = 90 - _angle;
    } else if (_angle > 90) {
      converted_angle = -(_angle - 90);
    }
    //start point
    coords_from_angle(m_Radius + 1.0f, converted_angle);
    int x1 = temp_x;  int y1 = temp_y;
    x1 = (int) (x1 + middle_x);
    y1 = (int) (middle_y - y1);
    //end point
    coords_from_angle(m_Radius - s, converted_angle);
    int x2 = temp_x;   int y2 = temp_y;
    x2 = (int) (x2 + middle_x);
    y2 = (int) (middle_y - y2);
    canvas.drawLine(x1, y1, x2, y2, linePaint);
  }

  /**
   * acos(sin g) gives the distance from 12 o'clock, and the sign marks the left half: g=0 gives
   * 90, g=-90 gives 180, g=180 gives -90, g=135 gives -45.
   */
  float GetResultAngle() {
    if (m_GeometrAngle < -90 || m_GeometrAngle > 90) {
      return (float) ( - (Math.acos(Math.sin(m_GeometrAngle * Math.PI / 180)))
                        * 180 / Math.PI);
    } else {
      return (float) ( (Math.acos(Math.sin(m_GeometrAngle * Math.PI / 180)))
                      * 180 / Math.PI);
    }
  }

  void SaveAngleToEngine() {
    // Writes the clock-style angle back to the engine after passing it through Round.
    gEngine.m_nDirection = gEngine.Round(GetResultAngle(), 0);
  }

  /**
   * When called from the constructors, m_Radius is still zero, so the arrow collapses onto the
   * center until onDraw recomputes it.
   */
  protected void SetAngle() {
    m_GeometrAngle = SetWindAngle(gEngine.m_nDirection);
    SetArrowCoords();
    invalidate();
  }

  protected void SetArrowCoords() {
    coords_from_angle(m_Radius, m_GeometrAngle);
    x_delta=temp_x;
    y_delta=temp_y;
    cur_x = (int) (middle_x + x_delta);
    cur_y = (int) (middle_y - y_delta);
    coords_from_angle(m_Radius * 0.2f, m_GeometrAngle);
    start_arrow_x=temp_x;
    start_arrow_y=temp_y;
    start_arrow_x=(int) (middle_x + start_arrow_x);
    start_arrow_y=(int) (middle_y - start_arrow_y);
  }
    
  /**
   * Maps clock directions to geometric ones with the same acos(sin) form: 0 gives 90 (up), 90
   * gives 0, -90 gives 180, 180 gives -90, -135 gives -135.
   */
  float SetWindAngle(float angle) {    //engine direction to geometric angle
    float res_angle=angle;
    if (res_angle < -360.f || res_angle > 360.f) {
      // IEEEremainder folds, for example, 450 into 90, with a result in -180..180; values within
      // ±360 pass through because sin is periodic.
      res_angle = (float) Math.IEEEremainder(res_angle, 360);
    }
    if (res_angle < -90.f || res_angle > 90.f) {
      res_angle = (float) (- (Math.acos(Math.sin(res_angle * Math.PI / 180))) * 180 / Math.PI);
    } else {
      res_angle = (float) ( (Math.acos(Math.sin(res_angle * Math.PI / 180))) * 180 / Math.PI);
    }
    return res_angle;
  }
  
  /**
   * Inputs are screen pixels with y pointing down, and the result uses y-up degrees: right-and-up
   * at equal offsets gives 45, left-and-down gives -135, and straight left gives 180.
   */
  float angle_from_X_axle(int origin_x, int origin_y, int target_x, int target_y) {
    float local_result; //in degrees
    float delta_x=target_x - origin_x;
    float delta_y=target_y - origin_y;
    
    if (delta_x==0) {
       // A touch exactly at the center also lands here and yields 90.
       if (delta_y>0) {local_result=-90;} else {local_result=90;} 
    } else {
      if (delta_x > 0) {
        local_result=(float) (- Math.atan(delta_y / delta_x) * 180 / Math.PI);
      } else {
        if (delta_y > 0){
          // atan alone covers only the right half; subtracting or adding pi places left-half
          // results in the correct quadrant.
          local_result=(float) ( (-Math.PI - Math.atan(delta_y / delta_x)) * 180 / Math.PI);
        } else {
          local_result=(float) ( (Math.PI - Math.atan(delta_y / delta_x)) * 180 / Math.PI);
        }
      }
    }
    return local_result;
  }
    
  protected void coords_from_angle(float radius, float angle) { //radius, angle to x,y coords
  	// Negative angles are mirrored using sin(-a) = -sin(a), which gives the same point as the
  	// direct formula; the int casts truncate toward zero.
  	if (angle>=0) {
        temp_x = (int) (radius * Math.cos(angle * Math.PI / 180));
        temp_y = (int) (radius * Math.sin(angle * Math.PI / 180));
  	} else {
        temp_x = (int) (radius * Math.cos(-angle * Math.PI / 180));
        temp_y = -(int) (radius * Math.sin(-angle * Math.PI / 180));
  	}
  }

  protected void initWindDraw() {
    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setColor(Color.WHITE);
    circlePaint.setStrokeWidth(1);
    circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setColor(Color.BLACK);
    linePaint.setStrokeWidth(1);
    linePaint.setStyle(Paint.Style.STROKE);
    digitsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    digitsPaint.setColor(Color.GRAY);
    digitsPaint.setStyle(Paint.Style.FILL);
    shooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    shooterPaint.setColor(Color.BLACK);
    shooterPaint.setStyle(Paint.Style.FILL);
    y_shooterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    y_shooterPaint.setColor(Color.YELLOW);
    y_shooterPaint.setStyle(Paint.Style.FILL);
    textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(Color.RED);
    SetAngle();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Path path= new Path();
    int measuredH=this.getMeasuredHeight();
    int measuredW=this.getMeasuredWidth();
    //----------- precalculate values ---
    middle_x=measuredW/2;
    middle_y=measuredH/2;  
    // onMeasure keeps the view square, so both branches normally agree; the 0.98 factor keeps the
    // outline inside the bounds.
    if (measuredH<measuredW) {
      m_Radius=measuredW/2;
    } else {
      m_Radius=measuredH/2;
    }
    m_Radius*=0.98f ;
    
    //------------- draw circle & mark       
    canvas.drawCircle(middle_x,  middle_y, m_Radius, circlePaint);
    // Black center marker with circumradius R/8, with one vertex straight up and two at 30 degrees
    // below horizontal.
    float s = m_Radius / 8f;
    path.moveTo(middle_x, middle_y - s);        
    path.lineTo((float)(middle_x - s * Math.cos(Math.PI / 6)), (float)(middle_y + s * Math.sin(Math.PI / 6)));
    path.lineTo((float)(middle_x + s * Math.cos(Math.PI / 6)), (float)(middle_y + s * Math.sin(Math.PI / 6)));
    path.close();
    canvas.drawPath(path, shooterPaint);
    
    // Recomputed on every draw because the angle may have been set before layout gave a radius.
    SetArrowCoords();
    DrawArrow(canvas); 
    
    int nDigStep= (int) (m_Radius / 5f); //размер цифр
    textPaint.setTextSize(nDigStep);
    Float results_feedback = gEngine.Round(GetResultAngle(), 0);
    // The boxed Float prints with a decimal part, such as "45.0", followed by a degree sign.
    String inscription=String.valueOf(results_feedback)+(char)0x00B0;
    float nLenDig = textPaint.measureText(inscription);
    canvas.drawText(inscription, (int) (middle_x - nLenDig /2.4f),
                            (int) (s + middle_y + nDigStep), textPaint); //draw angle in degrees

    
    // Drawn last so the ticks and digits appear above the arrow.
    DrawClocks(canvas);
  }
    
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
  //Get the width measurement
    int widthSize = measure(widthMeasureSpec);
  //Get the height measurement
    int heightSize = measure(heightMeasureSpec);
    
    // Unspecified sides default to 200 and the smaller side wins, so 480x800 becomes 480x480.
    int chosenDimension = Math.min(widthSize, heightSize);
    setMeasuredDimension(chosenDimension, chosenDimension);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {  	
        // Down and move both aim the arrow at the finger; lifting the finger keeps the last angle.
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
            m_GeometrAngle=angle_from_X_axle((int) middle_x, (int) middle_y, (int) event.getX(), (int)event.getY());
            SetArrowCoords();       
            invalidate();
        } else if (event.getAction()==MotionEvent.ACTION_MOVE) {
            m_GeometrAngle=angle_from_X_axle((int) middle_x, (int) middle_y, (int) event.getX(), (int)event.getY());
            SetArrowCoords();
            invalidate();
        } else if (event.getAction()==MotionEvent.ACTION_UP) {
        } else {
        }
        // Returning true, including for ACTION_DOWN, keeps the later move events arriving at this
        // view.
        return true;
  }

  
}
