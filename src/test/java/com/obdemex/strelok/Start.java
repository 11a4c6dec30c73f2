package com.obdemex.strelok;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here: the Application named in the manifest, then the
 * launcher activity through create, start and resume. Prints the main screen's texts and writes a
 * screenshot of it. Run it with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Relative to the working directory. The target directory must exist, or FileOutputStream
	 * throws.
	 */
	static final String SCREENSHOT = "target/main-screen.png";

	@Test
	public void start() throws Exception {
		Strelok activity = Robolectric.buildActivity(Strelok.class).setup().get();
		// Clicks Calculate so that the printed texts and the screenshot show results.
		activity.findViewById(R.id.ButtonCalculate).performClick();
		View root = activity.getWindow().getDecorView();
		print(root);
		// The decor view has its size only after setup; a zero width or height makes createBitmap
		// throw. Native graphics mode is what draws real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + SCREENSHOT);
	}

	static void print(View view) {
		// Walks the views depth first and skips empty texts, so only visible text is printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
