package com.telledor.zombieswype;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/**
 * The device's part under Robolectric, for the start and the tests: a SurfaceView whose holder
 * draws into a Bitmap and creates its surface on request, the music file, and taps.
 */
@Implements(SurfaceView.class)
public class Device extends ShadowSurfaceView
{
	private static ArrayList<Holder> created = new ArrayList<Holder>();

	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder()
	{
		return holder;
	}

	public class Holder extends FakeSurfaceHolder
	{
		public Bitmap bitmap = null;

		@Override
		public Canvas lockCanvas(Rect dirty)
		{
			if (bitmap == null)
			{
				bitmap = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas)
		{
		}
	}

	/**
	 * Creates the surface, as a device does once the view is laid out.
	 */
	public static Holder createSurface(SurfaceView view)
	{
		Holder holder = ((Device) Shadow.extract(view)).holder;
		created.add(holder);
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
		}
		return holder;
	}

	/**
	 * Destroys every surface created, which stops their loops.
	 */
	public static void destroySurfaces()
	{
		for (Holder holder : created)
		{
			for (SurfaceHolder.Callback callback : holder.getCallbacks())
			{
				callback.surfaceDestroyed(holder);
			}
		}
		created.clear();
	}

	public static void tap(View view, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Taps a menu button and returns the Intent that it starts.
	 */
	public static Intent choose(MainScreen menu, int button)
	{
		Rect position = menu.splashScreen.buttons.get(button).getPosition();
		tap(menu.findViewById(android.R.id.content), position.centerX(), position.centerY());
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Play Game from the menu: GameScreen starts with its music, and its surface with the game
	 * loop.
	 */
	public static ActivityController<GameScreen> play(MainScreen menu)
	{
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + menu.getPackageName() + "/" + R.raw.loop),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<GameScreen> controller = Robolectric.buildActivity(GameScreen.class, choose(menu, 0)).setup();
		createSurface(controller.get().panel);
		return controller;
	}
}
