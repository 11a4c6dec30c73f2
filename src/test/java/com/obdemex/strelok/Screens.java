package com.obdemex.strelok;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app's screens the way a user does: typing, clicks and the screens they open. */
class Screens {
	/**
	 * Runs everything queued on the main looper, so work that a click or selection posts has
	 * finished before the test reads the screen.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * The spinner's selection listener is delivered through the looper, so the idle that follows
	 * is what makes the selection take effect.
	 */
	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		idle();
	}

	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	/** Presses Cancel, then pauses the screen as Android does when it closes. */
	static void cancel(ActivityController<?> screen) {
		click(screen.get(), R.id.ButtonCancel);
		screen.pause();
	}

	/** Starts the screen that the last click asked for, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
		// Each call takes the intent off the list of started ones, so every started screen can be
		// read only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
		// setup takes the new screen through create, start and resume with the intent that started
		// it.
		ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
		idle();
		return c;
	}

	/** The intent inside the chooser that the last click started. */
	static Intent chosen(Activity from) {
		// Throws NullPointerException when nothing was started since the last read.
		return shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The result of work that must end: the test fails if it is still running after ten seconds. */
	static <T> T ends(Callable<T> work) throws Exception {
		FutureTask<T> task = new FutureTask<>(work);
		Thread thread = new Thread(task);
		// A daemon thread cannot keep the JVM alive when work hangs. After the ten seconds, get
		// throws TimeoutException and the thread keeps running.
		thread.setDaemon(true);
		thread.start();
		return task.get(10, TimeUnit.SECONDS);
	}

	/** Lays out and draws a custom view once, as the screen would before the first touch. */
	static void draw(View v) {
		// An exact 400 by 400 size gives the view a non-zero area to lay out and draw into.
		v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 400, 400);
		v.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
	}
}
