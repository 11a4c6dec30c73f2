/*
 * Works the rifle screen and the screens it opens: scope, zeroing weather, cartridge and
 * temperature sensitivity, plus file export and import. Each test opens the rifle screen from a
 * fresh main screen, and open() pauses it while a child screen is up. Tests call
 * rifleScreen.resume() by hand when they need its buttons to show what a child screen saved. Most
 * checks read the shared rifle array or the engine directly, to see which unit each value is
 * stored in.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.Screens.*;
import static com.obdemex.strelok.StrelokApplication.gEngine;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rifle profiles and the screens reached from the rifle screen. */
@RunWith(RobolectricTestRunner.class)
public class RifleTest {
	Strelok main;
	/**
	 * The controller is kept so tests can pause and resume the rifle screen around child screens.
	 */
	ActivityController<Rifle> rifleScreen;
	Rifle rifle;
	SettingsClass settings;

	@Before
	public void start() {
		main = Robolectric.buildActivity(Strelok.class).setup().get();
		settings = StrelokApplication.getStaticSettings();
		click(main, R.id.ButtonRifle);
		rifleScreen = next(main, Rifle.class);
		rifle = rifleScreen.get();
	}

	/** Opens a screen from the rifle screen; the rifle screen pauses and resumes around it. */
	<T extends android.app.Activity> ActivityController<T> open(int button, Class<T> screen) {
		click(rifle, button);
		rifleScreen.pause();
		return next(rifle, screen);
	}

	@Test
	public void chosenRifleAndItsCartridgeGoIntoTheCalculation() {
		Spinner rifles = rifle.findViewById(R.id.spinnerRifles);
		// Seven rifle profiles are loaded by default.
		assertEquals(7, rifles.getCount());
		select(rifles, 2);
		assertEquals("Rifle 3", text(rifle, R.id.EditRifleName));
		type(rifle, R.id.EditRifleName, "Varmint");
		RifleModelClass.r_array[2].cartridges_array[0].BulletSpeed = 1000f;
		// OK makes rifle 3 current and hands its zero distance and cartridge speed to the engine.
		click(rifle, R.id.ButtonOK);
		assertTrue(rifle.isFinishing());
		assertEquals(2, settings.CurrentRifle);
		assertEquals("Varmint", RifleModelClass.r_array[2].RifleName);
		assertEquals(300, gEngine.m_ZeroDistance, 0);
		assertEquals(1000, gEngine.m_BulletSpeed, 0);
		assertTrue(text(rifle, R.id.ButtonRifleScope).contains("Reticle: " + Mildot.Marks[2]));
	}

	@Test
	public void renamingOneRifleLeavesTheOtherAlone() {
		Spinner rifles = rifle.findViewById(R.id.spinnerRifles);
		type(rifle, R.id.EditRifleName, "First");
		// Selecting another rifle must store the name typed for the first one and update the
		// spinner entry.
		select(rifles, 1);
		assertEquals("First", RifleModelClass.r_array[0].RifleName);
		assertEquals("Rifle 2", RifleModelClass.r_array[1].RifleName);
		assertEquals("First", rifles.getItemAtPosition(0));
	}

	@Test
	public void scopeScreenStoresClicksInMoaWhateverTheUnit() {
		RifleScope scope = open(R.id.ButtonRifleScope, RifleScope.class).get();
		assertEquals("109.0", text(scope, R.id.EditZeroDistance));
		// Unit 1 is MIL: the click labels switch to MIL.
		select(scope.findViewById(R.id.spinnerScopeUnits), 1);
		assertEquals("Vertical click, MIL", text(scope, R.id.ScopeClickVertlabel));
		type(scope, R.id.EditZeroDistance, "200");
		type(scope, R.id.EditScopeHeight, "2");
		type(scope, R.id.EditScopeClickVert, "0.1");
		type(scope, R.id.EditScopeClickGor, "");
		select(scope.findViewById(R.id.spinnerReticle), 7);
		click(scope, R.id.ButtonOK);
		RifleObject r = RifleModelClass.r_array[0];
		// Imperial is on, so 200 is yards and 2 is inches: 2 * 2.54 = 5.08 cm.
		assertEquals(Converter.Y_TO_M(200), r.ZeroDistance, 0.01);
		assertEquals(5.08, r.ScopeHight, 0.01);
		assertEquals(1, r.click_units);
		// Clicks are kept in MOA whatever the unit, so 0.1 MIL is stored converted.
		assertEquals(Converter.MIL_TO_MOA(0.1f), r.ScopeClickVert, 0.001);
		assertEquals("an empty click field is 0.25 of the unit", Converter.MIL_TO_MOA(0.25f), r.ScopeClickGor, 0.001);
		assertEquals(7, r.Reticle);
		// The rifle screen, once resumed, shows the click back in MIL with three places.
		rifleScreen.resume();
		assertTrue(text(rifle, R.id.ButtonRifleScope), text(rifle, R.id.ButtonRifleScope).contains("/0.100/") );
		click(scope, R.id.ButtonSearch);
		next(scope, AutoComplete.class);
	}

	@Test
	public void zeroingWeatherIsTheRiflesOwnOnlyWhenTheBoxIsTicked() {
		settings.Metric_units_on = true;
		RifleAtm atm = open(R.id.ButtonRifleAtm, RifleAtm.class).get();
		assertFalse(atm.findViewById(R.id.EditRifleAltitude).isEnabled());
		// Ticking the switch enables the fields and stores same_atm as false, the rifle's own
		// weather.
		click(atm, R.id.same_atm_switch);
		assertTrue(atm.findViewById(R.id.EditRifleAltitude).isEnabled());
		type(atm, R.id.EditRifleAltitude, "1500");
		type(atm, R.id.EditRifleTemperature, "-5");
		type(atm, R.id.EditRiflePressure, "640");
		click(atm, R.id.ButtonOK);
		RifleObject r = RifleModelClass.r_array[0];
		assertFalse(r.same_atm);
		assertEquals(1500, r.Altitude, 0);
		assertEquals(-5, r.Temperature, 0);
		assertEquals(640, r.Pressure, 0);
		rifleScreen.resume();
		// The button lists altitude, temperature and pressure as typed, in metric units.
		assertEquals("Zeroing weather: 1500/-5/640", text(rifle, R.id.ButtonRifleAtm));
	}

	@Test
	public void cartridgeFieldsAreConvertedOnShowAndSave() {
		settings.Metric_units_on = true;
		Cartridge c = open(R.id.ButtonCartridge, Cartridge.class).get();
		assertEquals(5, ((Spinner) c.findViewById(R.id.spinnerCartridges)).getCount());
		assertEquals("10.89", text(c, R.id.EditBulletWeight));
		select(c.findViewById(R.id.spinnerCartridges), 3);
		type(c, R.id.EditCartridgeName, "Match");
		// A comma is read as a decimal point: 11.3 g is about 174.4 grains, the stored unit.
		type(c, R.id.EditBulletWeight, "11,3");
		type(c, R.id.EditBulletSpeed, "780");
		type(c, R.id.EditBulletBC, "0.5");
		type(c, R.id.EditBulletTemp, "");
		click(c, R.id.ButtonOK);
		RifleObject r = RifleModelClass.r_array[0];
		CartridgeObject m = r.cartridges_array[3];
		assertEquals(3, r.CurrentCartridge);
		assertEquals("Match", m.CartridgeName);
		assertEquals(174.4, m.BulletWeight_gr, 0.05);
		assertEquals(780, m.BulletSpeed, 0);
		assertEquals(0.5, m.BulletBC, 0);
		// Of the five cartridges only the selected fourth one changes; the first keeps its name.
		assertEquals("an empty field keeps the old value", 15, m.BulletTemperature, 0);
		assertEquals("Cartridge", r.cartridges_array[0].CartridgeName);
	}

	@Test
	public void imperialCartridgeIsStoredInMetric() {
		Cartridge c = open(R.id.ButtonCartridge, Cartridge.class).get();
		assertEquals("2648.0", text(c, R.id.EditBulletSpeed));
		assertEquals("1.4", text(c, R.id.EditTempModifyer));
		type(c, R.id.EditBulletSpeed, "2700");
		// 86 degrees F is 30 degrees C.
		type(c, R.id.EditBulletTemp, "86");
		// 2.0 per degree F is kept per degree C, 1.8 times larger: 3.6.
		type(c, R.id.EditTempModifyer, "2.0");
		click(c, R.id.ButtonOK);
		CartridgeObject m = RifleModelClass.r_array[0].cartridges_array[0];
		assertEquals(Converter.FS_TO_MS(2700), m.BulletSpeed, 0.01);
		assertEquals(30, m.BulletTemperature, 0.01);
		assertEquals(3.6, m.TempModifyer, 0.01);
	}

	@Test
	public void temperatureSensitivityGoesIntoTheCartridge() {
		settings.Metric_units_on = true;
		Cartridge c = open(R.id.ButtonCartridge, Cartridge.class).get();
		click(c, R.id.ButtonVSCalc);
		VSCalculator vs = next(c, VSCalculator.class).get();
		// The first reading comes from the cartridge's stored speed.
		assertEquals("807.0", text(vs, R.id.EditSpeed1));
		type(vs, R.id.EditSpeed2, "827");
		type(vs, R.id.EditTemp2, "35");
		click(vs, R.id.ButtonCalculate);
		// 20 m/s over 20 degrees is 15 m/s per 15 degrees, 1.86 % of 807.
		assertEquals("1.9", text(vs, R.id.EditVS_Factor));
		click(vs, R.id.ButtonOK);
		assertEquals(1.9, RifleModelClass.r_array[0].cartridges_array[0].TempModifyer, 0.001);
		// Equal temperatures give no coefficient, and the stored one stays.
		type(vs, R.id.EditTemp2, text(vs, R.id.EditTemp1));
		click(vs, R.id.ButtonOK);
		assertEquals(1.9, RifleModelClass.r_array[0].cartridges_array[0].TempModifyer, 0.001);
	}

	@Test
	public void cancelKeepsNoEditsOfTheRifle() {
		RifleObject r = RifleModelClass.r_array[0];
		float zero = r.ZeroDistance, temperature = r.Temperature, speed = r.cartridges_array[0].BulletSpeed;
		ActivityController<RifleScope> scope = open(R.id.ButtonRifleScope, RifleScope.class);
		type(scope.get(), R.id.EditZeroDistance, "300");
		select(scope.get().findViewById(R.id.spinnerScopeUnits), 1);
		select(scope.get().findViewById(R.id.spinnerReticle), 7);
		// Cancel must discard the typed zero, the MIL unit and the reticle, so the rifle keeps
		// unit 0 and reticle 0.
		cancel(scope);
		rifleScreen.resume();
		ActivityController<RifleAtm> atm = open(R.id.ButtonRifleAtm, RifleAtm.class);
		// The ticked switch is cancelled too, so same_atm stays true.
		click(atm.get(), R.id.same_atm_switch);
		type(atm.get(), R.id.EditRifleTemperature, "100");
		cancel(atm);
		rifleScreen.resume();
		ActivityController<Cartridge> c = open(R.id.ButtonCartridge, Cartridge.class);
		type(c.get(), R.id.EditBulletSpeed, "3000");
		cancel(c);
		assertEquals(zero, r.ZeroDistance, 0);
		assertEquals(0, r.click_units);
		assertEquals(0, r.Reticle);
		assertTrue(r.same_atm);
		assertEquals(temperature, r.Temperature, 0);
		assertEquals(speed, r.cartridges_array[0].BulletSpeed, 0);
	}

	@Test
	public void aLoneSignOrPointKeepsTheStoredValue() {
		settings.Metric_units_on = true;
		RifleObject r = RifleModelClass.r_array[0];
		float zero = r.ZeroDistance, temperature = r.Temperature, speed = r.cartridges_array[0].BulletSpeed;
		RifleScope scope = open(R.id.ButtonRifleScope, RifleScope.class).get();
		type(scope, R.id.EditZeroDistance, "-");
		// A lone point in the click field counts as empty: 0.25 in the stored unit, here MOA.
		type(scope, R.id.EditScopeClickVert, ".");
		click(scope, R.id.ButtonOK);
		assertEquals(zero, r.ZeroDistance, 0);
		assertEquals("like an empty click field", 0.25, r.ScopeClickVert, 0);
		rifleScreen.resume();
		RifleAtm atm = open(R.id.ButtonRifleAtm, RifleAtm.class).get();
		type(atm, R.id.EditRifleTemperature, "-");
		click(atm, R.id.ButtonOK);
		assertEquals(temperature, r.Temperature, 0);
		rifleScreen.resume();
		Cartridge c = open(R.id.ButtonCartridge, Cartridge.class).get();
		type(c, R.id.EditBulletSpeed, ".");
		// Leaving for the sensitivity screen saves the cartridge fields, and the lone point keeps
		// the stored speed.
		click(c, R.id.ButtonVSCalc);
		assertEquals(speed, r.cartridges_array[0].BulletSpeed, 0);
		// A cleared reading keeps the shown one.
		ActivityController<VSCalculator> vs = next(c, VSCalculator.class);
		type(vs.get(), R.id.EditSpeed2, "");
		// Pausing saves the screen's fields before Calculate reads them.
		vs.pause();
		click(vs.get(), R.id.ButtonCalculate);
		assertEquals("1.9", text(vs.get(), R.id.EditVS_Factor));
	}

	@Test
	public void cartridgeScreenWithNoRiflesLoadedClosesQuietly() {
		click(rifle, R.id.ButtonCartridge);
		rifleScreen.pause();
		// The rifle array is emptied after the click but before the cartridge screen starts, so
		// that screen finds no rifle and must pause without throwing.
		RifleModelClass.r_array = new RifleObject[0];
		next(rifle, Cartridge.class).pause();
	}

	@Test
	public void exportThenImportBringsTheRiflesBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		type(rifle, R.id.EditRifleName, "Exported");
		click(rifle, R.id.ButtonExport);
		// The toast names the file under external storage, and the file holds the typed name.
		assertEquals("Rifles exported to Strelok/rifles.srl", ShadowToast.getTextOfLatestToast());
		File file = new File(Environment.getExternalStorageDirectory(), "Strelok/rifles.srl");
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Exported"));

		type(rifle, R.id.EditRifleName, "Changed");
		menu(rifle, R.id.import_xml);
		// Import asks first; the positive button confirms and idle() lets the import finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Rifles imported", ShadowToast.getTextOfLatestToast());
		assertEquals("Exported", RifleModelClass.r_array[0].RifleName);
		assertEquals("Exported", text(rifle, R.id.EditRifleName));

		// A second import reads the file as it is now.
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// The exported file is edited on disk so the second import can only pass by reading it
		// again.
		Files.write(file.toPath(), xml.replace("Exported", "Second").getBytes(StandardCharsets.UTF_8));
		click(rifle, R.id.ButtonImport);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Second", RifleModelClass.r_array[0].RifleName);
		menu(rifle, R.id.export_xml);
		assertTrue(file.exists());
	}

	@Test
	public void importedValuesKeepTheirUnits() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RifleObject r = RifleModelClass.r_array[0];
		r.ZeroDistance = 250f;
		r.cartridges_array[0].BulletSpeed = 850f;
		r.cartridges_array[0].TempModifyer = 1.5f;
		// Saved while imperial is on, read back while metric is on: stored values must not be
		// converted twice.
		assertTrue(XmlModel.SaveRifles(RifleModelClass.r_array));
		settings.Metric_units_on = true;
		r.ZeroDistance = 1f;
		assertTrue(XmlModel.ReadRiflesFromFile());
		r = RifleModelClass.r_array[0];
		assertEquals(250, r.ZeroDistance, 0.5);
		assertEquals(850, r.cartridges_array[0].BulletSpeed, 0.5);
		// Allows 0.15 because the file keeps one decimal place.
		assertEquals("rounded to one place in the file", 1.5, r.cartridges_array[0].TempModifyer, 0.15);
	}

	@Test
	public void truncatedFileImportsWhatItHolds() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(XmlModel.SaveRifles(RifleModelClass.r_array));
		File file = new File(Environment.getExternalStorageDirectory(), "Strelok/rifles.srl");
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Cut inside the last cartridge of the last rifle, then inside that rifle's name.
		Files.write(file.toPath(), xml.substring(0, xml.lastIndexOf("<Cartridge>") + 30).getBytes(StandardCharsets.UTF_8));
		RifleModelClass.r_array[0].RifleName = "changed";
		// A cut inside a cartridge still gives all seven rifles, with their names.
		assertTrue(ends(XmlModel::ReadRiflesFromFile));
		assertEquals("Rifle 1", RifleModelClass.r_array[0].RifleName);
		assertEquals("Rifle 7", RifleModelClass.r_array[6].RifleName);
		Files.write(file.toPath(), xml.substring(0, xml.lastIndexOf("<RifleName>") + 14).getBytes(StandardCharsets.UTF_8));
		assertTrue(XmlModel.ReadRiflesFromFile());
		// A cut inside the last rifle's name keeps the part that is there.
		assertEquals("Rifle", RifleModelClass.r_array[6].RifleName);
	}

	@Test
	public void aRiflesFileHoldingSomethingElseFallsBackToThePreferences() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The internal copy is removed so Init meets only the external file, which holds a string
		// rather than a rifle list.
		new File(rifle.getFilesDir(), "rifles.dat").delete();
		File file = new File(Environment.getExternalStorageDirectory(), "Strelok/rifles.dat");
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject("not a rifle list");
		}
		new RifleModelClass().Init(rifle.getApplication());
		// Default rifle names show that Init fell back to the preferences.
		assertEquals("Rifle 1", RifleModelClass.r_array[0].RifleName);
	}

	@Test
	public void nothingIsExportedWithoutStorage() {
		// Without mounted storage both export and import must return false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(XmlModel.SaveRifles(RifleModelClass.r_array));
		assertFalse(XmlModel.ReadRiflesFromFile());
	}
}
