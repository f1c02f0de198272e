package a2z.Mobile.DevConnections;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

// Starts the app as the launcher does, with the stand-in server for its services, and shows each screen.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in server: " + server.baseUrl());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = start(SplashActivity.class, launcher);
		show(screen);
		final Activity splash = screen;
		waitFor(() -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		screen = follow(splash);
		show(screen);
		save(screen, "target/StartApp.png");
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getLocalClassName() + ": " + screen.getTitle());
		System.out.println(text(screen));
	}

	private static void save(Activity screen, String file) throws Exception {
		View view = screen.getWindow().getDecorView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
