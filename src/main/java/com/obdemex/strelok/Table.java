/*
 * Builds ballistic range tables for the currently selected rifle by moving the shared gEngine
 * along a distance range and reading its result fields after each Calc(false) call. FillTable runs
 * on every resume and draws a dark HTML table in the WebView. SaveCSV and SaveHTM build a
 * semicolon-separated file and a printable HTML page, each with a parameter block and the same
 * columns, and write them into a Strelok folder on external storage. SendMail attaches whichever
 * of those files was written to a share chooser. Each sweep saves gEngine.m_Distance in
 * save_distance and writes it back afterwards. The two save methods read the Settings field that
 * FillTable assigns, so they depend on FillTable having run first.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.StrelokApplication.gEngine;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Activity for the table screen. It registers itself as the click listener of its three buttons,
 * so onClick tells them apart by view id.
 */
public class Table extends Activity implements View.OnClickListener 
{
	
	/**
	 * Shows html_table. It is assigned in onCreate, which Android runs before the onResume that
	 * first calls FillTable.
	 */
	WebView webview;
	Button btn_Close,btn_mail,btn_Settings;
    /**
     * The engine distance in effect before a sweep starts. Each sweep overwrites
     * gEngine.m_Distance row by row, and the sweep puts this value back at its end.
     */
    float save_distance=0;  
	/**
	 * Fetched from the application in FillTable only. SaveCSV and SaveHTM read it without fetching
	 * it again, so it must already be set when they run.
	 */
	SettingsClass Settings = null;
    RifleModelClass RifleModel = null;
    RifleObject cur_rifle;
    /**
     * Three text buffers: on-screen HTML, exported HTML and CSV. Each one is rebuilt from an empty
     * or fixed start on every call, so nothing from an earlier table carries over.
     */
    String html_table;
    String html_string;
    String csv_table;
    /**
     * Set by the SaveTableTo*File methods before they write. SendMail reads these fields only
     * after the matching save has returned true.
     */
    File csv_filename;
    File htm_filename;
    
	/**
	 * Renders the on-screen table. It picks the current rifle, converts its start, end and step to
	 * the engine's metre distances, builds a header row from the m_show_* flags, then adds one row
	 * per step. It loads the result into the WebView and puts back the engine distance.
	 */
	void FillTable() 
	{

        RifleModel = ((StrelokApplication)this.getApplication()).getRifles();
    	Settings = ((StrelokApplication)this.getApplication()).getSettings();
        // Saved before the branch below sets the engine's distance to the table start.
        save_distance=gEngine.m_Distance;

        int cur_rifle_num = Settings.CurrentRifle;
        // When r_array is null, cur_rifle keeps its earlier value. If it is still null, nothing is
        // built and the WebView keeps whatever it showed before.
        if (RifleModelClass.r_array!=null) cur_rifle = RifleModelClass.r_array[cur_rifle_num];	

        if (cur_rifle!=null)
        {    
        	float tc_end=0;  
        	float tc_step=0;
        	// In metric mode the rifle's range values go to the engine unchanged. Otherwise they
        	// pass through Y_TO_M, so that the engine always steps in the same units and the row
        	// labels are converted back with M_TO_Y.
        	if (Settings.Metric_units_on)
        	{
    		   gEngine.m_Distance = cur_rifle.m_StartDistance;	
    		   tc_end   = cur_rifle.m_EndDistance;
    		   tc_step  = cur_rifle.m_StepDistance;				
        	}
        	else
        	{		   	
        		gEngine.m_Distance = Converter.Y_TO_M(cur_rifle.m_StartDistance);
         		tc_end   = Converter.Y_TO_M(cur_rifle.m_EndDistance);
        		tc_step  = Converter.Y_TO_M(cur_rifle.m_StepDistance);
        	}
        	
			Resources res = getResources();
        	
		    // White text on black for the on-screen view. SaveHTM uses the reverse colours for its
		    // file.
		    html_table = "<html><body bgcolor=\"black\" text=\"white\">";
		    
		    html_table += "<table border=\"1\" bordercolor=\"#cecece\" cellpadding=\"3\" cellspacing=\"0\">\n";
		    
    	    // Counts data rows from 1. Its parity chooses each row's cell style.
    	    int cnt = 1;
            String td;
    	    
            // The distance header cell is always present. The optional columns follow in a fixed
            // order: speed, energy, time, then path in cm, MOA, mil and clicks, then wind in the
            // same four forms.
            html_table += "<td align=\"center\">";
		    if (Settings.Metric_units_on) 
		    	html_table += res.getString(R.string.distance_label);
		    else
				html_table += res.getString(R.string.distance_label_imp);
			html_table += "</td>";
    		
			if (cur_rifle.m_show_speed)
			{
				html_table += "<td align=\"center\">";
				if (Settings.Metric_units_on)
					html_table += res.getString(R.string.BulletSpeed_label);
				else
					html_table += res.getString(R.string.BulletSpeed_label_imp);
				html_table += "</td>";		    					
			}	
			if (cur_rifle.m_show_energy)
			{
				html_table += "<td align=\"center\">";
				if (Settings.Metric_units_on)
					html_table += res.getString(R.string.energy_label);
				else
					html_table += res.getString(R.string.energy_label_imp);
				html_table += "</td>";		    					
			}		
			
			if (cur_rifle.m_show_time)
			{
				html_table += "<td align=\"center\">";
				html_table += res.getString(R.string.time_label);
				html_table += "</td>";		    					
			}		
			if (cur_rifle.m_show_path_cm)
			{
				html_table += "<td align=\"center\">";
				if (Settings.Metric_units_on)
					html_table += res.getString(R.string.vert_path_cm_label);
				else
					html_table += res.getString(R.string.vert_path_cm_label_imp);
				html_table += "</td>";		    					
			}		

			if (cur_rifle.m_show_path_moa)
			{
				html_table += "<td align=\"center\">";
				html_table += res.getString(R.string.vert_path_moa_label);
				html_table += "</td>";		    					
			}		

			if (cur_rifle.m_show_path_td)
			{
				html_table += "<td align=\"center\">";
				html_table += res.getString(R.string.vert_path_mil_label);
				html_table += "</td>";		    					
			}		
			
			if (cur_rifle.m_show_path_click)
			{
				html_table += "<td align=\"center\">";
				html_table += res.getString(R.string.vert_path_clicks_label);
				html_table += "</td>";		    					
			}		
						
			if (cur_rifle.m_show_wind_cm)
			{
				html_table += "<td align=\"center\">";
				if (Settings.Metric_units_on)
					html_table += res.getString(R.string.vert_wind_cm_label);
				else
					html_table += res.getString(R.string.vert_wind_cm_label_imp);
				html_table += "</td>";		    					
			}		
			
			if (cur_rifle.m_show_wind_moa)
			{
				html_table += "<td align=\"center\">";
				html_table += res.getString(R.string.vert_wind_moa_label);
				html_table += "</td>";		    					
			}		
			if (cur_rifle.m_show_wind_td)
			{
				html_table += "<td align=\"center\">";
				html_table += res.getString(R.string.vert_wind_mil_label);
				html_table += "</td>";		    					
			}		
			if (cur_rifle.m_show_wind_click)
			{
				html_table += "<td align=\"center\">";
				html_table += res.getString(R.string.vert_wind_clicks_label);
				html_table += "</td>";		    					
			}		
			
    		// The step must be positive or this loop never ends. If the start is beyond the end,
    		// only the header is produced. The columns must match the header cells above in both
    		// order and the m_show_* conditions, or values land under the wrong titles. The steps
    		// are summed in float, so the end row is allowed a thousandth of a step of rounding.
    		while (gEngine.m_Distance <= tc_end + tc_step / 1000)
    		{            
    			// Fills ret_vel, time_flight and the path and wind fields for the current
    			// m_Distance. Every cell of this row reads those fields, so this call must come
    			// first.
    			gEngine.Calc(false);
    			html_table += "<tr>";
    			
    			// The first row has cnt 1, which is odd, so it gets the grey background. The
    			// colours then alternate: rows 1, 3 and 5 are grey, rows 2 and 4 are plain.
    			if (cnt%2==0) 
        			td = "<td align=\"center\">";
    			else 
        			td = "<td align=\"center\" bgcolor=\"#626262\">";
    			
                html_table += td;
    		    // The label is the engine distance converted back for display. An imperial range
    		    // of 100 to 300 yards in steps of 100 is stepped in metres and printed with one
    		    // decimal through M_TO_Y.
    		    if (Settings.Metric_units_on) 
    		       html_table += String.format("%.1f",gEngine.m_Distance); 
    		    else 
    		       html_table += String.format("%.1f",Converter.M_TO_Y(gEngine.m_Distance)); 
    			html_table += "</td>";
    			
    			if (cur_rifle.m_show_speed)
				{
					html_table += td;		    					
    			    if (Settings.Metric_units_on) 
    			       html_table += String.format("%.1f",gEngine.ret_vel); 
     			    else 
     			       html_table += String.format("%.1f",Converter.MS_TO_FS((float) gEngine.ret_vel)); 
    		    	html_table += "</td>";		    					
				}	
    			if (cur_rifle.m_show_energy)
				{
    		    	// Energy from the engine's bullet weight and velocity. For weight 150 and
    		    	// ret_vel 800: 150/15.43 is about 9.721, times 0.5*800*800 (320000) is about
    		    	// 3110700, and divided by 1000 gives 3110.7. Imperial mode passes this value
    		    	// through JOULES_TO_FTLBF.
    		    	Float energy = gEngine.m_BulletWeight/15.43f*(.5f*(float) gEngine.ret_vel*(float) gEngine.ret_vel)/1000.0f;
					html_table += td;		    					
    			    if (Settings.Metric_units_on) 
    			       html_table += String.format("%.1f",energy); 
     			    else 
     			       html_table += String.format("%.1f",Converter.JOULES_TO_FTLBF(energy)); 
    		    	html_table += "</td>";		    					
				}	
    			
    			if (cur_rifle.m_show_time)
				{
    		    	html_table += td;		    					
	     			// Flight time is the one column that always uses two decimals and is never
	     			// converted between unit systems.
	     			html_table += String.format("%.2f",gEngine.time_flight); 
  		    		html_table += "</td>";		    					
				}	
    			if (cur_rifle.m_show_path_cm)
				{
					html_table += td;		    					
    			    if (Settings.Metric_units_on) 
    			       html_table += String.format("%.2f",gEngine.m_dPathCm); 
     			    else 
     			       html_table += String.format("%.2f",Converter.CM_TO_INCH(gEngine.m_dPathCm)); 
    		    	html_table += "</td>";		    					
				}		
    			if (cur_rifle.m_show_path_moa)
				{
    		    	html_table += td;		    					
 			        html_table += String.format("%.2f",gEngine.m_dPathMOA); 
    		    	html_table += "</td>";		    					
				}		
    			if (cur_rifle.m_show_path_td)
				{
    		    	html_table += td;		    					
 			        html_table += String.format("%.1f",gEngine.m_dPathTD); 
    		    	html_table += "</td>";		    					
				}	
    			if (cur_rifle.m_show_path_click)
				{
					html_table += td;		    					
			        html_table += String.format("%.1f",gEngine.m_PathClick); 
		    		html_table += "</td>";		    					
				}		
                   
    			if (cur_rifle.m_show_wind_cm)
				{
    		    	html_table += td;		    					
				    if (Settings.Metric_units_on)
				      	html_table += String.format("%.1f",gEngine.m_dWindCm);
				    else
     			        html_table += String.format("%.1f",Converter.CM_TO_INCH(gEngine.m_dWindCm)); 
     			
    		    	html_table += "</td>";		    					
				}	
    			if (cur_rifle.m_show_wind_moa)
				{
    		    	html_table += td;		    					
			        html_table += String.format("%.1f",gEngine.m_dWindMOA);
    		    	html_table += "</td>";		    					
				}	
    			if (cur_rifle.m_show_wind_td)
				{
    		    	html_table += td;		    					
	     			html_table += String.format("%.2f",gEngine.m_dWindTD); 
    		    	html_table += "</td>";		    					
				}	
    			if (cur_rifle.m_show_wind_click)
				{
    		    	html_table += td;		    					
			        html_table += String.format("%.1f",gEngine.m_WindClick);
		    		html_table += "</td>";		    					
				}	
    			html_table += "</tr>";
    			
    		    // Moves to the next row. Rows are found by repeated float addition, not by start
    		    // plus cnt times step.
    		    gEngine.m_Distance+=tc_step;
    		    cnt++;
    		}		    
    		
    		html_table+="</table>";
    		html_table+="</body></html>";
    		// Puts back the distance the engine had before the sweep. The result fields still hold
    		// the last row's values until Calc runs again.
    		gEngine.m_Distance = save_distance;
    		// A null base URL and UTF-8 encoding let the localised label strings display as
    		// written.
    		webview.loadDataWithBaseURL(null, html_table, "text/html", "UTF-8", null);
				
        }
        
	}    
	/**
	 * Builds the CSV export and writes it to disk. Lines of the form "label: value;" give
	 * cartridge, rifle and current weather, then a blank line, then a header line and one line per
	 * step with the same columns as FillTable. Returns the result of the file write.
	 */
	Boolean SaveCSV() 
	{
		boolean res; 
		save_distance=gEngine.m_Distance;
        // Reads the static rifle array and Settings.CurrentRifle directly, then takes the rifle's
        // current cartridge for the parameter lines.
        cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
        CartridgeObject cur_cartridge = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];
    	
    	float tc_end = 0;
    	float tc_step = 0;
    	
    	// The same start, end and step conversion as FillTable, so the file rows match the table
    	// on screen.
    	if (Settings.Metric_units_on)
    	{
		   gEngine.m_Distance = cur_rifle.m_StartDistance;
 		   tc_end = cur_rifle.m_EndDistance;
		   tc_step = cur_rifle.m_StepDistance;
    	}
    	else
    	{		   	
    		gEngine.m_Distance = Converter.Y_TO_M(cur_rifle.m_StartDistance);
     		tc_end = Converter.Y_TO_M(cur_rifle.m_EndDistance);
    		tc_step = Converter.Y_TO_M(cur_rifle.m_StepDistance);
    	}
    	
		Resources res1 = getResources();
    	
	    csv_table = "";
	    
		// cartridge configs
    	Float bwgd = cur_cartridge.BulletWeight_gr;
    	
    	// Weight has three cases. Metric with m_convert_to_gram uses the gram label and
    	// GRAINS_TO_GRAMS rounded to 1 digit. Metric without it, and every imperial case, uses the
    	// plain label and the stored grains rounded to 0 digits.
    	if (Settings.Metric_units_on) 
    	{
    		if (Settings.m_convert_to_gram)
    	    {
    		   csv_table+=res1.getString(R.string.weight_label_gram);
    		   bwgd = gEngine.Round(Converter.GRAINS_TO_GRAMS(cur_cartridge.BulletWeight_gr),1);
    	    }	
    		else 
    		{
    		   csv_table+=res1.getString(R.string.weight_label);
      	   	   bwgd = gEngine.Round(cur_cartridge.BulletWeight_gr,0);
    		}	
    	}
		else 
        {
        	csv_table+=res1.getString(R.string.weight_label);
      	    bwgd = gEngine.Round(cur_cartridge.BulletWeight_gr,0);
        }
    	csv_table+=": ";
    	csv_table+=bwgd.toString();
    	csv_table+=";\n";

    	// Only the imperial branch converts and rounds the speed. Metric prints the stored
    	// BulletSpeed as it is, through Float.toString.
    	Float bsd = cur_cartridge.BulletSpeed;
    	if (Settings.Metric_units_on) 
    		csv_table+=res1.getString(R.string.BulletSpeed_label);
		else 
        {
        	csv_table+=res1.getString(R.string.BulletSpeed_label_imp);
        	bsd = gEngine.Round(Converter.MS_TO_FS(cur_cartridge.BulletSpeed),0);
        }
	    csv_table+=": ";
	    csv_table+=bsd.toString();
    	csv_table+=";\n";

    	// The ballistic coefficient and, below, both scope click values are written as stored,
    	// with no unit conversion. SaveHTM converts the click values by click_units.
    	csv_table+=res1.getString(R.string.bc_label);
	    csv_table+=": ";
	    csv_table+=cur_cartridge.BulletBC.toString();
    	csv_table+=";\n";

    	// Zero distance is stored in metres. Imperial mode converts it with M_TO_Y and rounds it
    	// to whole yards.
    	Float zd = cur_rifle.ZeroDistance;
    	if (Settings.Metric_units_on) 
    	   csv_table+=res1.getString(R.string.ZeroDistance_label);
    	else 
        {
    		csv_table+=res1.getString(R.string.ZeroDistance_label_imp);
        	zd = gEngine.Round(Converter.M_TO_Y(cur_rifle.ZeroDistance),0);
        }	
	    csv_table+=": ";
	    csv_table+=zd.toString();
    	csv_table+=";\n";

    	// Scope height is stored in centimetres. Imperial mode converts it with CM_TO_INCH and
    	// keeps one decimal.
    	Float shd = cur_rifle.ScopeHight;
    	if (Settings.Metric_units_on) 
    	   csv_table+=res1.getString(R.string.ScopeHeight_label);
    	else 
        {
    		csv_table+=res1.getString(R.string.ScopeHeight_label_imp);
        	shd = gEngine.Round(Converter.CM_TO_INCH(cur_rifle.ScopeHight),1);
        }
    	csv_table+=": ";
	    csv_table+=shd.toString();
    	csv_table+=";\n";
    	
    	csv_table+=res1.getString(R.string.ScopeClickVert_label);
	    csv_table+=": ";
	    csv_table+=cur_rifle.ScopeClickVert.toString();
    	csv_table+=";\n";
    	
    	csv_table+=res1.getString(R.string.ScopeClickGor_label);
	    csv_table+=": ";
	    csv_table+=cur_rifle.ScopeClickGor.toString();
    	csv_table+=";\n";
    	    	

    	// weather
    	Float altitude = gEngine.m_Altitude;
    	// The weather lines read the engine's current conditions, not the rifle's zeroing weather.
    	if (Settings.Metric_units_on) 
    	{
    		csv_table+=res1.getString(R.string.Altitude_label);
    		altitude = gEngine.Round(gEngine.m_Altitude,0);
    	}	
    	else 
        {
    		csv_table+=res1.getString(R.string.Altitude_label_imp);
        	altitude = gEngine.Round(Converter.M_TO_F(gEngine.m_Altitude),0);
        }
    	csv_table+=": ";
    	csv_table+=altitude.toString();
    	csv_table+=";\n";
    	
    	Float temp = gEngine.m_Temperature;
    	// The label comes out as the temperature string, then ", °", then C or F. At 15 degrees in
    	// metric the line reads "<label>, °C: 15.0;".
    	csv_table+=res1.getString(R.string.Temperature_str);
    	csv_table += ", °";
    	if (Settings.Metric_units_on) 
    	{	
    		csv_table += "C";
    		temp = gEngine.Round(gEngine.m_Temperature,0);
    	}	
    	else 
        {
        	csv_table += "F";
        	temp = gEngine.Round(Converter.C_TO_F(gEngine.m_Temperature),0);
        }
    	csv_table+=": ";
    	csv_table+=temp.toString();
    	csv_table+=";\n";

    	Float pressure = gEngine.m_Pressure;
		// m_convert_to_hPa is tested before the unit system, so hPa wins in both metric and
		// imperial modes. Inches of mercury, rounded to 2 digits, appear only when hPa is off and
		// imperial is on.
		if (Settings.m_convert_to_hPa)
		{	
		   pressure = gEngine.Round(Converter.MMHG_TO_HPA(gEngine.m_Pressure),0);
	  	   csv_table+=res1.getString(R.string.RiflePressure_label_hpa);
	    }
	    else if (Settings.Metric_units_on) 
		{
		   csv_table+=res1.getString(R.string.Pressure_label);
	       pressure = gEngine.Round(gEngine.m_Pressure,0);
		}
		else
	    { 
		   csv_table+=res1.getString(R.string.Pressure_label_imp);
		   pressure = gEngine.Round(Converter.MMHG_TO_INHG(gEngine.m_Pressure),2);
	    }
	    csv_table+=": ";
	    csv_table+=pressure.toString();
    	csv_table+=";\n";

    	Float wind = gEngine.m_WindSpeed;
    	if (Settings.Metric_units_on) 
    	{
    		csv_table+=res1.getString(R.string.wind_label);
    		wind = gEngine.Round(gEngine.m_WindSpeed,0);
    	}	
    	else 
        {
    		csv_table+=res1.getString(R.string.wind_label_imp);
    		wind = gEngine.Round(Converter.MS_TO_MPH(gEngine.m_WindSpeed),0);
        }
	    csv_table+=": ";
	    csv_table+=wind.toString();
    	csv_table+=";\n";

    	// Wind direction is written as the engine's m_nAbsWind, with no conversion or rounding.
    	Float winddir = gEngine.m_nAbsWind;
    	csv_table+=res1.getString(R.string.wind_direction_label);
	    csv_table+=": ";
	    csv_table+=winddir.toString();
    	csv_table+=";\n";
    	// This second newline leaves an empty line between the parameter block and the table
    	// header.
    	csv_table+="\n";
    	
		
    	if (Settings.Metric_units_on) 
    	   csv_table+=res1.getString(R.string.distance_label);
		else 
			csv_table+=res1.getString(R.string.distance_label_imp);
		// Every header and data cell ends with ';', including the last one, so each line ends with
		// a separator.
		csv_table+=";";
		
		if (cur_rifle.m_show_speed)
        {
			if (Settings.Metric_units_on)
				csv_table+=res1.getString(R.string.BulletSpeed_label);
			else
		    	csv_table+=res1.getString(R.string.BulletSpeed_label_imp);
			csv_table+=";";		    					
		}	
		if (cur_rifle.m_show_energy)
        {
			if (Settings.Metric_units_on)
				csv_table+=res1.getString(R.string.energy_label);
			else
				csv_table+=res1.getString(R.string.energy_label_imp);
			csv_table+=";";		    					
		}		
		
		if (cur_rifle.m_show_time)
        {
			csv_table+=res1.getString(R.string.time_label);
			csv_table+=";";		    					
		}		
		if (cur_rifle.m_show_path_cm)
        {
			if (Settings.Metric_units_on)
				csv_table+=res1.getString(R.string.vert_path_cm_label);
			else
				csv_table+=res1.getString(R.string.vert_path_cm_label_imp);
			csv_table+=";";		    					
		}		

		if (cur_rifle.m_show_path_moa)
        {
			csv_table+=res1.getString(R.string.vert_path_moa_label);
			csv_table+=";";		    					
		}		

		if (cur_rifle.m_show_path_td)
        {
			csv_table+=res1.getString(R.string.vert_path_mil_label);
			csv_table+=";";		    					
		}		
		
		if (cur_rifle.m_show_path_click)
        {
			csv_table+=res1.getString(R.string.vert_path_clicks_label);
			csv_table+=";";		    					
		}		
					
		if (cur_rifle.m_show_wind_cm)
        {
			if (Settings.Metric_units_on)
				csv_table+=res1.getString(R.string.vert_wind_cm_label);
			else
				csv_table+=res1.getString(R.string.vert_wind_cm_label_imp);
			csv_table+=";";		    					
		}		
		
		if (cur_rifle.m_show_wind_moa)
        {
			csv_table+=res1.getString(R.string.vert_wind_moa_label);
			csv_table+=";";		    					
		}		
		if (cur_rifle.m_show_wind_td)
        {
			csv_table+=res1.getString(R.string.vert_wind_mil_label);
			csv_table+=";";		    					
		}		
		if (cur_rifle.m_show_wind_click)
        {
			csv_table+=res1.getString(R.string.vert_wind_clicks_label);
			csv_table+=";";		    					
		}		
		
		// The same sweep and the same 1/1000-step tolerance as FillTable, so both produce the same
		// number of rows.
		while (gEngine.m_Distance <= tc_end + tc_step / 1000)
		{            
			gEngine.Calc(false);
			// Each row begins with a newline. That newline also ends the header line, and the file
			// ends without a trailing newline.
			csv_table+="\n";
	        if (Settings.Metric_units_on) 
	        	csv_table+= String.format("%.1f",gEngine.m_Distance);
	        else 
	        	csv_table+= String.format("%.1f",Converter.M_TO_Y(gEngine.m_Distance)); 
	        csv_table+=";";
    		    if (cur_rifle.m_show_speed)
            {
    		    	if (Settings.Metric_units_on)
	 	               csv_table+= String.format("%.1f",gEngine.ret_vel);
	 	            else
	 	               csv_table+= String.format("%.1f",Converter.MS_TO_FS((float) gEngine.ret_vel));
	 	           csv_table+=";";				
			}	
    			if (cur_rifle.m_show_energy)
            {
	    		// The same energy formula as FillTable, recomputed per row from the engine's
	    		// weight and this row's ret_vel.
	    		Float energy = gEngine.m_BulletWeight/15.43f*(.5f*(float) gEngine.ret_vel*(float) gEngine.ret_vel)/1000.0f;
   			        if (Settings.Metric_units_on) 
			            csv_table+= String.format("%.1f",energy);
			    		else
							csv_table+= String.format("%.1f",Converter.JOULES_TO_FTLBF(energy));
			    		csv_table+=";";				
					}	
    			
        	    if (cur_rifle.m_show_time)
	        {
        	    csv_table+= String.format("%.2f",gEngine.time_flight);
        	    csv_table+=";";
				}	
    			if (cur_rifle.m_show_path_cm)
            {
		        if (Settings.Metric_units_on) 
		            csv_table+= String.format("%.2f",gEngine.m_dPathCm);
		        else
					csv_table+= String.format("%.2f",Converter.CM_TO_INCH(gEngine.m_dPathCm));
     			csv_table+=";";				
    		}		
    			if (cur_rifle.m_show_path_moa)
            {
				csv_table+= String.format("%.2f",gEngine.m_dPathMOA);			
				csv_table+=";";				
			}		
    			if (cur_rifle.m_show_path_td)
            {
				csv_table+= String.format("%.1f",gEngine.m_dPathTD);
				csv_table+=";";				
			}	

    			if (cur_rifle.m_show_path_click)
            {
				csv_table+= String.format("%.1f",gEngine.m_PathClick);
				csv_table+=";";				
			}		
                   
    		    if (cur_rifle.m_show_wind_cm)
    		    {
    			    if (Settings.Metric_units_on)
    			    	csv_table+=String.format("%.1f",gEngine.m_dWindCm);
    			    else
        			    csv_table+= String.format("%.1f",Converter.CM_TO_INCH(gEngine.m_dWindCm));
    			    csv_table+=";";				
			}	
    			if (cur_rifle.m_show_wind_moa)
            {
			        csv_table+= String.format("%.1f",gEngine.m_dWindMOA);
			        csv_table+=";";				
			}	
    			if (cur_rifle.m_show_wind_td)
            {
				csv_table+= String.format("%.2f",gEngine.m_dWindTD);
				csv_table+=";";				
			}		
    			if (cur_rifle.m_show_wind_click)
            {
			        csv_table+= String.format("%.1f",gEngine.m_WindClick);
					csv_table+=";";				
			}	
		    gEngine.m_Distance+=tc_step;
		}		    
    	// Puts back the engine distance before the file is written.
    	gEngine.m_Distance = save_distance;
    	
    	// csv_table keeps the built text whether or not the write succeeds. Only the returned flag
    	// tells SendMail whether to attach the file.
    	res = SaveTableToCSVFile();
    	
    	return res;
    	
	}
	/**
	 * Builds the printable HTML export. It has a top table with one row of three cells (cartridge,
	 * rifle with zeroing weather, current weather) and a results table with the same columns and
	 * sweep as FillTable. The page is then written to disk, and the method returns the result of
	 * that write.
	 */
	Boolean SaveHTM() 
	{
		boolean res; 
		save_distance=gEngine.m_Distance;
        cur_rifle = RifleModelClass.r_array[Settings.CurrentRifle];
        CartridgeObject cur_cartridge = cur_rifle.cartridges_array[cur_rifle.CurrentCartridge];
    	
    	float tc_end = 0;
    	float tc_step = 0;
    	
    	if (Settings.Metric_units_on)
    	{
		   gEngine.m_Distance = cur_rifle.m_StartDistance;
 		   tc_end = cur_rifle.m_EndDistance;
		   tc_step = cur_rifle.m_StepDistance;
    	}
    	else
    	{		   	
    		gEngine.m_Distance = Converter.Y_TO_M(cur_rifle.m_StartDistance);
     		tc_end = Converter.Y_TO_M(cur_rifle.m_EndDistance);
    		tc_step = Converter.Y_TO_M(cur_rifle.m_StepDistance);
    	}
    	
		Resources res1 = getResources();
    	
	    html_string = "";

	    html_string +="<html><title>Strelok ballistic table</title>\n";
	    // Declares UTF-8, which matches the encoding SaveTableToHTMFile writes with.
	    html_string +="<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n";
	    html_string +="<body bgcolor=\"white\" text=\"black\" link=\"blue\" vlink=\"blue\" alink=\"blue\">\n";
	    html_string +="<table border=\"1\" bordercolor=\"#cecece\" cellpadding=\"16\" cellspacing=\"0\" width=100%>\n";
	    
	    html_string +="<tr>\n";
	    
	    // cartridge configs
	    html_string +="<td valign=\"top\">\n";
	    html_string +="<p>";
    	Float angle = gEngine.m_SlopeAngle;
    	// With m_convert_to_cos the slope is shown as the cosine of the angle in degrees, rounded
    	// to 3 digits; 30 degrees gives about 0.866. Otherwise the angle is rounded to whole
    	// degrees.
    	if (Settings.m_convert_to_cos)
    	{	
    	   angle = gEngine.Round((float) Math.cos(gEngine.m_SlopeAngle*Math.PI/180),3);	
    	   html_string+=res1.getString(R.string.slope_label_cos);
    	}		
    	else 
		{
    	   html_string+=res1.getString(R.string.slope_label);
		   angle = gEngine.Round(gEngine.m_SlopeAngle,0);
		}
	    html_string+=": ";
	    html_string+=angle.toString();
    	html_string+="</p>\n";   
    	html_string+="<p><font color=\"red\">";    	
	    html_string+=res1.getString(R.string.cartridge_label);
	    html_string+=": ";
        html_string+=cur_cartridge.CartridgeName;
    	html_string+="</font></p>\n";

    	html_string+="<p>";    	
    	Float bwgd = cur_cartridge.BulletWeight_gr;
    	
    	if (Settings.Metric_units_on) 
    	{
    		if (Settings.m_convert_to_gram)
    	    {
    		   html_string+=res1.getString(R.string.weight_label_gram);
    		   bwgd = gEngine.Round(Converter.GRAINS_TO_GRAMS(cur_cartridge.BulletWeight_gr),1);
    	    }	
    		else 
    		{
    		   html_string+=res1.getString(R.string.weight_label);
      	   	   bwgd = gEngine.Round(cur_cartridge.BulletWeight_gr,0);
    		}	
    	}
		else 
        {
        	html_string+=res1.getString(R.string.weight_label);
      	    bwgd = gEngine.Round(cur_cartridge.BulletWeight_gr,0);
        }
    	html_string+=": ";
    	html_string+=bwgd.toString();
    	html_string+="</p>\n";
	    
    	html_string+="<p>";    	
    	Float bsd = cur_cartridge.BulletSpeed;
    	if (Settings.Metric_units_on) 
    		html_string+=res1.getString(R.string.BulletSpeed_label);
		else 
        {
        	html_string+=res1.getString(R.string.BulletSpeed_label_imp);
        	bsd = gEngine.Round(Converter.MS_TO_FS(cur_cartridge.BulletSpeed),0);
        }
	    html_string+=": ";
	    html_string+=bsd.toString();
 	    // The non-breaking spaces indent the temperature and coefficient lines under the speed
 	    // inside the same paragraph.
 	    html_string+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";	    
    	Float temp_speed = cur_cartridge.BulletTemperature;
    	html_string+=res1.getString(R.string.AtTemperature_str);
    	html_string += ", &deg;";
    	if (Settings.Metric_units_on) 
    	{	
    		html_string += "C";
    		temp_speed = gEngine.Round(cur_cartridge.BulletTemperature,0);
    	}	
    	else 
        {
        	html_string += "F";
        	temp_speed = gEngine.Round(Converter.C_TO_F(cur_cartridge.BulletTemperature),0);
        }
	    html_string+=": ";
	    html_string+=temp_speed.toString();
 	    html_string+="<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";	    
    	html_string+=res1.getString(R.string.BulletTemperatureCoefficient);
	    html_string+=": ";
	    // Metric shows TempModifyer as stored. Imperial converts it with C_TO_F_UNIT and rounds it
	    // to 1 digit.
	    html_string+=Settings.Metric_units_on ? cur_cartridge.TempModifyer : gEngine.Round(Converter.C_TO_F_UNIT(cur_cartridge.TempModifyer), 1);
    	html_string+="</p>\n";

    	html_string+=res1.getString(R.string.bc_label);
	    html_string+=": ";
	    html_string+=cur_cartridge.BulletBC.toString();
    	html_string+="</p>\n";
    	
    	// end cartridge configs
    	html_string+="</td>\n";

    	//rifle configs
	    html_string+="<td valign=\"top\">\n";
	    html_string+="<p><font color=\"red\">";
	    html_string+=res1.getString(R.string.rifle_label);
	    html_string+=": ";
        html_string+=cur_rifle.RifleName;
    	html_string+="</font></p>\n";

    	html_string+="<p>";    	
    	Float zd = cur_rifle.ZeroDistance;
    	if (Settings.Metric_units_on) 
    	   html_string+=res1.getString(R.string.ZeroDistance_label);
    	else 
        {
    		html_string+=res1.getString(R.string.ZeroDistance_label_imp);
        	zd = gEngine.Round(Converter.M_TO_Y(cur_rifle.ZeroDistance),0);
        }	
	    html_string+=": ";
	    html_string+=zd.toString();
    	html_string+="</p>\n";
	    
    	html_string+="<p>";    	
    	Float shd = cur_rifle.ScopeHight;
    	if (Settings.Metric_units_on) 
    	   html_string+=res1.getString(R.string.ScopeHeight_label);
    	else 
        {
    		html_string+=res1.getString(R.string.ScopeHeight_label_imp);
        	shd = gEngine.Round(Converter.CM_TO_INCH(cur_rifle.ScopeHight),1);
        }
    	html_string+=": ";
	    html_string+=shd.toString();
    	html_string+="</p>\n";
    	
		// The defaults give the MOA labels, the stored values and a suffix holding the stored
		// value with the MOA label. With click_units outside 0 to 3, that suffix follows the
		// unchanged value.
		Float vert_click_value = cur_rifle.ScopeClickVert;
		Float gor_click_value = cur_rifle.ScopeClickGor;
		String vert_click_str = res1.getString(R.string.ScopeClickVert_label);
		String gor_click_str  = res1.getString(R.string.ScopeClickGor_label);
		String vert_click_label_add = String.format(" (%.2f %s)",cur_rifle.ScopeClickVert,res1.getString(R.string.MOA_label));
		String gor_click_label_add = String.format(" (%.2f %s)",cur_rifle.ScopeClickGor,res1.getString(R.string.MOA_label));
	     			 
		// Case 0 keeps the stored values and drops the suffix. Cases 1 to 3 show the value
		// converted to mil (4 digits), inches (3 digits) or cm (3 digits), with the unit label to
		// match, and keep the MOA suffix. A vertical click of 0.25 in case 1 shows the mil value
		// followed by "(0.25 <MOA label>)".
		switch (cur_rifle.click_units)
		{
	         case 0:
			 {
				 vert_click_label_add = "";
		         gor_click_label_add  = "";
			 }
			 break;
			 case 1:{
				vert_click_value = gEngine.Round(Converter.MOA_TO_MIL(cur_rifle.ScopeClickVert),4);
 		 	    vert_click_str = res1.getString(R.string.ScopeClickVert_label_mil);
		     	gor_click_value = gEngine.Round(Converter.MOA_TO_MIL(cur_rifle.ScopeClickGor),4);
		     	gor_click_str  = res1.getString(R.string.ScopeClickGor_label_mil);
		     	}
		     	break;
			 case 2:{
			     vert_click_value = gEngine.Round(Converter.MOA_TO_INCHES(cur_rifle.ScopeClickVert),3);
 		 	    vert_click_str = res1.getString(R.string.ScopeClickVert_label_inch);
		     	gor_click_value = gEngine.Round(Converter.MOA_TO_INCHES(cur_rifle.ScopeClickGor),3);
		     	gor_click_str  = res1.getString(R.string.ScopeClickGor_label_inch);
		     	}
		     	break;
			 case 3:{
				vert_click_value = gEngine.Round(Converter.MOA_TO_CM(cur_rifle.ScopeClickVert),3);
 		 	    vert_click_str = res1.getString(R.string.ScopeClickVert_label_cm);
		     	gor_click_value = gEngine.Round(Converter.MOA_TO_CM(cur_rifle.ScopeClickGor),3);
		     	gor_click_str  = res1.getString(R.string.ScopeClickGor_label_cm);
		     	}
		     	break;
		     			 
		}	 
	     	
    	html_string+="<p>";    	
	    html_string+=vert_click_str;
	    html_string+=": ";
        html_string+=vert_click_value.toString();
        html_string+=vert_click_label_add; 
    	html_string+="</p>\n";

    	html_string+="<p>";    	
	    html_string+=gor_click_str;
	    html_string+=": ";
        html_string+=gor_click_value.toString();
        html_string+=gor_click_label_add; 
    	html_string+="</p>\n";
    	
    	// When same_atm is set, only a note is printed. Otherwise the rifle's own zeroing
    	// altitude, temperature and pressure follow in green, with the same unit rules as the
    	// current-weather cell.
    	if (cur_rifle.same_atm)
    	{

    		html_string += "<p>";
        	html_string+=res1.getString(R.string.ZeroingWeatherOffKey);
    		html_string += "</p>\n";
    	}	
    	else
        {    		
       	    html_string += "<p><font color=\"green\">";
       	    html_string+=res1.getString(R.string.ZeroingWeatherOnKey);
    		html_string += "</font></p>\n";
       		html_string += "<p><font color=\"green\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        	Float altitude = cur_rifle.Altitude;
        	if (Settings.Metric_units_on) 
        	{
        		html_string+=res1.getString(R.string.Altitude_label);
        		altitude = gEngine.Round(cur_rifle.Altitude,0);
        	}	
        	else 
            {
        		html_string+=res1.getString(R.string.Altitude_label_imp);
            	altitude = gEngine.Round(Converter.M_TO_F(cur_rifle.Altitude),0);
            }
        	html_string+=": ";
        	html_string+=altitude.toString();
    		html_string += "</font></p>\n";
       		html_string += "<p><font color=\"green\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        	Float temp = cur_rifle.Temperature;
        	html_string+=res1.getString(R.string.Temperature_str);
        	html_string += ", &deg;";
        	if (Settings.Metric_units_on) 
        	{	
        		html_string += "C";
        		temp = gEngine.Round(cur_rifle.Temperature,0);
        	}	
        	else 
            {
            	html_string += "F";
            	temp = gEngine.Round(Converter.C_TO_F(cur_rifle.Temperature),0);
            }
        	html_string+=": ";
        	html_string+=temp.toString();
    		html_string += "</font></p>\n";
       		html_string += "<p><font color=\"green\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        	Float pressure = cur_rifle.Pressure;
    	    if (Settings.m_convert_to_hPa)
    	    {	
    		   pressure = gEngine.Round(Converter.MMHG_TO_HPA(cur_rifle.Pressure),0);
    	  	   html_string+=res1.getString(R.string.RiflePressure_label_hpa);
    	    }
    	    else if (Settings.Metric_units_on) 
    		{
    		   html_string+=res1.getString(R.string.Pressure_label);
    	       pressure = gEngine.Round(cur_rifle.Pressure,0);
    		}
    		else
    	    { 
    		   html_string+=res1.getString(R.string.Pressure_label_imp);
    		   pressure = gEngine.Round(Converter.MMHG_TO_INHG(cur_rifle.Pressure),2);
    	    }
    	    html_string+=": ";
    	    html_string+=pressure.toString();
    		html_string += "</font></p>\n";
    	}  
    	html_string += "</td>\n";        
    	
    	//wind and weather
    	
    	html_string += "<td valign=\"top\">\n";
        html_string += "<p><font color=\"red\">";
    	html_string+=res1.getString(R.string.weather_label);
        html_string += "</font></p>\n";
   		html_string += "<p>";
    	// The third cell repeats the engine's current weather, with the same conversions as
    	// SaveCSV.
    	Float altitude = gEngine.m_Altitude;
    	if (Settings.Metric_units_on) 
    	{
    		html_string+=res1.getString(R.string.Altitude_label);
    		altitude = gEngine.Round(gEngine.m_Altitude,0);
    	}	
    	else 
        {
    		html_string+=res1.getString(R.string.Altitude_label_imp);
        	altitude = gEngine.Round(Converter.M_TO_F(gEngine.m_Altitude),0);
        }
    	html_string+=": ";
    	html_string+=altitude.toString();
        html_string += "</p>\n";
   		html_string += "<p>";
    	Float temp = gEngine.m_Temperature;
    	html_string+=res1.getString(R.string.Temperature_str);
    	html_string += ", &deg;";
    	if (Settings.Metric_units_on) 
    	{	
    		html_string += "C";
    		temp = gEngine.Round(gEngine.m_Temperature,0);
    	}	
    	else 
        {
        	html_string += "F";
        	temp = gEngine.Round(Converter.C_TO_F(gEngine.m_Temperature),0);
        }
    	html_string+=": ";
    	html_string+=temp.toString();
        html_string += "</p>\n";
    	html_string += "<p>";
    	Float pressure = gEngine.m_Pressure;
		if (Settings.m_convert_to_hPa)
		{	
		   pressure = gEngine.Round(Converter.MMHG_TO_HPA(gEngine.m_Pressure),0);
	  	   html_string+=res1.getString(R.string.RiflePressure_label_hpa);
	    }
	    else if (Settings.Metric_units_on) 
		{
		   html_string+=res1.getString(R.string.Pressure_label);
	       pressure = gEngine.Round(gEngine.m_Pressure,0);
		}
		else
	    { 
		   html_string+=res1.getString(R.string.Pressure_label_imp);
		   pressure = gEngine.Round(Converter.MMHG_TO_INHG(gEngine.m_Pressure),2);
	    }
	    html_string+=": ";
	    html_string+=pressure.toString();
	    html_string += "</p>\n";

	    html_string += "<p>";
    	Float wind = gEngine.m_WindSpeed;
    	if (Settings.Metric_units_on) 
    	{
    		html_string+=res1.getString(R.string.wind_label);
    		wind = gEngine.Round(gEngine.m_WindSpeed,0);
    	}	
    	else 
        {
    		html_string+=res1.getString(R.string.wind_label_imp);
    		wind = gEngine.Round(Converter.MS_TO_MPH(gEngine.m_WindSpeed),0);
        }
	    html_string+=": ";
	    html_string+=wind.toString();
	    html_string += "</p>\n";   
   		html_string += "<p>";
    	Float winddir = gEngine.m_nAbsWind;
    	html_string+=res1.getString(R.string.wind_direction_label);
	    html_string+=": ";
	    html_string+=winddir.toString();
	    html_string += "</p>\n";
	    
	    // Closes the single row that holds the three parameter cells.
	    html_string += "</tr>\n";
	    html_string +="</table><p></p>";

	    // The results table. Each cell opens on a new source line, which makes the saved file
	    // easier to read and does not change the layout.
	    html_string +="<table border=\"1\" bordercolor=\"#cecece\" cellpadding=\"3\" cellspacing=\"0\">\n";
	    
    	String td;
        html_string += "\n<td align=\"center\">";
		if (Settings.Metric_units_on) 
			html_string += res1.getString(R.string.distance_label);
		else
			html_string += res1.getString(R.string.distance_label_imp);
		html_string += "</td>";
		
		if (cur_rifle.m_show_speed)
        {
			html_string += "\n<td align=\"center\">";
			if (Settings.Metric_units_on)
				html_string += res1.getString(R.string.BulletSpeed_label);
			else
				html_string += res1.getString(R.string.BulletSpeed_label_imp);
			html_string += "</td>";		    					
		}	
		if (cur_rifle.m_show_energy)
        {
			html_string += "\n<td align=\"center\">";
			if (Settings.Metric_units_on)
				html_string += res1.getString(R.string.energy_label);
			else
				html_string += res1.getString(R.string.energy_label_imp);
			html_string += "</td>";		    					
		}		
		
		if (cur_rifle.m_show_time)
        {
			html_string += "\n<td align=\"center\">";
			html_string += res1.getString(R.string.time_label);
			html_string += "</td>";		    					
		}		
		if (cur_rifle.m_show_path_cm)
        {
			html_string += "\n<td align=\"center\">";
			if (Settings.Metric_units_on)
				html_string += res1.getString(R.string.vert_path_cm_label);
			else
				html_string += res1.getString(R.string.vert_path_cm_label_imp);
			html_string += "</td>";		    					
		}		

		if (cur_rifle.m_show_path_moa)
        {
			html_string += "\n<td align=\"center\">";
			html_string += res1.getString(R.string.vert_path_moa_label);
			html_string += "</td>";		    					
		}		

		if (cur_rifle.m_show_path_td)
        {
			html_string += "\n<td align=\"center\">";
			html_string += res1.getString(R.string.vert_path_mil_label);
			html_string += "</td>";		    					
		}		
		
		if (cur_rifle.m_show_path_click)
        {
			html_string += "\n<td align=\"center\">";
			html_string += res1.getString(R.string.vert_path_clicks_label);
			html_string += "</td>";		    					
		}		
					
		if (cur_rifle.m_show_wind_cm)
        {
			html_string += "\n<td align=\"center\">";
			if (Settings.Metric_units_on)
			    html_string += res1.getString(R.string.vert_wind_cm_label);
			else
				html_string += res1.getString(R.string.vert_wind_cm_label_imp);
			html_string += "</td>";		    					
		}		
		
		if (cur_rifle.m_show_wind_moa)
        {
			html_string += "\n<td align=\"center\">";
			html_string += res1.getString(R.string.vert_wind_moa_label);
			html_string += "</td>";		    					
		}		
		if (cur_rifle.m_show_wind_td)
        {
			html_string += "\n<td align=\"center\">";
			html_string += res1.getString(R.string.vert_wind_mil_label);
			html_string += "</td>";		    					
		}		
		if (cur_rifle.m_show_wind_click)
        {
			html_string += "\n<td align=\"center\">";
			html_string += res1.getString(R.string.vert_wind_clicks_label);
			html_string += "</td>";		    					
		}		
		
		int cnt = 1;
		while (gEngine.m_Distance <= tc_end + tc_step / 1000)
		{            
			gEngine.Calc(false);
			html_string += "<tr>";
			
			// The same odd-row striping as FillTable, with a light grey that suits the white page.
			if (cnt%2==0) 
	  		  	td = "\n<td align=\"center\">";
			else 
	  	 	 	td = "\n<td align=\"center\" bgcolor=\"#e4e4e4\">";
			
	        html_string += td;
		    if (Settings.Metric_units_on) 
		       html_string += String.format("%.1f",gEngine.m_Distance); 
		    else 
		       html_string += String.format("%.1f",Converter.M_TO_Y(gEngine.m_Distance)); 
			html_string += "</td>";
			
			if (cur_rifle.m_show_speed)
	        {
				html_string += td;		    					
			    if (Settings.Metric_units_on) 
			       html_string += String.format("%.1f",gEngine.ret_vel); 
 			    else 
 			       html_string += String.format("%.1f",Converter.MS_TO_FS((float) gEngine.ret_vel)); 
		    	html_string += "</td>";		    					
			}	
			if (cur_rifle.m_show_energy)
	        {
		    	Float energy = gEngine.m_BulletWeight/15.43f*(.5f*(float) gEngine.ret_vel*(float) gEngine.ret_vel)/1000.0f;
				html_string += td;		    					
			    if (Settings.Metric_units_on) 
			       html_string += String.format("%.1f",energy); 
 			    else 
 			       html_string += String.format("%.1f",Converter.JOULES_TO_FTLBF(energy)); 
		    	html_string += "</td>";		    					
			}	
			if (cur_rifle.m_show_time)
	        {
		    	html_string += td;		    					
 			    html_string += String.format("%.2f",gEngine.time_flight); 
    			    html_string += "</td>";		    					
			}			
			if (cur_rifle.m_show_path_cm)
	        {
				html_string += td;		    					
			    if (Settings.Metric_units_on) 
			       html_string += String.format("%.2f",gEngine.m_dPathCm); 
 			    else 
 			       html_string += String.format("%.2f",Converter.CM_TO_INCH(gEngine.m_dPathCm)); 
		    	html_string += "</td>";		    					
			}		
			if (cur_rifle.m_show_path_moa)
	        {
		    	html_string += td;		    					
			        html_string += String.format("%.2f",gEngine.m_dPathMOA); 
		    	html_string += "</td>";		    					
			}		
			if (cur_rifle.m_show_path_td)
	        {
		    	html_string += td;		    					
			        html_string += String.format("%.1f",gEngine.m_dPathTD); 
		    	html_string += "</td>";		    					
			}	
			if (cur_rifle.m_show_path_click)
	        {
				html_string += td;		    					
			        html_string += String.format("%.1f",gEngine.m_PathClick); 
		    		html_string += "</td>";		    					
			}		
                
		    		
			if (cur_rifle.m_show_wind_cm)
	        {
		    	html_string += td;		    					
			    if (Settings.Metric_units_on)
			      	html_string += String.format("%.1f",gEngine.m_dWindCm);
			    else
			        html_string += String.format("%.1f",Converter.CM_TO_INCH(gEngine.m_dWindCm)); 
			
		    	html_string += "</td>";		    					
			}	
			if (cur_rifle.m_show_wind_moa)
	        {
		    	html_string += td;		    					
	        html_string += String.format("%.1f",gEngine.m_dWindMOA);
		    	html_string += "</td>";		    					
			}	
			if (cur_rifle.m_show_wind_td)
	        {
		    	html_string += td;		    					
 			    html_string += String.format("%.2f",gEngine.m_dWindTD); 
		    	html_string += "</td>";		    					
			}	
			if (cur_rifle.m_show_wind_click)
	        {
		    	html_string += td;		    					
	        html_string += String.format("%.1f",gEngine.m_WindClick);
	    		html_string += "</td>";		    					
			}		
			
			html_string += "</tr>";
			
		    cnt++;
		    gEngine.m_Distance+=tc_step;
		}		    

		html_string += "</table>\n";
		html_string += "<p></p>\n";
		html_string += "<a href=http://www.ballistics.example/android/>http://www.ballistics.example/android/</a>\n";
		html_string += "</body></html>";

		// Puts back the engine distance before writing, just as SaveCSV does.
		gEngine.m_Distance = save_distance;
    	
    	res = SaveTableToHTMFile();
    	
    	return res;
    	
    	
	}	
	
	/**
	 * Writes csv_table to Strelok/table.csv on external storage. It returns false when the storage
	 * is not mounted or an IOException occurs, and true after a complete write.
	 */
	boolean SaveTableToCSVFile() {
		String state = Environment.getExternalStorageState();

		// Checked before any file work, so an unmounted card gives false without touching the file
		// system.
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return false;
		}
		try {
			File root = Environment.getExternalStorageDirectory();

            // mkdir creates only this one folder under the storage root. Once the folder exists
            // the call has no effect and the write goes ahead.
            File dir = new File (root.getAbsolutePath() + "/Strelok");
            dir.mkdir();

			// The name is fixed, so each export replaces the previous file.
			csv_filename = new File(dir, "table.csv");

			// The file stream is closed however the write ends.
			try (FileOutputStream fOutStream = new FileOutputStream(csv_filename)) {
				// UTF-8 byte order mark
				fOutStream.write(239);
				// All three marker bytes go straight to the raw stream before the writer exists,
				// so they come first in the file and are not re-encoded.
				fOutStream.write(187);
				fOutStream.write(191);
				OutputStreamWriter oStreamWriter = new OutputStreamWriter(fOutStream, "utf8");
				oStreamWriter.write(csv_table);
				// Closing the writer flushes its buffered text into the file before the enclosing
				// block closes the stream.
				oStreamWriter.close();
			}

		}
		catch (IOException e) {
			// Any write failure ends up here as false, and SendMail then leaves the CSV out.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Writes html_string to Strelok/table.htm with the same storage check and folder handling as
	 * the CSV writer, but with no leading marker bytes.
	 */
	boolean SaveTableToHTMFile() {
		String state = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return false;
		}
		try {
			File root = Environment.getExternalStorageDirectory();

            File dir = new File (root.getAbsolutePath() + "/Strelok");
            dir.mkdir();

			htm_filename = new File(dir, "table.htm");

			// Closing the writer at the end of this block flushes the text and closes the file
			// stream, whether the write succeeds or throws.
			try (OutputStreamWriter oStreamWriter = new OutputStreamWriter(new FileOutputStream(htm_filename), "utf8")) {
				oStreamWriter.write(html_string);
			}

		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Shares the exported tables through a chooser. Each export is built and written in turn, and
	 * only the files that were written are attached.
	 */
	void SendMail() {

		// ACTION_SEND_MULTIPLE lets a single intent carry both files as an EXTRA_STREAM list.
		Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
		email.setType("text/plain");
		email.putExtra(Intent.EXTRA_SUBJECT, "Strelok ballistic table");

		ArrayList<Uri> uris = new ArrayList<Uri>();

		// The two saves are independent, so a failed CSV write does not prevent the HTML export
		// from being tried.
		if (SaveCSV()) {
			uris.add(Uri.fromFile(csv_filename));
		}
		if (SaveHTM()) {
			uris.add(Uri.fromFile(htm_filename));
		}

		// With no files written, the message carries only the subject line as body text and no
		// attachment list.
		if (uris.isEmpty()) {
			email.putExtra(Intent.EXTRA_TEXT, "Strelok ballistic table\n");
		}
		else {
			email.putExtra(Intent.EXTRA_TEXT, "Strelok ballistic table\n\n");
			email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}

		startActivity(Intent.createChooser(email, "Email:"));
	}

	/**
	 * Handles the three buttons by view id. Ids it does not know are ignored.
	 */
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		    case R.id.ButtonOK:
		    	// The sweeps leave the engine's outputs at the last table row. Recomputing at the
		    	// restored distance brings them back in line before the screen closes.
		    	gEngine.Calc(false);
		    	finish();
		    	break;
		    case R.id.ButtonSettings:
		    {
                // Opens TableSettings. On return, onResume runs FillTable again, so column changes
                // show at once.
                Intent settingsActivity = new Intent();
                settingsActivity.setClass(Table.this, TableSettings.class);
                startActivity(settingsActivity);
		    }	
		    break;
		    case R.id.ButtonMail:
		    {
		    	SendMail();
		    }	
		    break;
		    default:
		    	break;	
		}
		return;
		
	}
	/**
	 * Inflates the layout and binds the WebView and buttons. The table itself is filled in
	 * onResume, which follows this method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table);
		
		
		webview = (WebView) findViewById(R.id.webview);
		
		btn_Close = (Button) findViewById(R.id.ButtonOK);
		btn_Close.setOnClickListener(this);
		btn_mail = (Button) findViewById(R.id.ButtonMail);
		btn_mail.setOnClickListener(this);
		btn_Settings = (Button) findViewById(R.id.ButtonSettings);
		btn_Settings.setOnClickListener(this);
        // Also set at the start of every sweep, so this value only covers the time before the
        // first FillTable.
        save_distance=gEngine.m_Distance;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates send_menu, whose send_email item onOptionsItemSelected routes to SendMail.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.send_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event)
	{
		// A first Back press closes the screen at once. Repeats from a held key fall through to
		// the default handling.
		if (iKeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();
			return true;

		}

		return super.onKeyDown(iKeyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// send_email starts the same sharing path as the mail button. Other items go to the
		// default handling.
		switch (item.getItemId()) {
			case R.id.send_email:
				SendMail();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * FillTable runs on every resume, both the first display and the return from TableSettings, so
	 * the table always reflects the current rifle and flags.
	 */
	protected void onResume()
	{
		super.onResume();
    	FillTable();
	}	
	
	
	
}
