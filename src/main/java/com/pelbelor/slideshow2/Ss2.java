package com.pelbelor.slideshow2;

import unnamed.FilterSelectMenu;
import unnamed.ListenerHub;
import unnamed.Notifier;
import unnamed.Observer;
import unnamed.PauseScreen;
import unnamed.PlayScreen;
import unnamed.Session;
import unnamed.Settings;
import unnamed.SoftkeyScreen;
import unnamed.TaskScheduler;
import unnamed.Theme;

/**
 * The main task of SlideShow2me, run once on the scheduler thread: loads the
 * theme, the settings and the strings, builds the screens, and starts the
 * show, after the language chooser on the first run.
 */
public final class Ss2 implements Observer {
	public final PlayScreen play;

	public Ss2() {
		Theme.load("/com/pelbelor/slideshow2/theme/theme.xml");
		int lang = Settings.load();
		// A negative result means no language is stored yet, and index 0 is used until the chooser
		// has run.
		Settings.setFilterIndex(lang < 0 ? 0 : lang, false);
		Session.touchMode = ListenerHub.instance != null;
		SoftkeyScreen.getInstance();
		play = new PlayScreen();
		// "Play" on the pause screen reopens this play screen.
		Session.EVENT_RESUME = play;
		// Building the session scans the photo folders, so it needs the theme, settings and
		// screens in place first.
		Session.current = Settings.session = new Session();
		TaskScheduler.addSuspendListener(Session.current);
		if (lang < 0) {
			FilterSelectMenu chooser = new FilterSelectMenu();
			chooser.observer = this;
			// The show does not start here; notifyChange starts it once a language is chosen.
			chooser.onNotify(null, null);
		} else {
			start();
		}
	}

	/** The language chooser is done: keep the language and start the show. */
	public final void notifyChange(Notifier state) {
		// Stores the chosen index again, this time with the flag set.
		Settings.setFilterIndex(Settings.getFilterIndex(), true);
		start();
	}

	private void start() {
		Session.EVENT_ACTION = new PauseScreen(); // its options menu marks the language, known by now
		// With no photos, only the empty message is shown, and its softkey quits.
		if (Session.current.slides.size() == 0) {
			Session.current.showEmpty();
		} else {
			play.onNotify(null, null);
		}
	}
}
