/*
 * Drives a language list and a help text page inside the big softkey dialog. onNotify opens the
 * list. Picking an item marks it exclusively, applies it through Settings.setFilterIndex and moves
 * to the help page. The positive softkey on the help page closes the dialog through dispatch. The
 * negative softkey goes back to the list, or stops TaskScheduler when the list is showing. Softkey
 * listening is tied to either view being visible.
 */
package unnamed;

public final class FilterSelectMenu extends Notifier implements ActivityListener, VisibilityListener {
	public MenuScreen languageMenu = new MenuScreen(SoftkeyScreen.getDialogBig().body);
	public BoundedRange.ScrollingTextView helpText = new BoundedRange.ScrollingTextView(SoftkeyScreen.getDialogBig().body);
	/**
	 * Holds one button per Palette language, in Palette's index order. That index is what gets
	 * passed to Settings.setFilterIndex.
	 */
	public Button[] languageItems = new Button[Palette.getLanguageCount()];

	public FilterSelectMenu() {
		for (int i = 0; i < this.languageItems.length; ++i) {
			this.languageItems[i] = new Button(languageMenu, i, 258, true, true, true, true);
			this.languageItems[i].setFormattedText("%s", new Object[] {new String(Palette.getLanguageName(i))});
		}
		// Item 0 starts marked, whatever language is current.
		this.languageItems[0].setMarked(true);
		ComponentUtils.addListenerToAll(this.languageItems, this);
		languageMenu.addListener(this);
		helpText.setIntValue(Settings.helpTextId);
		helpText.addListener(this);
	}

	public final void onNotify(Notifier notifier, Object args) {
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getDialogBig().body.setOperations(null);
		SoftkeyScreen.getDialogBig().transitionTo(languageMenu);
		languageMenu.layout();
		super.onNotify(notifier, args);
	}

	/**
	 * Clears the dialog's operations and empties it before handing on to the superclass, so the
	 * dialog is already closed when listeners run.
	 */
	public final void dispatch(Notifier notifier, Object args) {
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getDialogBig().body.setOperations(null);
		SoftkeyScreen.getDialogBig().transitionTo(null);
		super.dispatch(notifier, args);
	}

	/**
	 * Whichever view is attached, found by a non-null parent, counts as active. languageMenu is
	 * checked first, and null means neither is attached.
	 */
	private ContainerComponent activeView() {
		if (languageMenu.parent != null) {
			return languageMenu;
		}
		if (helpText.parent != null) {
			return helpText;
		}
		return null;
	}

	/**
	 * The two views set different softkey index sets when they appear. Each registers this object
	 * for softkey events and unregisters it when hidden.
	 */
	public final void visibilityChanged(ContainerComponent container, boolean visible) {
		if (container == languageMenu || container == helpText) {
			if (visible) {
				if (container == languageMenu) {
					SoftkeyScreen.setSoftkeyIndices(38, 37, -1);
				} else {
					SoftkeyScreen.setSoftkeyIndices(34, 28, -1);
				}
				SoftkeyScreen.addSoftkeyListener(this);
			} else {
				SoftkeyScreen.removeSoftkeyListener(this);
			}
		} else if (ArrayUtils.indexOf(languageItems, container) >= 0) {
			// A language button becoming hidden is ignored. When one becomes visible, its index is
			// applied only if it differs from Palette's current language.
			if (!visible) {
				return;
			}
			if (Palette.getCurrentLanguage() != ArrayUtils.indexOf(this.languageItems, container)) {
				Settings.setFilterIndex(ArrayUtils.indexOf(this.languageItems, container), true);
			}
			SoftkeyScreen.setSoftkeyIndices(38, 37, -1);
		}
	}

	public final void activityChanged(ContainerComponent container, boolean activated) {
		if (!activated) {
			return;
		}
		// The negative softkey stops the scheduler on the list. On the help page it returns to the
		// list with the close-menu layout.
		if (container == SoftkeyScreen.getSoftkeyNeg()) {
			if (this.activeView() == languageMenu) {
				TaskScheduler.stop();
			} else {
				if (this.activeView() == languageMenu || this.activeView() == helpText) {
					if (this.activeView() == helpText) {
						SoftkeyScreen.getDialogBig().body.setOperations(Settings.closeMenuLayout);
						SoftkeyScreen.getDialogBig().transitionTo(languageMenu);
						languageMenu.layout();
					}
				}
			}
		} else if (container == SoftkeyScreen.getSoftkeyPos()) {
			// The positive softkey acts only on the help page, where it closes the dialog.
			if (this.activeView() == helpText) {
				this.dispatch(null, null);
			}
		} else {
			// An item that is already marked skips the re-marking and the setFilterIndex call, but
			// still opens the help page.
			for (int i = 0; i < this.languageItems.length; ++i) {
				if (container == this.languageItems[i]) {
					if (!this.languageItems[i].marked) {
						this.languageItems[i].setMarked(true);
						for (int j = 0; j < this.languageItems.length; ++j) {
							if (j != i) {
								this.languageItems[j].setMarked(false);
							}
						}
						// This repaints at once, cancelling any scheduled repaint, so the new
						// marks reach the screen before Settings.setFilterIndex runs.
						FrameLoop.refreshNow();
						Settings.setFilterIndex(i, true);
					}
					SoftkeyScreen.getDialogBig().body.setOperations(Settings.menuLayout);
					SoftkeyScreen.getDialogBig().transitionTo(helpText);
					helpText.layout();
				}
			}
		}
	}
}
