/*
 * Drives the app the way a user would: tab opens the tab activity, click presses a view, and both
 * wait through settle for every AsyncTask to finish and show its result. trackBackgroundWork sends
 * AsyncTask work to real threads and counts it in PENDING, and settle keeps running the main
 * looper until that count is zero. The server start and stop share the servers field across the
 * tests in one JVM.
 */
package fr.lansarix.totalgonflage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.BindException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import webservice.WebServices;

/** What the tests share: the app's screens as the app joins them, its background work, the stand-in server. */
final class Screens {

	/**
	 * Null whenever this sandbox did not start the servers or has stopped them.
	 */
	static HttpServer[] servers;
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
	private static final AtomicInteger PENDING = new AtomicInteger();

	/** The stand-in web services, on in this JVM from the first call on. */
	static void startServer() throws Exception {
		if (servers == null) {
			try {
				// When another sandbox of this JVM holds the port, servers stays null, so
				// stopServer here has nothing to stop.
				servers = WebServices.start();
			} catch (BindException alreadyServedByThisJvm) {
				// Another sandbox of this JVM serves it.
			}
		}
	}

	static void stopServer() {
		if (servers != null) {
			for (HttpServer server : servers) {
				server.stop(0);
			}
			servers = null;
		}
	}

	/** AsyncTasks run on worker threads that the tests can wait for. */
	static void trackBackgroundWork() {
		// Each task is counted before it is queued and uncounted in finally, so PENDING goes back
		// to zero even when the task throws.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			PENDING.incrementAndGet();
			WORKERS.execute(() -> {
				try {
					task.run();
				} finally {
					PENDING.decrementAndGet();
				}
			});
		});
	}

	/** Runs the main looper until no background work is left and its results are shown. */
	static void settle() {
		// Gives up after 2000 rounds with 10 ms sleeps, about 20 seconds of waiting.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (PENDING.get() == 0) {
				// A task that finished during the first idle may have just posted its result, and
				// that result may start new work, so the looper runs once more and the count is
				// checked again.
				shadowOf(Looper.getMainLooper()).idle();
				if (PENDING.get() == 0) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("background work did not end");
	}

	private static ActivityController<TabsFragmentActivity> lastTabs;

	static TabsFragmentActivity tab(int tab) {
		// Installed anew for each activity, so the AsyncTasks it starts are counted.
		trackBackgroundWork();
		// Kept in lastTabs so rotate can recreate this same activity.
		lastTabs = Robolectric.buildActivity(TabsFragmentActivity.class, new Intent().putExtra("tab", tab)).setup();
		settle();
		return lastTabs.get();
	}

	/** The last tab screen, turned with the device: its activity is recreated. */
	static TabsFragmentActivity rotate() {
		lastTabs.recreate();
		settle();
		return lastTabs.get();
	}

	/** The screen on top of realtabcontent. */
	static Fragment top(TabsFragmentActivity activity) {
		// The tab fragment and any screen stacked over it share this container, so this returns
		// whichever was added or shown last.
		return activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Opens a separate connection just for this read and closes it before returning.
	 */
	static List<Car> storedCars() {
		CarTable table = new CarTable(RuntimeEnvironment.getApplication());
		table.Open();
		List<Car> cars = table.findAll();
		table.Close();
		return cars;
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Settling here means the test sees the screen after any work the click started has ended.
		settle();
	}
}
