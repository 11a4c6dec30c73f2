/*
 * Runs the app's main ballistic screen. It takes the distance and wind the user types, loads the
 * selected rifle and cartridge into the shared engine gEngine, and shows the vertical and windage
 * corrections in MOA, mils, centimetres or inches, and clicks. A calculation runs SaveFields,
 * SaveCurrentRifleToEngine, Charge_zeroEngine, gEngine.Calc and ShowResults in that order, because
 * each step reads what the step before wrote into gEngine or Settings. Settings and the rifle list
 * come from StrelokApplication and are the same objects every screen uses. The Rifle, Atm, Slope
 * and Wind screens change them, and onResume redraws this screen through ShowFields. Typed values
 * are pushed into gEngine before another screen opens, and settings are saved when the screen
 * pauses, stops or is destroyed.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The buttons send their clicks to onClick, which tells them apart by view id.
 */
public class Strelok extends Activity implements View.OnClickListener
{
    //применение погрешности дистанции и угла стрельбы
    final static boolean CORRECT_ZERO = true;
    
    //параметры расчета	
	Engine zeroEngine;
    
	//объект конфигурации 
	SettingsClass Settings = null;
	
	//объект текущей винтовки
	RifleObject cur_rifle;
	
	//массив винтовок
	RifleModelClass RifleModel = null;
		
    //перемен. для хранения метки, показывает, что пересоздание активности вызвано сменой ориентации
    static boolean isOrientationChanged=false;	

	//поля ввода данных
	EditText textDistance;
	/**
	 * Both inputs hold values in the units chosen in Settings, and SaveFields converts them to
	 * metres and m/s for gEngine.
	 */
	EditText textWind;
	
	//поля вывода данных
	TextView label_VertDropMOA;
	/**
	 * Each vertical row shows one gEngine result: MOA from m_dPathMOA, mils from m_dPathTD, cm or
	 * inches from m_dPathCm, and clicks from m_PathClick.
	 */
	TextView label_VertDropMIL;
	TextView label_VertDropCM;
	TextView label_VertDropClicks;
	
	/**
	 * The windage row is filled the same way from m_dWindMOA, m_dWindTD, m_dWindCm and
	 * m_WindClick.
	 */
	TextView label_GorWindMOA;
	TextView label_GorWindMIL;
	TextView label_GorWindCM;
	TextView label_GorWindClicks;

	/**
	 * ShowFields switches this caption between metric and imperial text.
	 */
	TextView label_cm_text;
	TextView label_vert_text;
	TextView label_gor_text;

	/**
	 * ShowAngleValue switches this caption between the angle and its cosine.
	 */
	TextView label_slope;
	TextView label_distance;
	TextView label_wind_speed;
	
	//кнопки
    Button btn_Slope;
    /**
     * The wind direction button shows gEngine.m_nDirection, and the rifle and weather buttons show
     * summaries built by ShowRifleInfo and ShowAtmInfo.
     */
    Button btn_WindDirection;
	Button btn_Calc;
	Button btn_Rifle;
    Button btn_Atm;
    Button btn_Mildot;
    Button btn_Settings;
    Button btn_DopInfo;
    Button btn_Table;
	
    //адаптеры списков
    ArrayAdapter<CharSequence> adapter;		
    ArrayAdapter<CharSequence> adapter_imp;
	
    // вызывается из ответа на активити
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	      
		// Nothing is read from the result, because returning to this screen triggers onResume,
		// which redraws everything through ShowFields.
		super.onActivityResult(requestCode, resultCode, data);	
	}
	
	//функция запуска расчета
	void Calc(boolean with_dop_info)
	{
		// Typed values must reach gEngine first, and the rifle data must be loaded before the zero
		// calculation reads it.
		SaveFields();
		SaveCurrentRifleToEngine();		
		// This sets gEngine.AbsDropZeroDistance before gEngine.Calc runs.
		Charge_zeroEngine();
		// The DopInfo button passes true and every other caller passes false.
		gEngine.Calc(with_dop_info);
		ShowResults();		
	}
	
	/**
	 * Copies scope and cartridge data of cur_rifle into gEngine, and the rifle's zeroing
	 * atmosphere, same_atm flag, click units and reticle into Settings, where Charge_zeroEngine
	 * and ShowRifleInfo read them; cur_rifle must already be set, which ShowFields does.
	 */
	void SaveCurrentRifleToEngine()
	{
		gEngine.m_ZeroDistance = cur_rifle.ZeroDistance;
		gEngine.m_ScopeHight = cur_rifle.ScopeHight;
		gEngine.m_ScopeClickVert=cur_rifle.ScopeClickVert;
		gEngine.m_ScopeClickGor =cur_rifle.ScopeClickGor;
		
		Settings.m_RifleAltitude=cur_rifle.Altitude;
    	Settings.m_RifleTemperature=cur_rifle.Temperature;
    	
    	// CurrentCartridge must be a valid index into cartridges_array, or this access throws.
    	CartridgeObject pCartridge = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];
    	gEngine.m_BulletSpeed = pCartridge.BulletSpeed;
	    gEngine.m_BulletTemperature=pCartridge.BulletTemperature;
	    gEngine.m_BulletBC = pCartridge.BulletBC;
	    gEngine.TempModifyer = pCartridge.TempModifyer;
	    gEngine.m_BulletWeight=pCartridge.BulletWeight_gr;	    	       
	    
	    Settings.m_RifleAltitude=cur_rifle.Altitude;
    	Settings.m_RifleTemperature=cur_rifle.Temperature;
    	Settings.m_RiflePressure=cur_rifle.Pressure;
 	    Settings.same_atm=cur_rifle.same_atm;
 	    Settings.click_units = cur_rifle.click_units;
 	    Settings.CurrentMark = cur_rifle.Reticle;
	}
	
	//заряжаем параметры расчета нулевой дистанции
	void Charge_zeroEngine()
	{
		// The zero calculation gets the same shot, scope and cartridge data as the main one; only
		// the atmosphere may differ, as chosen below.
		Engine.m_Distance=gEngine.m_Distance;
	   	Engine.m_WindSpeed=gEngine.m_WindSpeed;
	   	Engine.m_nDirection=gEngine.m_nDirection;
	    Engine.m_SlopeAngle=gEngine.m_SlopeAngle;
	    Engine.m_nCompassPos=gEngine.m_nCompassPos;
	    Engine.m_nAbsWind=gEngine.m_nAbsWind; 
	    
	   	Engine.m_ZeroDistance = gEngine.m_ZeroDistance;
	   	Engine.m_ScopeHight = gEngine.m_ScopeHight;
	   	Engine.m_ScopeClickVert = gEngine.m_ScopeClickVert;
	   	Engine.m_ScopeClickGor = gEngine.m_ScopeClickGor;
	       		
	   	// With same_atm the rifle was zeroed in the present weather, so the current atmosphere is
	   	// used. Otherwise the saved zeroing atmosphere of the rifle is used for the zero only: the
	   	// fields are shared with gEngine, so the current weather is put back afterwards.
	   	Float altitude = gEngine.m_Altitude, temperature = gEngine.m_Temperature, pressure = gEngine.m_Pressure;
	   	// same_atm was copied from cur_rifle by SaveCurrentRifleToEngine, so that call must come
	   	// first.
	   	if(Settings.same_atm)
	   	{	   		
    		Engine.m_Altitude = gEngine.m_Altitude;
	       	Engine.m_Temperature = gEngine.m_Temperature;
	    	Engine.m_Pressure = gEngine.m_Pressure;
	   	}
	   	else
	   	{
	   		Engine.m_Altitude=Settings.m_RifleAltitude;
	       	Engine.m_Temperature=Settings.m_RifleTemperature;
	   		Engine.m_Pressure=Settings.m_RiflePressure;
	    }
	       
	    Engine.m_BulletWeight = gEngine.m_BulletWeight;
	    Engine.m_BulletSpeed = gEngine.m_BulletSpeed;
	    Engine.m_BulletTemperature = gEngine.m_BulletTemperature;	    
	    Engine.TempModifyer = gEngine.TempModifyer; 
	    Engine.m_BulletBC = gEngine.m_BulletBC;
	    Engine.m_TurnOFFCorrectSpeed = gEngine.m_TurnOFFCorrectSpeed;
	    // This must run before the restore below so it sees the zeroing atmosphere.
	    Engine.CalcAbsDropZeroDistance();
	   	gEngine.AbsDropZeroDistance = Engine.AbsDropZeroDistance;		
	   	// Putting the saved weather back keeps the current conditions for gEngine.Calc and
	   	// ShowAtmInfo; without it the zeroing weather would replace them for every later shot.
	   	gEngine.m_Altitude = altitude;
	   	gEngine.m_Temperature = temperature;
	   	gEngine.m_Pressure = pressure;
	}	
	
	/**
	 * Moves the typed distance and wind into gEngine in metres and m/s. An empty field, or text
	 * that is not a number, leaves the old value.
	 */
	public void SaveFields()
	{
		textDistance.clearFocus();
		textWind.clearFocus();
		
		String distance = Converter.NUMBER_OR_EMPTY(textDistance.getText().toString());
		String wind = Converter.NUMBER_OR_EMPTY(textWind.getText().toString());
		
		if (Settings.Metric_units_on) 
    	{
			if (distance.length()!=0)
				gEngine.m_Distance = Float.parseFloat(distance);
			if (wind.length()!=0)
			{				
				// The km/h option applies only with metric units; in imperial mode distance is
				// always read as yards and wind as mph.
				if (Settings.m_convert_to_km_hour)
					gEngine.m_WindSpeed = Converter.KMH_TO_MS(Float.parseFloat(wind));
				else
					gEngine.m_WindSpeed = Float.parseFloat(wind);
			}		
    	}
    	else 
    	{
    		if (distance.length()!=0)
    			gEngine.m_Distance = Converter.Y_TO_M(Float.parseFloat(distance));
    		if (wind.length()!=0)
    			gEngine.m_WindSpeed = Converter.MPH_TO_MS(Float.parseFloat(wind));
    	}
	}
	
	//подставляем углы наклона и прицеливания в кнопки
	void ShowAngleValue()
    {
    	// The slope is held in degrees, and the button shows either the degrees or their cosine.
    	Float  dRawSlope = gEngine.m_SlopeAngle;
    	
    	if (Settings.m_convert_to_cos)//показываем косинус угла
    	{
    		// Degrees are turned into radians and the cosine rounded to three places, so 60 shows
    		// as "0.5" and 0 as "1.0".
    		Float x = gEngine.Round((float) Math.cos(dRawSlope * Math.PI / 180.0), 3);
    		label_slope.setText(R.string.slope_label_cos);
    		btn_Slope.setText(x.toString());
    	}
    	else    		
    	{
    		label_slope.setText(R.string.slope_label);
    		btn_Slope.setText(dRawSlope.toString());
    	}
    	
	}
	
	//отбражение погодных условий
	void ShowAtmInfo()
    {    	
    	float dAltitude=0.0f;
    	float dTemp=0.0f;
    	float dMercury=0.0f;
    	
    	Resources res = getResources();    
    	
    	// Altitude and temperature follow the unit system, while pressure is chosen separately
    	// below.
    	if(Settings.Metric_units_on)//Vario
    	{
    		dAltitude=gEngine.m_Altitude;
    	    dTemp=gEngine.m_Temperature;    	    
    	}
    	else //Amer
    	{
    		dAltitude=Converter.M_TO_F(gEngine.m_Altitude);
    	    dTemp=Converter.C_TO_F(gEngine.m_Temperature);    	    
    	}
    	
    	// The hPa option is checked before the unit system, so an imperial user with hPa on sees
    	// hPa, not inHg.
    	if (Settings.m_convert_to_hPa)    		
    	{
    		dMercury=Converter.MMHG_TO_HPA(gEngine.m_Pressure);    		
    	}
    	else if(Settings.Metric_units_on)//Vario
    	{
    		dMercury=gEngine.m_Pressure;
    	}
    	else //Amer
    	{
    		dMercury=Converter.MMHG_TO_INHG(gEngine.m_Pressure);
    	}
    	
    	String sWeather = res.getString(R.string.weather_label);
    	
    	// Metric shows all three values as whole numbers, while imperial keeps one decimal for
    	// pressure; String.format uses the default locale, so the separator may be a comma.
    	if(Settings.Metric_units_on)//Vario
    		sWeather +=String.format(": %.0f/%.0f/%.0f",dAltitude, dTemp, dMercury);    		    	
     	else //Amer
     		sWeather +=String.format(": %.0f/%.0f/%.1f",dAltitude, dTemp, dMercury);
    	
    	btn_Atm.setText(sWeather);
    }	

	public void ShowFields() 
	{		
		// Settings.CurrentRifle picks the entry in the shared rifle array.
		int current_rifle = Settings.CurrentRifle;
		
		if ((RifleModelClass.r_array != null) && (RifleModelClass.r_array.length != 0))
        {
	    	// With an empty array or an out-of-range index, cur_rifle keeps the value it held
	    	// before.
	    	try{
				cur_rifle = RifleModelClass.r_array[current_rifle];
	    	}catch(IndexOutOfBoundsException e){}
        }
		// The rifle is loaded into gEngine and Settings before drawing, since ShowAtmInfo and
		// ShowRifleInfo read from them.
		SaveCurrentRifleToEngine();
		
		if (Settings.Metric_units_on) 
    	{
			// Distance is rounded to whole units and wind to one decimal (whole in km/h);
			// Float.toString adds ".0", so 300 m shows as "300.0".
			Float x = gEngine.Round(gEngine.m_Distance, 0);
			textDistance.setText(x.toString());			
			if (Settings.m_convert_to_km_hour)
	    	{
				x = gEngine.Round(Converter.MS_TO_KMH(gEngine.m_WindSpeed), 0);
				label_wind_speed.setText(R.string.wind_label_km);
	    	}
      		else
      		{
		    	x = gEngine.Round(gEngine.m_WindSpeed, 1);
		    	label_wind_speed.setText(R.string.wind_label);
      		}
			textWind.setText(x.toString());
			btn_WindDirection.setText(gEngine.m_nDirection.toString());			
			label_distance.setText(R.string.distance_label);
			label_cm_text.setText(R.string.cm_text);
    	}
    	else 
    	{
    		// Metres are shown as yards and m/s as mph, and SaveFields converts them back when the
    		// text is read.
    		Float x = gEngine.Round(Converter.M_TO_Y(gEngine.m_Distance), 0);
    		textDistance.setText(x.toString());			
    		x = gEngine.Round(Converter.MS_TO_MPH(gEngine.m_WindSpeed), 1);
    		textWind.setText(x.toString());
    		btn_WindDirection.setText(gEngine.m_nDirection.toString());
    		label_distance.setText(R.string.distance_label_imp);
    		label_wind_speed.setText(R.string.wind_label_imp);
    		label_cm_text.setText(R.string.cm_text_imp);
    	}
		
		ShowAtmInfo();    	    
    	ShowRifleInfo();
    	
    	ShowAngleValue();
	   		
	}	
	
	//функция отображения назначения поправок
	void ShowResults()
    {
		// The MOA, mil and click values are shown exactly as gEngine holds them, and only the cm
		// row changes with the unit system.
		label_VertDropMOA.setText(gEngine.m_dPathMOA.toString());
		label_GorWindMOA.setText(gEngine.m_dWindMOA.toString());
		
		label_VertDropMIL.setText(gEngine.m_dPathTD.toString());
		label_GorWindMIL.setText(gEngine.m_dWindTD.toString());
		           	
	    label_VertDropClicks.setText(gEngine.m_PathClick.toString());
	    label_GorWindClicks.setText(gEngine.m_WindClick.toString());
	    
	    if (Settings.Metric_units_on)
		{				
			label_VertDropCM.setText(gEngine.m_dPathCm.toString());
			label_GorWindCM.setText(gEngine.m_dWindCm.toString());			
		}
		else
		{			
			// In imperial mode centimetres are shown as inches, rounded to two decimals.
			Float x=gEngine.Round(Converter.CM_TO_INCH(gEngine.m_dPathCm), 2);				
			label_VertDropCM.setText(x.toString());
			
			x=gEngine.Round(Converter.CM_TO_INCH(gEngine.m_dWindCm), 2);
			label_GorWindCM.setText(x.toString());
		}			
    }
	
	//отображение параметров винтовки
	void ShowRifleInfo()
    {    	
    	float dDist=0.0f;
    	float dDist2=0.0f;
    	
    	float dX=0.0f;
    	float dY=0.0f;
    	
    	float dMercury=0.0f;
    	
    	Resources res = getResources();
		String sRifle = res.getString(R.string.rifle_label);
		// By default the zero distance is whole, the scope height has one decimal and the click
		// sizes two; cases 0 to 2 widen the click sizes to three decimals.
		String format_string = ": %s \n%s: %.0f/%.1f/%.2f/%.2f %s";
		
    	if(Settings.Metric_units_on)//Vario
    	{
    		dDist=gEngine.m_ZeroDistance;
    	    dDist2=gEngine.m_ScopeHight;
    	}
    	else //Amer
    	{
    		dDist=Converter.M_TO_Y(gEngine.m_ZeroDistance);
    	    dDist2=Converter.CM_TO_INCH(gEngine.m_ScopeHight);    	    
    	}
    	
    	// Click sizes are held in MOA and converted below to the rifle's own click units.
    	dX=gEngine.m_ScopeClickVert;
    	dY=gEngine.m_ScopeClickGor;
    	
    	// Case 3 keeps the two-decimal format, and any other value leaves the MOA numbers
    	// unconverted.
    	switch(cur_rifle.click_units)
    	{
    	case 0://MOA
    		dX = gEngine.Round(dX,3);
    		dY = gEngine.Round(dY,3);
    		format_string = ": %s \n%s: %.0f/%.1f/%.3f/%.3f %s";
    		break;
    	case 1://mils    			    		    		
    		dX = gEngine.Round(Converter.MOA_TO_MIL(dX),4);
    		dY = gEngine.Round(Converter.MOA_TO_MIL(dY),4);
    		format_string = ": %s \n%s: %.0f/%.1f/%.3f/%.3f %s";    		
    		break;
    	case 2://inch/100yd
    		dX = gEngine.Round(Converter.MOA_TO_INCHES(dX),3);
    		dY = gEngine.Round(Converter.MOA_TO_INCHES(dY),3);
    		format_string = ": %s \n%s: %.0f/%.1f/%.3f/%.3f %s";
    		break;
    	case 3://cm/100m
    		dX = gEngine.Round(Converter.MOA_TO_CM(dX),3);
    		dY = gEngine.Round(Converter.MOA_TO_CM(dY),3);    		
    		break;
    	}
    	// click_units also indexes clicks_array, so it must lie within that array.
    	String[] clicks = getResources().getStringArray(R.array.clicks_array);
    	String sUnits = clicks[cur_rifle.click_units];    	  	
    	
    	String sScope = res.getString(R.string.scope_label);
    	
    	// If the rifle name already contains the label, the label is dropped and ": %s" becomes
    	// "%s"; with a label "Rifle" and a name "Rifle 1", the text starts "Rifle 1" instead of
    	// "Rifle: Rifle 1".
    	if (cur_rifle.RifleName.contains(sRifle))
    	{
    		sRifle = "";
    		format_string = format_string.replace(": %s", "%s");    		
    	}
    	
    	sRifle+=String.format(format_string, cur_rifle.RifleName, sScope,dDist, dDist2, dX,dY, sUnits);  
    	    	    	   	   	
    	// The zeroing atmosphere follows the same unit and hPa rules as ShowAtmInfo.
    	if(Settings.Metric_units_on)//Vario
    	{    		
    		dDist=Settings.m_RifleAltitude;
    	    dDist2=Settings.m_RifleTemperature; 
    	}
    	else //Amer
    	{    		
    		dDist=Converter.M_TO_F(Settings.m_RifleAltitude);
    	    dDist2=Converter.C_TO_F(Settings.m_RifleTemperature);    	    
    	}
    	    	    	
    	if (Settings.m_convert_to_hPa)
    	{
    		dMercury=Converter.MMHG_TO_HPA(Settings.m_RiflePressure); 
    	}
    	else if(Settings.Metric_units_on)//Vario
    	{
    		dMercury=Settings.m_RiflePressure;
    	}
    	else//Amer
    	{
    		dMercury=Converter.MMHG_TO_INHG(Settings.m_RiflePressure);    	    	
    	}
    	    	    	
    	sScope = res.getString(R.string.ZeroWeatherKey);
    	
    	String sWeather = "";
    	// With same_atm the numbers are replaced by the SameWeatherKey text, because the zero then
    	// uses the current weather.
    	if (!cur_rifle.same_atm)
    	{
    		if(Settings.Metric_units_on)//Vario
    			sWeather =sScope + String.format(": %.0f/%.0f/%.0f",dDist, dDist2, dMercury);    		    	
	     	else //Amer
	     		sWeather =sScope + String.format(": %.0f/%.0f/%.1f",dDist, dDist2, dMercury);
    	}
    	else
    	{
    		sWeather =sScope + res.getString(R.string.SameWeatherKey);
    	}
    	    	    	
    	//описание - боеприпасы    	    	
    	sRifle += "\n" + sWeather + "\n";
    	
    	// The cartridge line shows speed, temperature, temperature modifier and BC, with the BC to
    	// three decimals.
    	CartridgeObject pCartridge = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];
    	
    	if(Settings.Metric_units_on)//Vario
    	{
    		dX=pCartridge.BulletSpeed;
    		dY=pCartridge.BulletTemperature;
    		dMercury = pCartridge.TempModifyer;
    	}
    	else //Amer
    	{
    		dX=Converter.MS_TO_FS(pCartridge.BulletSpeed);
        	dY=Converter.C_TO_F(pCartridge.BulletTemperature);
        	dMercury = Converter.C_TO_F_UNIT(pCartridge.TempModifyer);
    	}
    	
    	sWeather=res.getString(R.string.cartridge_label);
    	// The same label rule as for the rifle name keeps the cartridge label from appearing
    	// twice.
    	if(pCartridge.CartridgeName.contains(sWeather))
    	{
    		sWeather = String.format("%s %.0f/%.0f/%.1f/%.3f",pCartridge.CartridgeName, dX,
    				dY, dMercury, pCartridge.BulletBC);
    	}
    	else
    	{
    		sWeather+= String.format(": %s %.0f/%.0f/%.1f/%.3f",pCartridge.CartridgeName,dX,
    				dY, dMercury, pCartridge.BulletBC);
    	}
    	
    	sRifle += sWeather;    	
    	btn_Rifle.setText(sRifle);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);		
		
		// The soft keyboard stays hidden when the screen opens, until a field is touched.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
						
		// These are the shared objects held in StrelokApplication, not copies.
		RifleModel= ((StrelokApplication)getApplication()).getRifles();
				
		Settings=((StrelokApplication)getApplication()).getSettings();
		
		textDistance = (EditText) findViewById(R.id.EditDistance);
		textWind = (EditText) findViewById(R.id.EditWind);
		
		label_VertDropMOA=(TextView) findViewById(R.id.VertDropMOA);
		label_VertDropMIL=(TextView) findViewById(R.id.VertDropMIL);
		label_VertDropCM=(TextView) findViewById(R.id.VertDropCM);
		label_VertDropClicks=(TextView) findViewById(R.id.VertDropClicks);
		
		label_GorWindMOA=(TextView) findViewById(R.id.GorWindMOA);
		label_GorWindMIL=(TextView) findViewById(R.id.GorWindMIL);
		label_GorWindCM=(TextView) findViewById(R.id.GorWindCM);
		label_GorWindClicks=(TextView) findViewById(R.id.GorWindClicks);		
		
		label_cm_text = (TextView) findViewById(R.id.cm_text_label);
		label_vert_text = (TextView) findViewById(R.id.vert_text_label);
		label_gor_text = (TextView) findViewById(R.id.gor_text_label);
		
		label_slope = (TextView) findViewById(R.id.LabelSlope);
		label_distance = (TextView) findViewById(R.id.LabelDistance);
		label_wind_speed = (TextView) findViewById(R.id.LabelWindSpeed);
		
		btn_Slope = (Button) findViewById(R.id.ButtonSlope);
		btn_Slope.setOnClickListener(this);
        	
        btn_WindDirection = (Button) findViewById(R.id.ButtonWindDirection);
        btn_WindDirection.setOnClickListener(this);              
        
        btn_Calc = (Button) findViewById(R.id.ButtonCalculate);
		btn_Calc.setOnClickListener(this);
								
		btn_Rifle = (Button) findViewById(R.id.ButtonRifle);
		btn_Rifle.setOnClickListener(this);
		        
        btn_Atm = (Button) findViewById(R.id.ButtonWeather);
		btn_Atm.setOnClickListener(this);
		
		btn_Mildot = (Button) findViewById(R.id.ButtonMilDot);
		btn_Mildot.setOnClickListener(this);
		
		btn_Settings = (Button) findViewById(R.id.ButtonSettings);
		btn_Settings.setOnClickListener(this);
		
		btn_DopInfo = (Button) findViewById(R.id.ButtonDopInfo);
		btn_DopInfo.setOnClickListener(this);
		
		btn_Table = (Button) findViewById(R.id.ButtonTable);
		btn_Table.setOnClickListener(this);
		
	    adapter = ArrayAdapter.createFromResource(
	            this, R.array.units_array, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
        
	    adapter_imp = ArrayAdapter.createFromResource(
	            this, R.array.units_array_imp, android.R.layout.simple_spinner_item);
	    adapter_imp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The menu is inflated with the application context.
	    MenuInflater inflater = new MenuInflater(getApplication());
	    inflater.inflate(R.menu.menu, menu);
	    return(super.onCreateOptionsMenu(menu));
	}
	
	@Override
    protected void onDestroy()
    {
        // Typed values, settings and the rifle list are all written before the activity goes away.
        SaveFields();
		Settings.Save(getApplicationContext());
		
		RifleModel.SaveToFile(getApplicationContext());        

        super.onDestroy();
    }
	
	// обработка нажатий кнопок на телефоне
	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
		{
	        // Only the first back event counts, not repeats from a held key.
	        if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 )
	        {
	            onBackPressed();
	        }
	        // Since onBackPressed ends the process, this line is reached only for other keys or
	        // repeated back events.
	        return super.onKeyDown( keyCode, event );
	    }
	
	@Override
	public void onBackPressed() 
	{
		SaveFields();
		Settings.Save(getApplicationContext());		
        RifleModel.SaveToFile(getApplicationContext());
        
        // System.exit ends the process at once, so no later lifecycle callbacks run and everything
        // must be saved before it.
        System.exit(0);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    
	    // The settings and about entries store typed values first, and the exit entry saves
	    // everything and ends the process like the back key.
	    switch (item.getItemId()) {
	    
	    case R.id.settings:	    	
	    	SaveFields();
	    	Intent intent = new Intent();
			intent.setClass(this, DlgSettings.class);
			startActivity(intent);	 
	        return(true);
	    
	    case R.id.about:
	    	SaveFields();
	    	intent = new Intent();
			intent.setClass(this, About.class);
			startActivity(intent);	
	    	return (true);
	        
	    case R.id.exit:
	    	SaveFields();
	    	Settings.Save(getApplicationContext());
			
			RifleModel.SaveToFile(getApplicationContext());
	    	System.exit(0);
	    }
	    return(super.onOptionsItemSelected(item));
	}
	
	@Override
	protected void onPause() {
		
		// Fields and settings are saved so the values survive if the process is killed while
		// paused; the rifle list is not saved here.
		SaveFields();
		Settings.Save(getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onResume() {		
		// ShowFields runs on every return, so changes made on other screens appear here.
		ShowFields();			
		super.onResume();
	}
	
	//перенастраиваем активность
    @Override
    public Object onRetainNonConfigurationInstance()
    {
    	// The flag is static, so it outlives this instance; returning null carries no object into
    	// the recreated activity.
    	isOrientationChanged=true;      
      	return(null);
    }

	@Override
	protected void onStop() {
		// Only Settings is written here; the input fields were already saved in onPause.
		Settings.Save(getApplicationContext());		
		super.onStop();
	}

	@Override
	public void onClick(View view) 
	{			
		Intent intent;
		// Each branch that opens another screen saves the typed distance and wind into gEngine
		// first, so that screen reads current values.
		switch (view.getId()) 
		{
			case R.id.ButtonRifle:
				SaveFields();
				intent = new Intent();
                intent.setClass(this, Rifle.class);
                startActivity(intent);						
			break;
			
			case R.id.ButtonCalculate:			
				// Calc calls SaveFields itself, so no separate save is needed.
				Calc(false);				
			break;
			
			case R.id.ButtonSlope:	
				SaveFields();
				intent = new Intent();
                intent.setClass(this, Slope.class);
                startActivity(intent);
			break;
			
			case R.id.ButtonWindDirection:	
				SaveFields();
				intent = new Intent();
                intent.setClass(this, Wind.class);
                startActivity(intent);
			break;
			
			case R.id.ButtonWeather:				
				SaveFields();
				intent = new Intent();
                intent.setClass(this, Atm.class);
                startActivity(intent);	
			break;
			
			case R.id.ButtonMilDot:	
				// The Mildot screen opens after a fresh calculation, so it reads current results
				// from gEngine.
				SaveFields();
				Calc(false);				
				intent = new Intent();
                intent.setClass(this, Mildot.class);
                startActivity(intent);		
			break;
			
			case R.id.ButtonDopInfo:	
				// The extra-info calculation runs before DopInfo opens.
				Calc(true);				
				intent = new Intent();
                intent.setClass(this, DopInfo.class);
                startActivity(intent);
			break;
			
			case R.id.ButtonTable:	
				// The results are recalculated before Table opens, so it starts from the current
				// inputs.
				Calc(false);				
				intent = new Intent();
                intent.setClass(this, Table.class);
                startActivity(intent);
			break;
			
			case R.id.ButtonSettings:	
				SaveFields();
				intent = new Intent();
                intent.setClass(this, DlgSettings.class);
                startActivity(intent);	
			break;
		}		
	}
}
