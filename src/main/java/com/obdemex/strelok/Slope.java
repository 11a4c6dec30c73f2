/*
 * Hosts a SlopeDraw view: onCreate has the view call SetAngle, and OK calls SaveAngleToEngine
 * before closing. Cancel and Back close without that call, so only the OK path here calls
 * SaveAngleToEngine.
 */
package com.obdemex.strelok;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class Slope extends Activity implements View.OnClickListener
{

	SlopeDraw _slopedraw;
	
	Button btn_OK,btn_Cancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.slope);  
		///////////////////////////////////
		_slopedraw = (SlopeDraw)findViewById(R.id.SlopeView);
		_slopedraw.SetAngle();		
		///////////////////////////////////
		btn_Cancel = (Button) findViewById(R.id.ButtonCancel);
		btn_Cancel.setOnClickListener(this);
		btn_OK=(Button) findViewById(R.id.ButtonOK);
		btn_OK.setOnClickListener(this);
	
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
				case R.id.ButtonOK:
					_slopedraw.SaveAngleToEngine();
    				this.finish();
    				break;

				case R.id.ButtonCancel:
					this.finish();
					break;
		}
	}	
	  @Override
	  public boolean onKeyDown(int _keyCode, KeyEvent _event) {
	        if ((_keyCode == KeyEvent.KEYCODE_BACK) && _event.getRepeatCount() == 0) {
	              // Back closes like Cancel, without SaveAngleToEngine; a repeat count of 0 makes
	              // a held key act once.
	              Slope.this.finish();
	              return true;
	        } else {
	              return super.onKeyDown(_keyCode, _event);
	        }
	  }
}
