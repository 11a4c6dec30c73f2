/*
 * Displays a chosen reticle in a MildotDraw view and lets the user pick it from a spinner, close
 * the screen, open the AutoComplete screen, or send the reticle image by email. onResume loads the
 * current rifle from the application's rifle model and moves the spinner to that rifle's stored
 * reticle index. Picking another entry writes the index back to the rifle and redraws the view.
 * SendMail first calls SaveReticleToFile, which renders the view to a JPEG on external storage and
 * leaves its path in jpg_filename for the attachment. Both the spinner position and the stored
 * reticle number index the Marks array.
 */
package com.obdemex.strelok;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mildot extends Activity implements View.OnClickListener  {

	RifleModelClass RifleModel = null;
	SettingsClass Settings = null;
	MildotDraw _mildotdraw;
	/**
	 * Null until onResume finds a rifle array; while it is null, spinner choices are not stored
	 * anywhere.
	 */
	RifleObject cur_rifle;

	Button btn_Close;
	Button btn_mail;
	Button btn_Search;

	Spinner spinnerMark;
	/**
	 * Set by SaveReticleToFile and read by SendMail right after a successful save to build the
	 * attachment URI.
	 */
	File jpg_filename;

	/**
	 * Reticle names in the order the spinner lists them. A rifle's Reticle value is a position in
	 * this array, so inserting or reordering entries changes which reticle each stored rifle
	 * shows. The names also form the saved image file name and the mail subject.
	 */
	public static String[] Marks = {

			"MilDot (USMC)", "NP-R2, Nightforce", "TMR, Leupold",
			"NP-R1, Nightforce", "Ballistic Mildot, Burris",
			"XTR Ballistic Mildot, Burris", "MLR, Nightforce",
			"SPR, Leupold",

			"4D, C2.5-10x50, Kahles", "4D, C3-12x56, Kahles",
			"Ballistic Plex, 3-9x, 4.5-14x Burris", "BDC Standard, Nikon",
			"LR Duplex, Leupold", "BDC 600, Nikon",

			"EBR-1 MOA f1, 6x-24x Vortex", "Mil-DotBar 0.5 Mil, Millet",
			"P4L, Schmidt&Bender", "MTR-1, March", "BR, Swarovski",

			"PSO-1, Russia", "BDC Predator, Nikon", "A1Optic",
			"Ballistic, Bushnell", "MP-8 Dot, IOR", "Gen 2 MilDot, Premier Reticles",
    "Varmint Hunter's, Leupold", "Accu-Range, Redfield",
    "Cabelas Alaskan Guide", "EBR-1 MRAD f1, 6x-24x Vortex",
    "Dead-Hold BDC dots, Vortex", "MP20, Falcon",

    "EBR-1 MRAD s1, 4x-16x Vortex", "EBR-1 MOA s1, 4x-16x Vortex",
    "Enhanced Mildot, Falcon", "Rapid Z 1000, Zeiss",

    "Mil-DotBar 1 Mil, Millet", "Smart Reticle, Simmons",
    "NP-1RR, Nightforce", "6-dots MilDot,CenterPoint", "Rapid Z 5, Zeiss",

    "TDS-4, Swarovski", "Boone and Crockett, Leupold",
    "Ballistic 2.5-10x42, Leica", "Ballistic 3.5-14x42, Leica",

    "Rapid Z 7, Zeiss", "9-dots MilDot, CenterPoint",
    "Gen 2 XR, Premier Reticles", "Velocity 1000 LV5, Nightforce",

    "MSR, MakSnipe", "BDA, 2.5-10x48 Docter", "BDA, 3-12x56 Docter",
    "LRMOA, Sightron",

    "LRX, Nikko Stirling", "SS1-4 Donut, SWFA", "618-V2, Shepherd",
    "Mil-Quad, SWFA",

    "NP-2DD, Nightforce", "Rapid Z 600, Zeiss", "MCZ, Delta",
    "Ballistic CQ 5.56, Burris", "EMDR, Weaver",

    "EBR-1 MOA s1, 6x-24x Vortex", "Mil-Scale GAP, US Optics",
    "BRX&BRH, Swarovski", "XTR Ballistic 5.56, Burris",

    "XTR Ballistic 7.62, Burris", "Rapid Z 800, Zeiss",
    "TMCQ MOA, Vortex", "DOA 600, Bushnell",

    "Dead-Hold BDC hashes, Vortex", "TMCQ MRAD, Vortex",
    "ML16, Falcon", "CMR, Leatherwood (Hilux)",

    "LP20, Falcon", "K-5.56, Meopta",
    "Ballistic Plex, 2X-7X Burris", "Ballistic Plex, 3X-12X Burris",

    "NP-1RR, Nightforce", "SA.B.R., Leupold",
    "EBX, Weaver", "SCB, MTC Optics",

"A8Varmint, Schmidt&Bender", "H-25, Horus Vision",
    "BDC 200, Nikon", "BDC 150, Nikon",

"BDC 05-001, Minox (at 20x)", "LRV Duplex, Leupold",
    "EBR-1 MRAD s1, 6x-24x Vortex", "BRT, Swarovski",

"Range Finder, NcStar", "RangeFinder, Barska",
    "Rapid Z Varmint, Zeiss", "BDC 05-001, Minox (at 10x)",

"MilDot (US Army)", "EBR-2B MRAD, Vortex",
    "RF, Lynx (LX2 3.5-10x50)", "MOA-ER, Premier Reticles",

"Velocity 1000 HV, Nightforce", "BDC 05-112, Minox (at 9x)",
    "Velocity 600 LV, Nightforce", "TMD, BSA", "Contender, BSA",

"Contender Mil-Dot, BSA", "MV Velocity 600, Nightforce",
    "MP-8 Dot Modified, IOR", "Range Finder, Osprey",

"ART, Holland", "WBDC, Alpen",
    "H-37, Horus Vision", "TBX, Weaver", "EBR-1 MOA, 2.5x-10x Vortex",

"H-70, Horus Vision", "H-58, Horus Vision", "MP-8 Xtreme, IOR",
    "EPB MILS, Wotac",

"EPB MOA, Wotac", "AMD, MTC Optics", "Precision Plex, Pentax",
    "Ballistic Plex, 3.5-10x Burris",

"Velocity 1000 UHV, Nightforce", "FML-1, 3x-24x42, March",
    "FML-1, 5x-40x56, March", "MSR, Schmidt&Bender", "MOAR, 3.5-15x Nightforce",

"Brabant-20, Falcon", "EBR-1 MRAD, 2.5-10 Vortex",
    "Rapid Reticle 22-1, PFI", "4A-300, Swarovski",

"Chevron, Trijicon", "POSP 8x42, Russia", "Firedot, Leupold",
    "G2DMR (Bushell)"};



    /**
     * Draws the view's current content into an ARGB_8888 bitmap of the same size. Only when
     * external storage is mounted does it write the bitmap as a quality 100 JPEG, named after the
     * selected reticle, into a subdirectory of the storage root. Returns true only if compress
     * reports success and the stream closes without error. An unmounted card, a failed open or a
     * write error all give false.
     */
    boolean SaveReticleToFile()
    {
    	boolean res=false;
    	final Bitmap image= Bitmap.createBitmap(_mildotdraw.getWidth(),_mildotdraw.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(image);
    	_mildotdraw.draw(canvas);
    	
    	FileOutputStream jpg_stream = null;

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			// Create the Strelok directory on external storage if needed
			// and open the image file there.
			try {

				File root = Environment.getExternalStorageDirectory();
				File mPath = new File(root, "/Strelok");
				// The result of mkdir is ignored; it is false when the directory already exists,
				// and opening the file below is what decides success.
				mPath.mkdir();
				
				String tmp=Marks[spinnerMark.getSelectedItemPosition()];
				tmp.replace('/', ' ');
				tmp.replace('\\', ' ');
				final String jpg_name=tmp+".jpg";	
				
				jpg_filename = new File(mPath, jpg_name);
				jpg_stream = new FileOutputStream(jpg_filename);
				
			} catch (IOException e) {
				e.printStackTrace();
			}

		

			// Null here means the file could not be opened, and res then stays false.
			if (jpg_stream != null)
				try {
					res= image.compress(Bitmap.CompressFormat.JPEG, 100, jpg_stream);
					jpg_stream.close();
				} catch (IOException e) {
					res = false;
					e.printStackTrace();
				}

		}
		
    	return res;
       }
    
    
    
/**
 * Builds a plain-text send intent whose subject is the selected reticle name. When the image is
 * saved, the body gets the subject plus two fixed lines and the JPEG is attached through
 * EXTRA_STREAM. Otherwise only a short failure note is sent. The chooser lets the user pick the
 * mail app.
 */
void SendMail()
{
	String aEmailBody = null;
	Intent intent = new Intent(Intent.ACTION_SEND);
	intent.setType("text/plain");

	// The spinner shows the reticle even when no rifle is loaded to hold it.
	String str=Marks[spinnerMark.getSelectedItemPosition()];
	String subject=str+" reticle holdovers";
	

	intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

	if (this.SaveReticleToFile()==true) {
		aEmailBody = subject + "\n"
				+ "Strelok. Ballistic calculator" + "\n"
				+ "http://www.ballistics.example/android/";
		intent.putExtra(android.content.Intent.EXTRA_TEXT, aEmailBody);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(jpg_filename));			
	}
	else
	{
	    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Can not attach file"); 
	}

	startActivity(Intent.createChooser(intent, "Email:"));

}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ButtonClose:
			finish();
			break;

		// Opens the AutoComplete screen while this one stays on the back stack.
		case R.id.ButtonSearch:
			Intent intent = new Intent();
			intent.setClass(this, AutoComplete.class);
			startActivity(intent);
			break;
			
		case R.id.ButtonMail:
			SendMail();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mildot);

		_mildotdraw = (MildotDraw) this.findViewById(R.id.MildotView);

		btn_Close = (Button) this.findViewById(R.id.ButtonClose);
		btn_Close.setOnClickListener(this);
		
		btn_mail =(Button) this.findViewById(R.id.ButtonMail);
		btn_mail.setOnClickListener(this);
		

		btn_Search = (Button) this.findViewById(R.id.ButtonSearch);
		btn_Search.setOnClickListener(this);
	

		spinnerMark = (Spinner) this.findViewById(R.id.spinnerMark);

		// Adapter entries come straight from Marks, so spinner position i is Marks[i].
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Marks);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMark.setAdapter(adapter);

		spinnerMark.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				
				// Writes into the rifle object held in the application's rifle model, so the
				// choice stays with that rifle. Then invalidate asks MildotDraw to redraw.
				int CurReticle = spinnerMark.getSelectedItemPosition();
				if (cur_rifle != null) {
					cur_rifle.Reticle = CurReticle;
				}

				_mildotdraw.invalidate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			
		// Inflates send_menu, whose send_email item leads to SendMail below.
		MenuInflater infl = new MenuInflater (this.getApplication());
		infl.inflate (R.menu.send_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		boolean res=true;
		
		switch (item.getItemId()) {
			
    		
		    // Handled here and reported as consumed; other items go to the default handling.
		    case R.id.send_email:
		    	SendMail();
		        break;
		        
		    default:
		    	res = super.onOptionsItemSelected(item);

		}

		return res;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The first back press finishes the screen; repeats and other keys fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();

			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onResume() {
		
		RifleModel=((StrelokApplication)getApplication()).getRifles();
		Settings = ((StrelokApplication) getApplication()).getSettings();
		
		// CurrentRifle is used as an index into r_array. When r_array is null, cur_rifle keeps its
		// earlier value, which is null on the first resume.
		int RifleNum=Settings.CurrentRifle;
		if (RifleModel.r_array != null) 
			cur_rifle = RifleModel.r_array[RifleNum];
		
		// When moving to the stored reticle changes the spinner position, onItemSelected runs,
		// writes the same value back and redraws.
		if (cur_rifle != null)
			spinnerMark.setSelection(cur_rifle.Reticle,true);
		
		super.onResume();
		

	}

}
