/*
 * Drives the main calculator screen with Robolectric and checks what it hands to the shared engine
 * and shows back. Each test starts a fresh main activity and reads the shared settings object, so
 * a test that changes units does so by setting fields on it directly. Child screens are opened
 * with open(), which clicks the button, pauses the main screen and takes the started activity.
 * back() resumes the main screen, which is when it reads the engine and settings again and
 * refreshes its labels. Most checks compare shown text, parsed as numbers, with engine fields.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.Screens.*;
import static com.obdemex.strelok.StrelokApplication.gEngine;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen and the screens it opens for distance, wind, slope, weather and units. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * The controller is kept, not only the activity, so tests can pause, resume and destroy the
	 * main screen themselves.
	 */
	ActivityController<Strelok> main;
	Strelok s;
	SettingsClass settings;

	@Before
	public void start() {
		main = Robolectric.buildActivity(Strelok.class).setup();
		s = main.get();
		settings = StrelokApplication.getStaticSettings();
	}

	/**
	 * Reads a result view as a float; it throws if the view shows anything but a number.
	 */
	float f(int id) {
		return Float.parseFloat(text(s, id));
	}

	/**
	 * Types distance and wind into the main fields and presses Calculate, so the engine reads both
	 * fields before it computes.
	 */
	void calc(String distance, String wind) {
		type(s, R.id.EditDistance, distance);
		type(s, R.id.EditWind, wind);
		click(s, R.id.ButtonCalculate);
	}

	/** Opens a screen from the main one; the main screen pauses while it is up. */
	<T extends android.app.Activity> ActivityController<T> open(int button, Class<T> screen) {
		click(s, button);
		main.pause();
		return next(s, screen);
	}

	/**
	 * Resuming is what makes the main screen read back values that a child screen changed; idle()
	 * then lets posted work run before the asserts.
	 */
	void back() {
		main.resume();
		idle();
	}

	@Test
	public void calculateShowsCorrectionsForTypedDistanceAndWind() {
		calc("500", "10");
		// Imperial units are on by default, so 500 typed is read as yards and kept in metres.
		assertEquals(Converter.Y_TO_M(500), gEngine.m_Distance, 0.01);
		float drop = f(R.id.VertDropMOA), drift = f(R.id.GorWindMOA);
		assertTrue("drop " + drop, drop > 9 && drop < 16);
		assertTrue("drift " + drift, drift > 2.5 && drift < 7);
		// The clicks column is the MOA drop divided by a 0.25 MOA click: a 12 MOA drop gives 48
		// clicks.
		assertEquals(drop / 0.25f, f(R.id.VertDropClicks), 0.1);
		assertEquals(gEngine.m_dPathTD, f(R.id.VertDropMIL), 0);
		// Imperial mode shows the cm column in inches.
		assertEquals(Converter.CM_TO_INCH(gEngine.m_dPathCm), f(R.id.VertDropCM), 0.01);
		// With no wind the drift must be exactly 0, and a longer distance gives a larger drop.
		calc("600", "0");
		assertTrue(f(R.id.VertDropMOA) > drop);
		assertEquals(0, f(R.id.GorWindMOA), 0);
	}

	@Test
	public void typedFieldsAreReadInTheChosenUnits() {
		// Emptied fields must not overwrite the engine: SaveFields() keeps the last distance.
		type(s, R.id.EditDistance, "");
		type(s, R.id.EditWind, "");
		float distance = gEngine.m_Distance;
		s.SaveFields();
		assertEquals("an empty field keeps the old value", distance, gEngine.m_Distance, 0);
		settings.Metric_units_on = true;
		calc("300", "5");
		assertEquals(300, gEngine.m_Distance, 0);
		assertEquals(5, gEngine.m_WindSpeed, 0);
		// With km/h on, 36 typed is 36 / 3.6 = 10 m/s.
		settings.m_convert_to_km_hour = true;
		calc("300", "36");
		assertEquals(10, gEngine.m_WindSpeed, 0.01);
		// Back in imperial the wind is read in mph and stored in m/s.
		settings.Metric_units_on = false;
		calc("300", "10");
		assertEquals(Converter.MPH_TO_MS(10), gEngine.m_WindSpeed, 0.01);
	}

	@Test
	public void unitsScreenSwitchesTheMainScreenToMetric() {
		// 547 yd is about 500.18 m, which the metric screen shows as 500.0 after the switch.
		calc("547", "0");
		DlgSettings dlg = open(R.id.ButtonSettings, DlgSettings.class).get();
		// Turning metric on is what enables the km/h switch on the units screen.
		click(dlg, R.id.metric_units_on_switch);
		assertTrue(dlg.findViewById(R.id.m_convert_to_km_hour_switch).isEnabled());
		click(dlg, R.id.m_convert_to_hPa_switch);
		click(dlg, R.id.ButtonOK);
		assertTrue(dlg.isFinishing());
		back();
		assertTrue(settings.Metric_units_on);
		assertEquals("Distance, m", text(s, R.id.LabelDistance));
		assertEquals("500.0", text(s, R.id.EditDistance));
		assertEquals("cm", text(s, R.id.cm_text_label));
		// 750 mmHg shows as 1000 hPa.
		assertTrue(text(s, R.id.ButtonWeather), text(s, R.id.ButtonWeather).endsWith("/1000"));
		// The options menu opens the same units screen as the button does.
		menu(s, R.id.settings);
		next(s, DlgSettings.class);
	}

	@Test
	public void weatherScreenFillsStandardAtmosphereAndHandsItToTheEngine() {
		// Metric is set before the weather screen opens, so its labels are in metres and degrees
		// Celsius.
		settings.Metric_units_on = true;
		Atm atm = open(R.id.ButtonWeather, Atm.class).get();
		assertEquals("Altitude, m", text(atm, R.id.LabelAltitude));
		type(atm, R.id.EditAltitude, "1000");
		// At 1000 m the standard atmosphere is about 8.5 degrees and 674 mmHg, hence the ranges
		// below.
		click(atm, R.id.ButtonStandartAtm);
		float t = Float.parseFloat(text(atm, R.id.EditTemperature));
		float p = Float.parseFloat(text(atm, R.id.EditPressure));
		assertTrue("temperature " + t, t >= 7 && t <= 10);
		assertTrue("pressure " + p, p >= 655 && p <= 675);
		click(atm, R.id.m_convert_to_hPa_switch);
		// Flipping the hPa switch converts the pressure already in the field, within 1 hPa.
		assertEquals(Converter.MMHG_TO_HPA(p), Float.parseFloat(text(atm, R.id.EditPressure)), 1);
		assertEquals("Pressure, hPa", text(atm, R.id.LabelPressure));
		click(atm, R.id.ButtonOK);
		back();
		assertEquals(1000, gEngine.m_Altitude, 0);
		// The engine keeps pressure in mmHg: p, read before the switch, is what it holds.
		assertEquals(p, gEngine.m_Pressure, 1);
		assertTrue(text(s, R.id.ButtonWeather).startsWith("Weather: 1000/"));
	}

	@Test
	public void weatherIsReadInImperialUnits() {
		Atm atm = open(R.id.ButtonWeather, Atm.class).get();
		assertEquals("Altitude, ft", text(atm, R.id.LabelAltitude));
		// 3281 ft is about 1000 m, 50 degrees F is 10 degrees C and 29.92 inHg is about 760 mmHg,
		// the three values checked below.
		type(atm, R.id.EditAltitude, "3281");
		type(atm, R.id.EditTemperature, "50");
		type(atm, R.id.EditPressure, "29.92");
		click(atm, R.id.ButtonOK);
		assertEquals(1000, gEngine.m_Altitude, 1);
		assertEquals(10, gEngine.m_Temperature, 0.01);
		assertEquals(760, gEngine.m_Pressure, 0.5);
	}

	/**
	 * Sends a down and an up at the same point and time with no modifier keys, which the dial
	 * views take as one tap.
	 */
	static void touch(View v, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void slopeTouchSetsTheAngleThatTheMainScreenShows() {
		calc("500", "0");
		float flat = f(R.id.VertDropMOA);
		Slope slope = open(R.id.ButtonSlope, Slope.class).get();
		View view = slope.findViewById(R.id.SlopeView);
		draw(view);
		// The arrow starts at (5, 200): a touch 300 px right and 173 px up is 30 degrees.
		touch(view, 305, 27);
		// Every text the slope view draws is captured by overriding drawText on a throwaway 400 by
		// 400 canvas.
		List<String> label = new ArrayList<>();
		view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				label.add(text);
			}
		});
		assertTrue("the angle is 29.97: " + label, label.contains("30°"));
		click(slope, R.id.ButtonOK);
		back();
		assertEquals(30, gEngine.m_SlopeAngle, 0);
		// The slope button shows the angle in degrees until the cosine setting is on.
		assertEquals("30.0", text(s, R.id.ButtonSlope));
		click(s, R.id.ButtonCalculate);
		// A shot at a slope drops less than the same distance on the flat.
		assertTrue(f(R.id.VertDropMOA) < flat);
		settings.m_convert_to_cos = true;
		back();
		// After resuming with cosine on, 30 degrees shows as cos 30 = 0.866.
		assertEquals("0.866", text(s, R.id.ButtonSlope));
		assertEquals("Slope cosine", text(s, R.id.LabelSlope));
	}

	@Test
	public void windDialTouchTurnsTheWindAndTheDrift() {
		calc("500", "10");
		float from_right = f(R.id.GorWindMOA);
		Wind wind = open(R.id.ButtonWindDirection, Wind.class).get();
		View view = wind.findViewById(R.id.WindView);
		draw(view);
		// A tap left of the dial centre turns the wind to -90, from the left.
		touch(view, 50, 200);
		click(wind, R.id.ButtonOK);
		back();
		assertEquals(-90, gEngine.m_nDirection, 0);
		assertEquals("-90.0", text(s, R.id.ButtonWindDirection));
		click(s, R.id.ButtonCalculate);
		// A mirrored wind gives the same drift with the opposite sign.
		assertEquals(-from_right, f(R.id.GorWindMOA), 0.05);
	}

	@Test
	public void cancelledSlopeAndWindLeaveTheEngineAlone() {
		Slope slope = open(R.id.ButtonSlope, Slope.class).get();
		draw(slope.findViewById(R.id.SlopeView));
		touch(slope.findViewById(R.id.SlopeView), 305, 27);
		click(slope, R.id.ButtonCancel);
		back();
		Wind wind = open(R.id.ButtonWindDirection, Wind.class).get();
		draw(wind.findViewById(R.id.WindView));
		touch(wind.findViewById(R.id.WindView), 50, 200);
		click(wind, R.id.ButtonCancel);
		// Cancel leaves the engine's starting values, a flat shot and a wind at 90, untouched.
		assertEquals(0, gEngine.m_SlopeAngle, 0);
		assertEquals(90, gEngine.m_nDirection, 0);
	}

	@Test
	public void cancelledWeatherAndUnitsAreNotKept() {
		float temperature = gEngine.m_Temperature;
		ActivityController<Atm> atm = open(R.id.ButtonWeather, Atm.class);
		type(atm.get(), R.id.EditTemperature, "100");
		click(atm.get(), R.id.m_convert_to_hPa_switch);
		// Cancelling discards both the typed temperature and the hPa switch, so the setting stays
		// off.
		cancel(atm);
		assertEquals(temperature, gEngine.m_Temperature, 0);
		assertFalse(settings.m_convert_to_hPa);
		back();
		ActivityController<DlgSettings> dlg = open(R.id.ButtonSettings, DlgSettings.class);
		click(dlg.get(), R.id.metric_units_on_switch);
		cancel(dlg);
		assertFalse(settings.Metric_units_on);
	}

	@Test
	public void aLoneSignOrPointKeepsTheOldValue() {
		calc("500", "10");
		float distance = gEngine.m_Distance, wind = gEngine.m_WindSpeed, altitude = gEngine.m_Altitude;
		// A lone point or minus sign is not a number; opening the weather screen pauses the main
		// one, and the fields it saves must leave distance and wind as they were.
		type(s, R.id.EditDistance, ".");
		type(s, R.id.EditWind, "-");
		ActivityController<Atm> atm = open(R.id.ButtonWeather, Atm.class);
		assertEquals(distance, gEngine.m_Distance, 0);
		assertEquals(wind, gEngine.m_WindSpeed, 0);
		type(atm.get(), R.id.EditAltitude, "-");
		type(atm.get(), R.id.EditTemperature, "50");
		click(atm.get(), R.id.m_convert_to_hPa_switch);
		// Pausing the weather screen saves its fields: the lone minus keeps the altitude, and 50
		// degrees F still becomes 10 degrees C after the pressure switch.
		atm.pause();
		assertEquals("shown again in whole feet", altitude, gEngine.m_Altitude, 0.1);
		assertEquals(10, gEngine.m_Temperature, 0.01);
	}

	@Test
	public void extraFiguresShowVelocitiesTimeAndEnergy() {
		settings.Metric_units_on = true;
		calc("500", "0");
		DopInfo dop = open(R.id.ButtonDopInfo, DopInfo.class).get();
		int muzzle = Integer.parseInt(text(dop, R.id.CorrectedVelocity));
		int retained = Integer.parseInt(text(dop, R.id.RetVelocity));
		// The shown muzzle velocity is the engine's corrected one, rounded to whole m/s.
		assertEquals(Math.round(Engine.muzzle_velocity_corrected), muzzle);
		assertTrue(retained > 300 && retained < muzzle);
		float time = Float.parseFloat(text(dop, R.id.Time));
		assertTrue("time " + time, time > 0.5 && time < 1);
		// The speed of sound depends on the weather the engine holds at the start.
		assertEquals(341.5, Float.parseFloat(text(dop, R.id.SoundSpeed)), 0.2);
		assertTrue(Integer.parseInt(text(dop, R.id.MuzzleEnergy)) > Integer.parseInt(text(dop, R.id.RetainedEnergy)));
		assertEquals("Retained velocity, m/s", text(dop, R.id.LabelRetVelocity));
		click(dop, R.id.ButtonOK);
		assertTrue(dop.isFinishing());
	}

	@Test
	public void aboutShowsNameWithVersionAndHandsOnLinks() {
		menu(s, R.id.about);
		About about = next(s, About.class).get();
		assertEquals("Ballistic calculator 1.0", text(about, R.id.LabelAppName));
		click(about, R.id.ButtonWebsite);
		assertEquals("http://www.ballistics.example/android/", shadowOf(about).getNextStartedActivity().getDataString());
		click(about, R.id.ButtonIosVersion);
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
		click(about, R.id.ButtonReview);
		assertTrue(shadowOf(about).getNextStartedActivity().getDataString().startsWith("market://"));
		click(about, R.id.ButtonEmail);
		assertEquals("author@ballistics.example", chosen(about).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void settingsAndRiflesAreKeptForTheNextStart() {
		// 250 typed is yards, so the stored distance is compared in metres.
		type(s, R.id.EditDistance, "250");
		RifleModelClass.r_array[0].RifleName = "Kept rifle";
		main.pause().stop().destroy();
		// The engine is overwritten first so the assert can only pass if Read restored the value.
		gEngine.m_Distance = 1f;
		settings.Read(RuntimeEnvironment.getApplication());
		assertEquals(Converter.Y_TO_M(250), gEngine.m_Distance, 0.01);
		RifleModelClass.r_array[0].RifleName = "changed";
		new RifleModelClass().Init(RuntimeEnvironment.getApplication());
		assertEquals("Kept rifle", RifleModelClass.r_array[0].RifleName);
	}

	@Test
	public void lowMemorySavesSettingsAndRifles() {
		gEngine.m_Temperature = 33f;
		RifleModelClass.r_array[2].RifleName = "Saved on low memory";
		RuntimeEnvironment.getApplication().onLowMemory();
		gEngine.m_Temperature = 0f;
		settings.Read(RuntimeEnvironment.getApplication());
		new RifleModelClass().Init(RuntimeEnvironment.getApplication());
		assertEquals(33, gEngine.m_Temperature, 0);
		assertEquals("Saved on low memory", RifleModelClass.r_array[2].RifleName);
	}

	@Test
	public void calculateKeepsTheCurrentWeatherWhenTheRifleWasZeroedInOther() {
		settings.Metric_units_on = true;
		RifleModelClass.r_array[0].same_atm = false;
		RifleModelClass.r_array[0].Temperature = 15f;
		gEngine.m_Temperature = 35f;
		calc("800", "0");
		float hot = f(R.id.VertDropMOA);
		assertEquals(35, gEngine.m_Temperature, 0);
		// Pausing and resuming makes the weather button show the kept 35.
		main.pause();
		back();
		assertTrue(text(s, R.id.ButtonWeather).contains("/35/"));
		gEngine.m_Temperature = 15f;
		calc("800", "0");
		assertTrue("warm air and a faster bullet drop less", hot < f(R.id.VertDropMOA));
	}

	@Test
	public void distanceFromDropEndsWhenNoDistanceBeyondTheZeroMatches() throws Exception {
		calc("500", "0");
		assertEquals(Converter.Y_TO_M(500), gEngine.CalcDistanceFromDrop(gEngine.m_dPathTD), 5);
		// A drop of -1 MIL is one that the test name says no distance beyond the zero matches, and
		// the call must return 0.
		assertEquals(0, ends(() -> gEngine.CalcDistanceFromDrop(-1)), 0);
	}

	@Test
	public void altitudeFactorKeepsRisingUpTo15000Feet() {
		float previous = 0;
		for (int feet = 12000; feet <= 15000; feet += 500) {
			float factor = Engine.atmosMetro(feet);
			assertTrue(feet + " ft: " + factor, factor > previous);
			previous = factor;
		}
	}
}
