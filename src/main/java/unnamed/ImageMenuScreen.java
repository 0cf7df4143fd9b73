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
		leftItem.setNumber(23);
		rightItem.setNumber(24);
		filterItem.setNumber(22);
		helpItem.setNumber(25);
		applyItem.setNumber(0);
		cancelItem.setNumber(4);
		
		leftItem.addChild(this);
		rightItem.addChild(this);
		filterItem.addChild(this);
		helpItem.addChild(this);
		applyItem.addChild(this);
		cancelItem.addChild(this);

		filterItems = new Button[Palette.getLanguageCount()];
		for (int i = 0; i < filterItems.length; ++i) {
			filterItems[i] = new Button(zoomButton, i, 258, true, true, true, true);
			filterItems[i].setFormattedText("%s", new Object[] {new String(Palette.getLanguageName(i))});
		}
		Button filterButton;
		(filterButton = filterItems[Settings.getFilterIndex()]).setEnabled(true);
		filterButton.setChecked2(true);
		
		ComponentUtils.setDataAll(filterItems, this);
		previewButton2.addChild(this);
		rotateButton.addChild(this);
		zoomButton.addChild(this);
		applyItem.setEnabled(true);

		buttonPanel.setIntValue(Settings.panelValue);
		buttonPanel.addChild(this);
		leftItem.setEnabled(true);
	}

	public final void onNotify(Notifier notifier, Object args) {
		editing = false;
		SoftkeyScreen.getDialogBig().setOffsets(null);
		SoftkeyScreen.getDialogBig().body.setPixels(null);
		SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
		previewButton2.detach();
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
			SoftkeyScreen.getDialogBig().body.setPixels(Settings.closeMenuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
			previewButton2.detach();
		} else if (this.activeButton() == buttonPanel) {
			SoftkeyScreen.getDialogBig().body.setPixels(Settings.closePanelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
			previewButton2.detach();
		} else if (dialogImage != null && this.activeButton() == dialogImage) {
			dialogImage = null;
			SoftkeyScreen.getDialogBig().body.setPixels(Settings.closePanelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(rotateButton);
			rotateButton.detach();
		}
	}

	private void finishEdit() {
		editing = true;
		SoftkeyScreen.getDialogBig().setOffsets(null);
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
			SoftkeyScreen.getDialogBig().body.setPixels(Settings.menuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(rotateButton);
			rotateButton.detach();
		} else if (container == rightItem) {
			SoftkeyScreen.getDialogBig().body.setPixels(Settings.menuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(zoomButton);
			zoomButton.detach();
		} else if (container == filterItem) {
			SoftkeyScreen.getDialogBig().body.setPixels(Settings.panelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(buttonPanel);
			buttonPanel.detach();
		} else if (container == helpItem) {
			TaskScheduler.stop();
		} else if (container == applyItem) {
			if (Settings.selection.getState().isLoaded()) {
				SoftkeyScreen.getDialogBig().body.setPixels(Settings.panelLayout);
				this.dispatch(new DeleteConfirmation(), new Object[] {
					Settings.selection.getState(), rotateButton
				});
			}
		} else if (container == cancelItem) {
			if (Settings.selection.getState().isLoaded()) {
				SoftkeyScreen.getDialogBig().body.setPixels(Settings.panelLayout);
				dialogImage = new InfoPanel(SoftkeyScreen.getDialogBig().body, Settings.selection.getState());
				dialogImage.addChild(this);
				SoftkeyScreen.getDialogBig().transitionTo(dialogImage);
				dialogImage.mode = new StringBuffer(String.valueOf(Settings.formatTitle(dialogImage.path))).append(
					"\n").append(Settings.formatDetail(dialogImage.path)).append(
					"\n").append(dialogImage.jpegWidth).append("x").append(
					dialogImage.jpegHeight).append(" ").append(
					Settings.formatValue(dialogImage.fileSize)).append(
					"\n").append(Settings.formatTitle(dialogImage.lastModified)).toString();
				dialogImage.detach();
			}
		} else {
			for (int i = 0; i < filterItems.length; ++i) {
				if (container != filterItems[i]) {
					continue;
				}
				if (!filterItems[i].checked2) {
					filterItems[i].setChecked2(true);
					for (int j = 0; j < filterItems.length; ++j) {
						if (j != i) {
							filterItems[j].setChecked2(false);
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
			if (leftItem.visible2) {
				leftItem.setChecked(true);
			} else if (rightItem.visible2) {
				rightItem.setChecked(true);
			}
		} else if (keyEvent.isPressed(4) && (this.activeButton() == zoomButton && ComponentUtils.indexOfSelected(filterItems) >= 0 || this.activeButton() == rotateButton && (applyItem.visible2 || cancelItem.visible2))) {
			this.handleSelection();
		}
	}
}
