package unnamed;

public final class FilterSelectMenu extends Notifier implements ActivityListener, VisibilityListener {
	public MenuScreen applyButton = new MenuScreen(SoftkeyScreen.getDialogBig().body);
	public BoundedRange.ScrollingTextView backButton = new BoundedRange.ScrollingTextView(SoftkeyScreen.getDialogBig().body);
	public Button[] filterItems = new Button[Palette.getLanguageCount()];

	public FilterSelectMenu() {
		for (int i = 0; i < this.filterItems.length; ++i) {
			this.filterItems[i] = new Button(applyButton, i, 258, true, true, true, true);
			this.filterItems[i].setFormattedText("%s", new Object[] {new String(Palette.getLanguageName(i))});
		}
		this.filterItems[0].setMarked(true);
		ComponentUtils.addListenerToAll(this.filterItems, this);
		applyButton.addListener(this);
		backButton.setIntValue(Settings.panelValue);
		backButton.addListener(this);
	}

	public final void onNotify(Notifier notifier, Object args) {
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getDialogBig().body.setOperations(null);
		SoftkeyScreen.getDialogBig().transitionTo(applyButton);
		applyButton.layout();
		super.onNotify(notifier, args);
	}

	public final void dispatch(Notifier notifier, Object args) {
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getDialogBig().body.setOperations(null);
		SoftkeyScreen.getDialogBig().transitionTo(null);
		super.dispatch(notifier, args);
	}

	private ContainerComponent activeButton() {
		if (applyButton.parent != null) {
			return applyButton;
		}
		if (backButton.parent != null) {
			return backButton;
		}
		return null;
	}

	public final void visibilityChanged(ContainerComponent container, boolean visible) {
		if (container == applyButton || container == backButton) {
			if (visible) {
				if (container == applyButton) {
					SoftkeyScreen.setSoftkeyIndices(38, 37, -1);
				} else {
					SoftkeyScreen.setSoftkeyIndices(34, 28, -1);
				}
				SoftkeyScreen.setSoftkeyValue(this);
			} else {
				SoftkeyScreen.clearSoftkeyValue(this);
			}
		} else if (ArrayUtils.indexOf(filterItems, container) >= 0) {
			if (!visible) {
				return;
			}
			if (Palette.getCurrentLanguage() != ArrayUtils.indexOf(this.filterItems, container)) {
				Settings.setFilterIndex(ArrayUtils.indexOf(this.filterItems, container), true);
			}
			SoftkeyScreen.setSoftkeyIndices(38, 37, -1);
		}
	}

	public final void activityChanged(ContainerComponent container, boolean activated) {
		if (!activated) {
			return;
		}
		if (container == SoftkeyScreen.getSoftkeyNeg()) {
			if (this.activeButton() == applyButton) {
				TaskScheduler.stop();
			} else {
				if (this.activeButton() == applyButton || this.activeButton() == backButton) {
					if (this.activeButton() == backButton) {
						SoftkeyScreen.getDialogBig().body.setOperations(Settings.closeMenuLayout);
						SoftkeyScreen.getDialogBig().transitionTo(applyButton);
						applyButton.layout();
					}
				}
			}
		} else if (container == SoftkeyScreen.getSoftkeyPos()) {
			if (this.activeButton() == backButton) {
				this.dispatch(null, null);
			}
		} else {
			for (int i = 0; i < this.filterItems.length; ++i) {
				if (container == this.filterItems[i]) {
					if (!this.filterItems[i].marked) {
						this.filterItems[i].setMarked(true);
						for (int j = 0; j < this.filterItems.length; ++j) {
							if (j != i) {
								this.filterItems[j].setMarked(false);
							}
						}
						FrameLoop.refreshNow();
						Settings.setFilterIndex(i, true);
					}
					SoftkeyScreen.getDialogBig().body.setOperations(Settings.menuLayout);
					SoftkeyScreen.getDialogBig().transitionTo(backButton);
					backButton.layout();
				}
			}
		}
	}
}
