/*
 * Opens the reticle screen after typing 600 yd and a 10 mph wind, then checks its mail, its saved
 * drawing and its reticle search. The mail tests read the JPEG the screen writes to external
 * storage and look for the red hold mark where MildotDraw's own layout puts it. Native graphics
 * mode is needed so the saved image holds real pixels.
 */
package com.obdemex.strelok;

import static com.obdemex.strelok.Screens.*;
import static com.obdemex.strelok.StrelokApplication.gEngine;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The reticle screen, its drawing, mail and search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReticleTest {
	Strelok main;
	Mildot mildot;

	@Before
	public void start() {
		main = Robolectric.buildActivity(Strelok.class).setup().get();
		type(main, R.id.EditDistance, "600");
		type(main, R.id.EditWind, "10");
		click(main, R.id.ButtonMilDot);
		mildot = next(main, Mildot.class).get();
	}

	/**
	 * True when any pixel of row y from column from to column to is strongly red; thresholds leave
	 * room for anti-aliased and JPEG-blurred pixels.
	 */
	static boolean redIn(Bitmap image, int y, int from, int to) {
		for (int x = from; x <= to; x++) {
			int pixel = image.getPixel(x, y);
			if (Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80)
				return true;
		}
		return false;
	}

	@Test
	public void mailSavesTheDrawnHoldAndHandsItToMail() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mildot runs the calculation first: 600 yd and a 10 mph wind from the right.
		assertTrue(gEngine.m_dPathTD > 1 && gEngine.m_dWindTD > 0.5);
		// Choosing a reticle on this screen stores it on the current rifle, rifle 0.
		select(mildot.findViewById(R.id.spinnerMark), 4);
		assertEquals(4, RifleModelClass.r_array[0].Reticle);
		click(mildot, R.id.ButtonMail);
		Intent mail = chosen(mildot);
		assertEquals(Mildot.Marks[4] + " reticle holdovers", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The attachment is the JPEG saved under a folder on external storage, named after the
		// reticle.
		File jpg = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Strelok/" + Mildot.Marks[4] + ".jpg"), jpg);

		byte[] bytes = java.nio.file.Files.readAllBytes(jpg.toPath());
		Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		View view = mildot.findViewById(R.id.MildotView);
		assertEquals(view.getWidth(), image.getWidth());
		// Repeats the layout in MildotDraw: both values are positive here, so they equal the
		// absolute values it takes.
		int mils = (int) Math.max(10, Math.ceil(Math.max(gEngine.m_dPathTD, gEngine.m_dWindTD)) + 1);
		float step = Math.min(image.getWidth(), image.getHeight()) / 2f / (mils + 1);
		// y is the hold row, below the centre by drop * step; left is the hold column; right
		// mirrors it to the other side.
		int y = Math.round(image.getHeight() / 2f + gEngine.m_dPathTD * step);
		int left = Math.round(image.getWidth() / 2f - gEngine.m_dWindTD * step);
		int right = image.getWidth() - left;
		// The hold mark is a circle below the centre and on the left, the side the bullet drifts to.
		assertTrue(redIn(image, y, left - (int) step, left));
		// The same row on the mirrored side must have no red, so the mark is not drawn on the
		// wrong side.
		assertFalse(redIn(image, y, right, right + (int) step));

		// The menu item mails the same way, with an attachment.
		menu(mildot, R.id.send_email);
		assertTrue(chosen(mildot).hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void mailWithoutStorageSaysTheImageIsMissing() {
		// Without mounted storage no file is saved, and the mail carries a note in its text
		// instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(mildot, R.id.ButtonMail);
		Intent mail = chosen(mildot);
		assertEquals("Can not attach file", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(mail.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void mailWithNoRiflesLoadedNamesTheShownReticle() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With no rifles loaded the screen has no rifle to read the reticle from; the subject must
		// still name the one selected in the spinner.
		RifleModelClass.r_array = null;
		Mildot shown = Robolectric.buildActivity(Mildot.class).setup().get();
		select(shown.findViewById(R.id.spinnerMark), 4);
		click(shown, R.id.ButtonMail);
		Intent mail = chosen(shown);
		assertEquals(Mildot.Marks[4] + " reticle holdovers", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void searchOffersMatchingNamesAndSetsThePickedReticle() throws Exception {
		click(mildot, R.id.ButtonSearch);
		AutoComplete search = next(mildot, AutoComplete.class).get();
		AutoCompleteTextView field = search.findViewById(R.id.autocomplete_mark);
		field.setText("Horus");
		ListAdapter offered = field.getAdapter();
		// Filtering runs off the main thread: wait up to 100 rounds of 20 ms while the adapter
		// still counts every reticle.
		for (int i = 0; i < 100 && offered.getCount() == Mildot.Marks.length; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(4, offered.getCount());
		String name = (String) offered.getItem(2);
		assertTrue(name.contains("Horus"));
		View row = offered.getView(2, null, (android.view.ViewGroup) field.getParent());
		// Calls the field's click listener as a tap on the third offer would; it must set rifle
		// 0's reticle and close the search screen.
		field.getOnItemClickListener().onItemClick(null, row, 2, 2);
		assertEquals(name, Mildot.Marks[RifleModelClass.r_array[0].Reticle]);
		assertTrue(search.isFinishing());
	}
}
