/*
 * Base for the game screens. On view creation it takes the lexicon, tile set, generator, image
 * repository and solver from the hosting WordHuntActivity. It then has the subclass inflate its
 * layout, and wires up the shared surface view, timer and world. Subclasses supply inflateView,
 * setTime and timerExpired. Because GameTimer calls setTime from its own thread, the protected
 * setTime helper formats the time and posts the text change to the UI thread. Back navigation
 * returns to the title screen, and onStart shows the flag for the current language.
 */
package com.nornevia.wordhunt.fragments;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornevia.wordhunt.NavigationListener;
import com.nornevia.wordhunt.R;
import com.nornevia.wordhunt.WordHuntActivity;
import com.nornevia.wordhunt.lexicon.Lexicon;
import com.nornevia.wordhunt.model.ControllerListener;
import com.nornevia.wordhunt.model.TileSet;
import com.nornevia.wordhunt.model.gamegen.GameGenerator;
import com.nornevia.wordhunt.model.gamegen.Solver;
import com.nornevia.wordhunt.ui.LanguageItem;
import com.nornevia.wordhunt.ui.MySurfaceView;
import com.nornevia.wordhunt.util.ImageRepo;
import com.nornevia.wordhunt.world.World;
import com.nornevia.wordhunt.world.WorldUtils;

public abstract class GameFragment extends Fragment implements ControllerListener, GameTimer.TimerListener, NavigationListener {
	protected World world;
	protected MySurfaceView sv;
	protected GameGenerator gameGenerator;
	protected Solver solver;
	protected Lexicon lexicon;
	protected TileSet tileSet;

	protected ImageRepo imageRepo;

	protected WordHuntActivity wordhunt;

	protected GameTimer gameTimer;

	public GameFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The host must be a WordHuntActivity; these shared objects are fetched before inflateView
		// so subclasses can use them there and in initViews.
		wordhunt = (WordHuntActivity) getActivity();
	    lexicon = wordhunt.getLexicon();
	    tileSet = wordhunt.getLanguageResources().tileSet;
	    gameGenerator = wordhunt.getGameGenerator();
	    imageRepo = wordhunt.getImageRepo();
	    solver = wordhunt.getSolver();
		
		View result = inflateView(inflater, container);
		initViews(result);
		return result;
	}

	protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);

	/**
	 * Implementation should use this to create any views specific to the child
	 * fragment, call super.initViews(layout) as the initial step.
	 * 
	 * @param view
	 */
	protected void initViews(View view) {
		// The subclass layout must contain a MySurfaceView with this id, or the cast or the calls
		// below fail.
		sv = (MySurfaceView) view.findViewById(R.id.layout_game);
		// Placed above the window with a transparent format, so views under the surface show
		// through where nothing is drawn.
		sv.setZOrderOnTop(true);
		sv.getHolder().setFormat(PixelFormat.TRANSPARENT);
		// The timer is created only here, so onStop relies on onCreateView having run.
		initResources();
		initWorld();
	}

	protected void toast(String text) {
		Toast toast = Toast.makeText(getView().getContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}


	private void initResources() {
		gameTimer = new GameTimer(this);
	}

	private void initWorld() {
		world = WorldUtils.createWorld(imageRepo);
		sv.setWorld(world);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Sets the timer's stop flag and interrupts its sleeping thread so the tick loop ends.
		gameTimer.stop();
	}

	public void onBackPressed() {
		wordhunt.navigateToTitle();
	}

	@Override
	public abstract void setTime(long remainingTime);

	@Override
	public abstract void timerExpired();

	protected void setTime(long remainingTime, final TextView textView) {
		// Example: 65432 ms gives 65 whole seconds and 1 minute, shown as 01:05; minutes are taken
		// modulo 60.
		long minutesLong = remainingTime / 1000 / 60;
		long secondsLong = remainingTime / 1000;
		int minutes = (int) (minutesLong % 60);
		int seconds = (int) (secondsLong % 60);

		String m = Integer.toString(minutes);
		if (m.length() == 1) {
			m = "0" + m;
		}
		String s = Integer.toString(seconds);
		if (s.length() == 1) {
			s = "0" + s;
		}

		final String timeString = m + ":" + s;
		// Views may only be changed on the UI thread, and this is reached from the timer thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				textView.setText(timeString);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println(this.getClass().getSimpleName() + " onActivityCreated");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStart() {
		// The layout must hold an ImageView with this id; the flag is chosen from the current
		// language key.
		ImageView flag = (ImageView) this.getView().findViewById(R.id.game_image_flag);
		String languageCode = wordhunt.getLanguageResources().key;
		int flagResource = LanguageItem.getFlagResource(languageCode);
		flag.setImageResource(flagResource);
		super.onStart();
	}
}
