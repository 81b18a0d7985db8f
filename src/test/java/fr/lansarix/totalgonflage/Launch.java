/*
 * Starts the app under Robolectric with the local web services running. It opens whatever activity
 * the manifest names as launcher and waits for its background loads. It then walks the view tree
 * to print every button's text and renders the window to a PNG file.
 */
package fr.lansarix.totalgonflage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the app's host is Robolectric. With the stand-in web services running, this opens the
 * manifest's launcher activity, prints the words of the home screen's buttons and writes
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Screens.startServer();
		Context context = RuntimeEnvironment.getApplication();
		// Reads the launcher from the manifest, so this follows whichever activity is declared
		// there rather than a fixed class.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		// Waits until the background loads have finished and their results are on screen before
		// the screen is read and drawn.
		Screens.settle();
		View screen = home.getWindow().getDecorView();
		printButtons(screen);
		// Native graphics mode makes draw produce real pixels at the decor view's measured size.
		// The target directory must already exist for the file to open.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen drawn in target/home.png");
	}

	/**
	 * Walks the tree depth first, so the buttons print in layout order, each word in square
	 * brackets.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("[" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
