/*
 * Shows the current rifle's zero distance, scope height, click values, click units and reticle for
 * editing. Each resume, ShowFields reloads the rifle chosen by Settings.CurrentRifle and fills the
 * fields in metric or imperial units, with clicks in the chosen click unit. SaveFields reads them
 * back into the rifle in metres, centimetres and MOA. The spinner listeners write their choices
 * straight into the rifle object. Edits are saved on OK, on Back, and in onPause when the screen
 * is not closing; Cancel restores only the two spinner values recorded in onCreate.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class RifleScope extends Activity implements View.OnClickListener{

	/**
	 * This is an element of the shared RifleModelClass.r_array, taken at Settings.CurrentRifle.
	 * Edits and spinner choices go straight into that element, with no copy step.
	 */
	RifleObject cur_rifle;
	RifleModelClass RifleModel;
	SettingsClass Settings=null;
	EditText textZeroDistance,textScopeHeight,textScopeClickVert,textScopeClickGor;
	
	TextView  label_rifle_name,click_label_vert,click_label_gor,label_zero_distance,label_scope_height;
	
	Button btn_OK,btn_Cancel,btn_Search;
	Spinner spinner_click_units,spinner_reticle;
	// The rifle's spinner values when the screen opened, put back by Cancel.
	int saved_click_units,saved_reticle;
	

	/**
	 * Moving the spinners to the rifle's values can fire their listeners. Those write the same
	 * values back and, for click units, redraw the click fields from the stored MOA.
	 */
	private void SetSpinners()
	{

		spinner_click_units.setSelection(cur_rifle.click_units, true);
		spinner_reticle.setSelection(cur_rifle.Reticle, true);	
		

	}
	
	/**
	 * Converts the two click fields into MOA, the unit kept in the rifle, treating the typed text
	 * as being in cur_rifle.click_units. That must be the unit ShowClicksValue last displayed.
	 * Case 0 (MOA), and any value outside 1..3, store the number as typed. Example: with units 1
	 * and "0.1" typed, MIL_TO_MOA(0.1) is stored.
	 */
	public void ReadClicksValue()
	{
			//read clicks
			String str1 = Converter.NUMBER_OR_EMPTY(textScopeClickVert.getText().toString());
			String str2 = Converter.NUMBER_OR_EMPTY(textScopeClickGor.getText().toString());			
			float click1=0,click2=0;
			// An empty field, or text that is not a number, becomes 0.25 in the chosen unit, not
			// 0.25 MOA, before conversion.
			if (str1.length()!=0)			click1 = Float.parseFloat(str1);else click1 =0.25f;
			if (str2.length()!=0)			click2 = Float.parseFloat(str2);else click2 =0.25f;	
			//convert clicks to moa
			switch (cur_rifle.click_units) 
			{
			case 1: // milliradians
				click1 = Converter.MIL_TO_MOA(click1);
				click2 = Converter.MIL_TO_MOA(click2);
				break;
			case 2: // inches
				click1 = Converter.INCHES_TO_MOA(click1);
				click2 = Converter.INCHES_TO_MOA(click2);
				break;
			case 3: // centimeters
				click1 = Converter.CM_TO_MOA(click1);
				click2 = Converter.CM_TO_MOA(click2);
				break;				
			}	
			
			cur_rifle.ScopeClickVert = click1;
			cur_rifle.ScopeClickGor =  click2;								
		
		
	}
	
	/**
	 * Writes zero distance and scope height into cur_rifle in metres and centimetres, converting
	 * from yards and inches when Metric_units_on is false. An empty or non-numeric field keeps the
	 * stored value. Ending with ReadClicksValue makes one call save every edit field; Settings
	 * must already be loaded by onCreate.
	 */
	public void SaveFields()
	{
		//get text from right edits
		String str1 = Converter.NUMBER_OR_EMPTY(textZeroDistance.getText().toString());
		String str2 = Converter.NUMBER_OR_EMPTY(textScopeHeight.getText().toString());
		
		if (Settings.Metric_units_on == true)
		{
			//metric units
			//and save it right
			float i = 0;
			if (str1.length()!=0)
			{
				i = Float.parseFloat(str1);
				cur_rifle.ZeroDistance = i;
			}
			if (str2.length()!=0)
			{
				i = Float.parseFloat(str2);
				cur_rifle.ScopeHight = i;
			}
		}
		else
		{//imperial units
			//convert to metric first, then save
			float i = 0;
			// The distance is shown in whole yards: an unchanged one keeps the stored metres.
			if (str1.length()!=0 && Float.parseFloat(str1) != gEngine.Round(Converter.M_TO_Y(cur_rifle.ZeroDistance),0))
			{
				i = Float.parseFloat(str1);
				i = Converter.Y_TO_M(i);
				cur_rifle.ZeroDistance = i;
			}
			if (str2.length()!=0)
			{
				i = Float.parseFloat(str2);
				i = Converter.INCH_TO_CM(i);
				cur_rifle.ScopeHight = i;
			}			
		}
		
		ReadClicksValue();
		
	}
	@Override
	protected void onPause()
	{
			// Saves before the activity is paused, so edits are kept when another screen such as
			// the search activity opens on top. OK and Back have saved already when the screen
			// closes, and Cancel keeps nothing.
			if (!isFinishing())
				SaveFields();
			super.onPause();
	}
	
	@Override
	protected void onResume()
	{
			super.onResume();
			// ShowFields runs first so cur_rifle is reloaded from Settings.CurrentRifle, and
			// SetSpinners then uses the rifle just shown. This also refreshes the screen on return
			// from the search screen.
			ShowFields();	
			
			SetSpinners();
			
	}	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
              
        super.onCreate(savedInstanceState);
        setContentView(R.layout.riflescope);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);             
           
           label_rifle_name = (TextView) findViewById(R.id.LabelRifleName);   
           
         final TypedArray styledAttributes = getTheme().obtainStyledAttributes(               
                 new int[] { android.R.attr.colorBackground, android.R.attr.textColorPrimary });
         // 0xFF00FF is the fallback when the theme gives no background colour; it is not black, so
         // that case gives blue.
         int backgroundColor = styledAttributes.getColor(0, 0xFF00FF);
         styledAttributes.recycle();  
         
         // pick a rifle name color readable on the theme background
         if (backgroundColor == Color.BLACK)
        	 label_rifle_name.setTextColor(Color.YELLOW);
         else
        	 label_rifle_name.setTextColor(Color.BLUE);
                                                
           textZeroDistance = (EditText)findViewById(R.id.EditZeroDistance);
           textScopeHeight = (EditText)findViewById(R.id.EditScopeHeight);           
           textScopeClickVert = (EditText)findViewById(R.id.EditScopeClickVert);
           textScopeClickGor = (EditText)findViewById(R.id.EditScopeClickGor);
           click_label_vert = (TextView) findViewById(R.id.ScopeClickVertlabel);
           click_label_gor = (TextView) findViewById(R.id.ScopeClickGorlabel);

           
           
           
           label_zero_distance = (TextView) findViewById(R.id.LabelZeroDistance);
           label_scope_height = (TextView) findViewById(R.id.LabelScopeHeight);
           
           		btn_Search = (Button) findViewById(R.id.ButtonSearch);
   				btn_Search.setOnClickListener(this);	
   				
   				btn_OK=(Button) findViewById(R.id.ButtonOK);
   				btn_OK.setOnClickListener(this);
   				
   				btn_Cancel=(Button) findViewById(R.id.ButtonCancel);
   				btn_Cancel.setOnClickListener(this);
           
           //load rifles
	       RifleModel = ((StrelokApplication)this.getApplication()).getRifles();
	       Settings = ((StrelokApplication)this.getApplication()).getSettings();  
	       cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
	       // Recorded before the spinner listeners can run, so Cancel restores the values the
	       // rifle had when the screen opened.
	       saved_click_units = cur_rifle.click_units;
	       saved_reticle = cur_rifle.Reticle;
	       //////////////////////////click units spinner ////////////////////////////////////////////////




	        String[] ArrayClickUnits = getResources().getStringArray(R.array.clicks_array);

			
			spinner_click_units = (Spinner) findViewById(R.id.spinnerScopeUnits);
			
			ArrayAdapter<CharSequence> adapter_click_units = new ArrayAdapter<CharSequence>(this,
   				 	android.R.layout.simple_spinner_item,ArrayClickUnits);
			
			adapter_click_units.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinner_click_units.setAdapter(adapter_click_units);
			
			// Set up on spinner item selected listener
			spinner_click_units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    	{ 
				// A new unit only changes how the stored MOA clicks are shown. ShowClicksValue
				// rewrites both click fields in that unit, so click text typed but not yet saved
				// is replaced. Keeping click_units in step with the displayed unit is what lets
				// ReadClicksValue convert correctly.
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{
					// get our current Spinner selection
					int index = spinner_click_units.getSelectedItemPosition();						
					//set the current click unit
					cur_rifle.click_units = index;
					ShowClicksValue();
				}
				public void onNothingSelected(AdapterView<?> parent) 
				{
				}
	       });		
			
	        String[] ArrayReticle = Mildot.Marks;
	        spinner_reticle = (Spinner) findViewById(R.id.spinnerReticle);
			ArrayAdapter<CharSequence> adapter_reticle = new ArrayAdapter<CharSequence>(this,
   				 	android.R.layout.simple_spinner_item,ArrayReticle);
			adapter_reticle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_reticle.setAdapter(adapter_reticle);
			// Set up on spinner item selected listener
			spinner_reticle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    	{ 
				// The spinner position in Mildot.Marks is stored as the rifle's reticle index.
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{
					// get our current Spinner selection
					int index = spinner_reticle.getSelectedItemPosition();						
					//set the current reticle
					cur_rifle.Reticle = index;
				}
				public void onNothingSelected(AdapterView<?> parent) 
				{
				}
	       });	        


	}

	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
				case R.id.ButtonOK:
					
					// Saving must happen before finish(), because once the screen is finishing,
					// onPause skips SaveFields.
					SaveFields();
					finish();
    			break;		
    			
				case R.id.ButtonCancel:
					// Spinner changes have already been written to cur_rifle, so they are put back;
					// onPause saves nothing once the screen is finishing.
					cur_rifle.click_units = saved_click_units;
					cur_rifle.Reticle = saved_reticle;
					finish();
    			break;
    			
				case R.id.ButtonSearch:
					// Starting the search screen pauses this one, and onPause saves the fields
					// first; onResume reloads them on return.
					Intent intent = new Intent();
			        intent.setClass(this, AutoComplete.class);
			        startActivity(intent);				
				
				
    			break;			

				}
	}	
	
	
	public void ShowFields()
	{

		// Reloads the rifle list, settings and current rifle on every call rather than relying on
		// onCreate's copies. Distance is rounded to 0 decimals and height to 2 by gEngine.Round.
		RifleModel = ((StrelokApplication)this.getApplication()).getRifles();
		Settings = ((StrelokApplication)this.getApplication()).getSettings();
		
		cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
				
		label_rifle_name.setText(cur_rifle.RifleName);
		if (Settings.Metric_units_on == true)
		{
			//metric units
			Float rounded;
			rounded = gEngine.Round(cur_rifle.ZeroDistance,0);
			textZeroDistance.setText( rounded.toString());	
			rounded = gEngine.Round(cur_rifle.ScopeHight,2);	
			textScopeHeight.setText( rounded.toString());		
			
			label_zero_distance.setText(R.string.ZeroDistance_label);
			label_scope_height.setText(R.string.ScopeHeight_label);			
			
			
		}
		else
		{
			//imperial
			Float rounded = gEngine.Round(Converter.M_TO_Y(cur_rifle.ZeroDistance),0);
			// SaveFields compares the field with this same rounded yard value. If it is left
			// untouched, the exact stored metres stay as they are instead of going through a
			// rounded round trip.
			textZeroDistance.setText(rounded.toString() );
			rounded = gEngine.Round(Converter.CM_TO_INCH(cur_rifle.ScopeHight),2);
			textScopeHeight.setText( rounded.toString() );
			
			label_zero_distance.setText(R.string.ZeroDistance_label_imp);
			label_scope_height.setText(R.string.ScopeHeight_label_imp);			
			
		}
		
		ShowClicksValue();
		
	}
	
	/**
	 * Shows the stored MOA clicks in cur_rifle.click_units with matching labels: 4 decimals for
	 * mils and 3 for the other units. For a click_units outside 0..3, fields and labels are left
	 * as they were.
	 */
	public void ShowClicksValue() {
		Float click1,click2,rounded;
		click1 = cur_rifle.ScopeClickVert;
		click2 = cur_rifle.ScopeClickGor;
		switch (cur_rifle.click_units) 
		{
		case 0: // MOA
			rounded = gEngine.Round(click1,3);
			textScopeClickVert.setText(rounded.toString());
			rounded = gEngine.Round(click2,3);
			textScopeClickGor.setText(rounded.toString());
			
			click_label_vert.setText(R.string.ScopeClickVert_label);	
			click_label_gor.setText(R.string.ScopeClickGor_label);
			break;
		case 1: // milliradians
			click1 = Converter.MOA_TO_MIL(click1);
			click2= Converter.MOA_TO_MIL(click2);
			rounded = gEngine.Round(click1,4);
			textScopeClickVert.setText(rounded.toString());
			rounded = gEngine.Round(click2,4);
			textScopeClickGor.setText(rounded.toString());			
			click_label_vert.setText(R.string.ScopeClickVert_label_mil);	
			click_label_gor.setText(R.string.ScopeClickGor_label_mil);			
			break;
		case 2: // inches
			click1 = Converter.MOA_TO_INCHES(click1);
			click2 = Converter.MOA_TO_INCHES(click2);
			rounded = gEngine.Round(click1,3);
			textScopeClickVert.setText(rounded.toString());
			rounded = gEngine.Round(click2,3);
			textScopeClickGor.setText(rounded.toString());			
			click_label_vert.setText(R.string.ScopeClickVert_label_inch);	
			click_label_gor.setText(R.string.ScopeClickGor_label_inch);			
			break;
		case 3: // centimeters
			click1 = Converter.MOA_TO_CM(click1);
			click2= Converter.MOA_TO_CM(click2);
			rounded = gEngine.Round(click1,3);
			textScopeClickVert.setText(rounded.toString());
			rounded = gEngine.Round(click2,3);
			textScopeClickGor.setText(rounded.toString());			
			click_label_vert.setText(R.string.ScopeClickVert_label_cm);	
			click_label_gor.setText(R.string.ScopeClickGor_label_cm);				
			break;
		}
		
	}	
	
	
	  @Override
	  public boolean onKeyDown(int _keyCode, KeyEvent _event) {

	              // A repeat count of 0 makes a held key act once. Returning true keeps the
	              // default Back handling from also running after the save and finish here.
	              if ((_keyCode == KeyEvent.KEYCODE_BACK) && _event.getRepeatCount() == 0) {
	            	  	SaveFields();
	                    RifleScope.this.finish();
	                    return true;
	              } else {
	                    return super.onKeyDown(_keyCode, _event);
	              }
	  }	
	
	
}
