package unnamed;

public final class ImageMenuScreen extends Notifier implements KeyHandler, ActivityListener, VisibilityListener, ValueChangeListener {
	public MenuScreen previewButton2 = new MenuScreen(SoftkeyScreen.getDialogBig().body);
	public MenuScreen rotateButton = new MenuScreen(SoftkeyScreen.getDialogBig().body);
	public MenuScreen zoomButton = new MenuScreen(SoftkeyScreen.getDialogBig().body);
	public BoundedRange.ScrollingTextView buttonPanel = new BoundedRange.ScrollingTextView(SoftkeyScreen.getDialogBig().body);
	public InfoPanel dialogImage;
	
	public Button leftItem = new Button(previewButton2, 0, 257, true, true, true, true);
	public Button rightItem = new Button(previewButton2, 1, 257, true, true, true, true);
	public Button filterItem = new Button(previewButton2, 2, 256, true, true, true, true);
	public Button helpItem = new Button(previewButton2, 3, 256, true, true, true, true);
	public Button applyItem = new Button(rotateButton, 0, 256, true, true, true, true);
	public Button cancelItem = new Button(rotateButton, 1, 256, true, true, true, true);
	public Button[] filterItems;

	public boolean editing;

	public ImageMenuScreen() {
		leftItem.setTextId(23);
		rightItem.setTextId(24);
		filterItem.setTextId(22);
		helpItem.setTextId(25);
		applyItem.setTextId(0);
		cancelItem.setTextId(4);
		
		leftItem.addListener(this);
		rightItem.addListener(this);
		filterItem.addListener(this);
		helpItem.addListener(this);
		applyItem.addListener(this);
		cancelItem.addListener(this);

		filterItems = new Button[Palette.getLanguageCount()];
		for (int i = 0; i < filterItems.length; ++i) {
			filterItems[i] = new Button(zoomButton, i, 258, true, true, true, true);
			filterItems[i].setFormattedText("%s", new Object[] {new String(Palette.getLanguageName(i))});
		}
		Button filterButton;
		(filterButton = filterItems[Settings.getFilterIndex()]).setEnabled(true);
		filterButton.setMarked(true);
		
		ComponentUtils.addListenerToAll(filterItems, this);
		previewButton2.addListener(this);
		rotateButton.addListener(this);
		zoomButton.addListener(this);
		applyItem.setEnabled(true);

		buttonPanel.setIntValue(Settings.panelValue);
		buttonPanel.addListener(this);
		leftItem.setEnabled(true);
	}

	public final void onNotify(Notifier notifier, Object args) {
		editing = false;
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getDialogBig().body.setOperations(null);
		SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
		previewButton2.layout();
		super.onNotify(notifier, args);
	}

	public final void dispatch(Notifier notifier, Object args) {
		super.dispatch(notifier, args);
	}

	private HolderWidget activeButton() {
		if (previewButton2.parent != null) {
			return previewButton2;
		}
		if (rotateButton.parent != null) {
			return rotateButton;
		}
		if (zoomButton.parent != null) {
			return zoomButton;
		}
		if (buttonPanel.parent != null) {
			return buttonPanel;
		}
		if (dialogImage != null && dialogImage.parent != null) {
			return dialogImage;
		}
		return null;
	}

	private void handleSelection() {
		if (this.activeButton() == previewButton2) {
			finishEdit();
		} else if (this.activeButton() == rotateButton || this.activeButton() == zoomButton) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.closeMenuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
			previewButton2.layout();
		} else if (this.activeButton() == buttonPanel) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.closePanelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
			previewButton2.layout();
		} else if (dialogImage != null && this.activeButton() == dialogImage) {
			dialogImage = null;
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.closePanelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(rotateButton);
			rotateButton.layout();
		}
	}

	private void finishEdit() {
		editing = true;
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getDialogBig().transitionTo(null);
	}

	public final void visibilityChanged(ContainerComponent container, boolean visible) {
		if (container == this.activeButton()) {
			if (visible) {
				SoftkeyScreen.setSoftkeyValue(this);
				InputManager.add(this);
				if (container == buttonPanel || container == dialogImage) {
					SoftkeyScreen.setSoftkeyIndices(34, -1, -1);
				} else {
					SoftkeyScreen.setSoftkeyIndices(38, 28, -1);
				}
			} else {
				SoftkeyScreen.clearSoftkeyValue(this);
				InputManager.remove(this);
			}
		} else if (visible) {
			
		}
	}

	public final void valueChanged(ContainerComponent container, ContainerComponent other) {
		if (editing && other != null) {
			this.dispatch(null, null);
		}
	}

	public final void activityChanged(ContainerComponent container, boolean activated) {
		if (!activated) {
			return;
		}
		if (container == SoftkeyScreen.getSoftkeyNeg()) {
			if (this.activeButton() == buttonPanel || this.activeButton() == dialogImage) {
				return;
			}
			this.handleSelection();
		} else if (container == SoftkeyScreen.getSoftkeyPos()) {
			if (this.activeButton() != buttonPanel && this.activeButton() != dialogImage) {
				return;
			}
			this.handleSelection();
		} else if (container == leftItem) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.menuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(rotateButton);
			rotateButton.layout();
		} else if (container == rightItem) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.menuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(zoomButton);
			zoomButton.layout();
		} else if (container == filterItem) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.panelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(buttonPanel);
			buttonPanel.layout();
		} else if (container == helpItem) {
			TaskScheduler.stop();
		} else if (container == applyItem) {
			if (Settings.selection.getState().isLoaded()) {
				SoftkeyScreen.getDialogBig().body.setOperations(Settings.panelLayout);
				this.dispatch(new DeleteConfirmation(), new Object[] {
					Settings.selection.getState(), rotateButton
				});
			}
		} else if (container == cancelItem) {
			if (Settings.selection.getState().isLoaded()) {
				SoftkeyScreen.getDialogBig().body.setOperations(Settings.panelLayout);
				dialogImage = new InfoPanel(SoftkeyScreen.getDialogBig().body, Settings.selection.getState());
				dialogImage.addListener(this);
				SoftkeyScreen.getDialogBig().transitionTo(dialogImage);
				dialogImage.mode = new StringBuffer(String.valueOf(Settings.formatTitle(dialogImage.path))).append(
					"\n").append(Settings.formatDetail(dialogImage.path)).append(
					"\n").append(dialogImage.jpegWidth).append("x").append(
					dialogImage.jpegHeight).append(" ").append(
					Settings.formatValue(dialogImage.fileSize)).append(
					"\n").append(Settings.formatTitle(dialogImage.lastModified)).toString();
				dialogImage.layout();
			}
		} else {
			for (int i = 0; i < filterItems.length; ++i) {
				if (container != filterItems[i]) {
					continue;
				}
				if (!filterItems[i].marked) {
					filterItems[i].setMarked(true);
					for (int j = 0; j < filterItems.length; ++j) {
						if (j != i) {
							filterItems[j].setMarked(false);
						}
					}
					Settings.setFilterIndex(i, true);
					SoftkeyScreen.setSoftkeyIndices(38, 28, -1);
				}
				this.handleSelection();
			}
		}
	}

	public final void handleKey(KeyEvent keyEvent) {
		if (keyEvent.isPressed(8) && this.activeButton() == previewButton2) {
			if (leftItem.enabled) {
				leftItem.setChecked(true);
			} else if (rightItem.enabled) {
				rightItem.setChecked(true);
			}
		} else if (keyEvent.isPressed(4) && (this.activeButton() == zoomButton && ComponentUtils.indexOfSelected(filterItems) >= 0 || this.activeButton() == rotateButton && (applyItem.enabled || cancelItem.enabled))) {
			this.handleSelection();
		}
	}
}
