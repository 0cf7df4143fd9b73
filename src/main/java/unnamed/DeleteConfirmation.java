package unnamed;

/**
 * Deletes the current photo after a confirmation: opened with the clear key
 * on the pause screen, or from the options menu's Image submenu, with the
 * submenu to return to.
 */
public final class DeleteConfirmation extends Notifier implements EventListener {
	public SlideLoader slide;
	public HolderWidget returnTo;
	public boolean confirmed;

	public final void onNotify(Notifier from, Object message) {
		// Called in two ways: from the message box with its answer, or by the opener with {slide}
		// or {slide, submenu}.
		if (from instanceof ScreenState) {
			// the message box is still closing: go on once it has closed
			confirmed = message == Boolean.TRUE;
			// A delay of 0 still defers the work until the box has closed.
			TaskScheduler.schedule(new EventSource(this), 0);
			return;
		}
		Object[] args = (Object[]) message;
		slide = (SlideLoader) args[0];
		returnTo = args.length > 1 ? (HolderWidget) args[1] : null;
		new ScreenState().onNotify(this, new Object[] {
				new Object[] {Palette.getString(1), new Object[] {Settings.formatFileName(slide.path)}},
				new Integer(0), new Integer(34), new Integer(29), new Integer(-1), this, this, null,
				Boolean.TRUE, Boolean.FALSE});
		super.onNotify(from, message);
	}

	public final void onEvent(EventSource source) {
		SoftkeyScreen.getDialogBig().title.setVisible(false);
		if (confirmed) {
			FileAccess file = FileAccess.openFile(slide.path, 0);
			// The slide leaves the show only if the file was really deleted; the file is closed
			// either way.
			if (file != null && file.tryDelete()) {
				Session.current.remove(slide);
			}
			if (file != null) {
				file.tryClose();
			}
		} else if (returnTo != null) {
			SoftkeyScreen.getDialogBig().transitionTo(returnTo);
			returnTo.layout();
		}
	}
}
