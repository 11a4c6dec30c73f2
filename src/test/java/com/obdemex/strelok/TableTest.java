/*
 * Robolectric tests of the ballistic table screen, each starting from the main activity and
 * opening Table through its button. Tests set fields on the shared settings and first rifle before
 * opening a screen, then check the HTML loaded into the WebView, the rifle fields the settings
 * screen writes, and the mail intents and files. To reach TableSettings, a test pauses the table,
 * starts the requested screen with next, and later resumes the table so it shows the new values.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The ballistic table, its settings and the files it mails. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
	Strelok main;
	SettingsClass settings;
	RifleObject rifle;

	@Before
	public void start() {
		// setup runs create, start and resume, so the main screen is live before any click.
		main = Robolectric.buildActivity(Strelok.class).setup().get();
		settings = StrelokApplication.getStaticSettings();
		rifle = RifleModelClass.r_array[0];
	}

	/**
	 * next fails unless the click asked for Table, then starts it with that intent.
	 */
	ActivityController<Table> open() {
		click(main, R.id.ButtonTable);
		return next(main, Table.class);
	}

	/**
	 * The table is read back as the HTML last passed to the WebView through loadDataWithBaseURL.
	 */
	static String shown(Table t) {
		return shadowOf((WebView) t.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * With limit -1 split keeps trailing empty pieces, so the count equals the "<tr>" occurrences:
	 * "a<tr>b<tr>" splits into 3 pieces, giving 2.
	 */
	static int rows(String html) {
		return html.split("<tr>", -1).length - 1;
	}

	/**
	 * The mailed files are read from the Strelok folder on external storage, where Table writes
	 * them.
	 */
	static String read(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "Strelok/" + name);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void tableShowsARowForEachStepWithTheChosenColumns() {
		settings.Metric_units_on = true;
		String html = shown(open().get());
		assertEquals(8, rows(html));
		assertTrue(html.contains("100.0") && html.contains("800.0"));
		assertTrue(html.contains("Drop, MOA") && html.contains("Bullet speed, m/s"));
		assertFalse(html.contains("Energy, J"));
	}

	@Test
	public void tableSettingsChangeRangeAndColumns() {
		settings.Metric_units_on = true;
		ActivityController<Table> table = open();
		click(table.get(), R.id.ButtonSettings);
		// Pausing the table here matches Android covering it with the settings screen, and the
		// resume below lets it show the new values.
		table.pause();
		TableSettings ts = next(table.get(), TableSettings.class).get();
		type(ts, R.id.EditStartDistance, "200");
		type(ts, R.id.EditEndDistance, "400");
		// Step 0 is saved as 1 on OK; the second OK then stores 50.
		type(ts, R.id.EditStepDistance, "0");
		click(ts, R.id.m_show_energy_switch);
		click(ts, R.id.m_show_speed_switch);
		click(ts, R.id.ButtonOK);
		assertEquals("a step below 1 is 1", 1, rifle.m_StepDistance, 0);
		type(ts, R.id.EditStepDistance, "50");
		click(ts, R.id.ButtonOK);
		table.resume();
		String html = shown(table.get());
		// 200 to 400 in steps of 50 gives 200, 250, 300, 350 and 400: five rows.
		assertEquals(5, rows(html));
		assertTrue(html.contains("Energy, J"));
		assertFalse(html.contains("Bullet speed"));
		assertTrue(rifle.m_show_energy);
	}

	@Test
	public void tableSettingsKeepNoCancelledOrPartialEntries() {
		float start = rifle.m_StartDistance, end = rifle.m_EndDistance;
		ActivityController<Table> table = open();
		click(table.get(), R.id.ButtonSettings);
		table.pause();
		ActivityController<TableSettings> ts = next(table.get(), TableSettings.class);
		// A lone "-" is a partial number, and the pause must not store it.
		type(ts.get(), R.id.EditStartDistance, "-");
		ts.pause();
		assertEquals(start, rifle.m_StartDistance, 0);
		ts.resume();
		type(ts.get(), R.id.EditEndDistance, "300");
		click(ts.get(), R.id.m_show_energy_switch);
		// Cancel must drop both the typed end distance and the switched energy column.
		cancel(ts);
		assertEquals(end, rifle.m_EndDistance, 0);
		assertFalse(rifle.m_show_energy);
	}

	@Test
	public void imperialTableEndsWithTheEndDistance() {
		rifle.m_StartDistance = 100f;
		rifle.m_EndDistance = 500f;
		rifle.m_StepDistance = 10f;
		String html = shown(open().get());
		// 100 to 500 in steps of 10 gives 41 rows, the last being 500.
		assertEquals(41, rows(html));
		assertTrue(html.contains("500.0"));
	}

	@Test
	public void mailWritesBothFilesAndAttachesThem() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings.Metric_units_on = true;
		rifle.m_StartDistance = 100f;
		rifle.m_EndDistance = 300f;
		Table table = open().get();
		click(table, R.id.ButtonMail);
		Intent mail = chosen(table);
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		assertTrue(files.get(0).getPath().endsWith("Strelok/table.csv"));
		assertTrue(read("table.csv").contains("300.0"));
		assertTrue(read("table.htm").contains("Temperature modifier: 2.5"));
		// The menu entry sends too, and as the multiple-file action.
		menu(table, R.id.send_email);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, chosen(table).getAction());
		click(table, R.id.ButtonOK);
		assertTrue(table.isFinishing());
	}

	@Test
	public void imperialFilesUseImperialUnitsToTheLastRow() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		rifle.m_StartDistance = 100f;
		rifle.m_EndDistance = 500f;
		rifle.m_StepDistance = 10f;
		Table table = open().get();
		click(table, R.id.ButtonMail);
		String htm = read("table.htm");
		// 2.5 % per 15 °C is 1.4 % per 15 °F.
		assertTrue(htm.contains("Temperature modifier: 1.4<"));
		assertTrue(htm.contains("500.0"));
		assertTrue(read("table.csv").contains("500.0"));
	}

	@Test
	public void mailWithoutStorageSendsTheTextAlone() {
		// With storage unmounted no files can be written, so the chooser gets only the text.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Table table = open().get();
		click(table, R.id.ButtonMail);
		Intent mail = chosen(table);
		assertEquals("Strelok ballistic table\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
	}
}
