/*
 * Shows the WindDraw view from the wind layout and calls its SetAngle once the layout is set. OK
 * calls SaveAngleToEngine before closing, while Cancel and Back close the screen without that
 * call.
 */
package com.obdemex.strelok;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class Wind  extends Activity implements View.OnClickListener{

	WindDraw _winddraw;
	Button btn_OK;
	Button btn_Cancel;
	
	public void onClick(View v) {
		 switch (v.getId()) 
		 {
    	 	case R.id.ButtonOK:
    	 		_winddraw.SaveAngleToEngine();
    	 		finish();	
    	 		break;
    	 	case R.id.ButtonCancel:
    	 		finish();
    		 	break;
    	 	default:
    		 	break;	  
		 }
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.wind);
        _winddraw = (WindDraw)findViewById(R.id.WindView);
        // This has to follow setContentView, because findViewById finds the view only once the
        // layout is inflated.
        _winddraw.SetAngle();
        btn_Cancel = (Button)findViewById(R.id.ButtonCancel);
		btn_Cancel.setOnClickListener(this);
		btn_OK = (Button)findViewById(R.id.ButtonOK);
		btn_OK.setOnClickListener(this);	
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flg = true;  
        // Only the first Back press, not an auto-repeat, closes the screen here; every other key
        // gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {   
        	finish();  
        	}   
        else   
        	{  	   
        	flg = super.onKeyDown(keyCode, event);    
        	}  
        return flg;   
    	}  
}
