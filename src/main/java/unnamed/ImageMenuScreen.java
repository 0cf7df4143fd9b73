/*
 * Drives a multi-level menu in the big softkey dialog. There is a main menu, a submenu holding the
 * delete and details items, a language list, a help text page and a details panel built on demand.
 * activeView finds the attached level, and goBack moves one level up. Closing first sets a flag
 * and empties the dialog. The notifier's own dispatch happens later, in valueChanged.
 */
package unnamed;

public final class ImageMenuScreen extends Notifier implements KeyHandler, ActivityListener, VisibilityListener, ValueChangeListener {
	public MenuScreen previewButton2 = new MenuScreen(SoftkeyScreen.getDialogBig().body);
	public MenuScreen rotateButton = new MenuScreen(SoftkeyScreen.getDialogBig().body);
	public MenuScreen languageMenu = new MenuScreen(SoftkeyScreen.getDialogBig().body);
	public BoundedRange.ScrollingTextView buttonPanel = new BoundedRange.ScrollingTextView(SoftkeyScreen.getDialogBig().body);
	/**
	 * A new panel is created each time details opens. goBack sets it back to null.
	 */
	public InfoPanel dialogImage;
	
	/**
	 * This item opens the submenu that holds the delete and details items, not a direction.
	 */
	public Button leftItem = new Button(previewButton2, 0, 257, true, true, true, true);
	public Button languageItem = new Button(previewButton2, 1, 257, true, true, true, true);
	public Button helpItem = new Button(previewButton2, 2, 256, true, true, true, true);
	public Button exitItem = new Button(previewButton2, 3, 256, true, true, true, true);
	public Button deleteItem = new Button(rotateButton, 0, 256, true, true, true, true);
	public Button detailsItem = new Button(rotateButton, 1, 256, true, true, true, true);
	public Button[] languageItems;

	/**
	 * closeMenu sets this and onNotify resets it. While it is set, valueChanged dispatches once it
	 * sees a non-null second component.
	 */
	public boolean closing;

	public ImageMenuScreen() {
		leftItem.setTextId(23);
		languageItem.setTextId(24);
		helpItem.setTextId(22);
		exitItem.setTextId(25);
		deleteItem.setTextId(0);
		detailsItem.setTextId(4);
		
		leftItem.addListener(this);
		languageItem.addListener(this);
		helpItem.addListener(this);
		exitItem.addListener(this);
		deleteItem.addListener(this);
		detailsItem.addListener(this);

		languageItems = new Button[Palette.getLanguageCount()];
		for (int i = 0; i < languageItems.length; ++i) {
			languageItems[i] = new Button(languageMenu, i, 258, true, true, true, true);
			languageItems[i].setFormattedText("%s", new Object[] {new String(Palette.getLanguageName(i))});
		}
		// Settings.getFilterIndex must be below Palette.getLanguageCount(), or this indexing
		// throws.
		Button languageButton;
		(languageButton = languageItems[Settings.getFilterIndex()]).setEnabled(true);
		languageButton.setMarked(true);
		
		ComponentUtils.addListenerToAll(languageItems, this);
		previewButton2.addListener(this);
		rotateButton.addListener(this);
		languageMenu.addListener(this);
		deleteItem.setEnabled(true);

		buttonPanel.setIntValue(Settings.helpTextId);
		buttonPanel.addListener(this);
		leftItem.setEnabled(true);
	}

	public final void onNotify(Notifier notifier, Object args) {
		closing = false;
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getDialogBig().body.setOperations(null);
		SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
		previewButton2.layout();
		super.onNotify(notifier, args);
	}

	public final void dispatch(Notifier notifier, Object args) {
		super.dispatch(notifier, args);
	}

	/**
	 * If several views have a parent, the first match in this order wins.
	 */
	private HolderWidget activeView() {
		if (previewButton2.parent != null) {
			return previewButton2;
		}
		if (rotateButton.parent != null) {
			return rotateButton;
		}
		if (languageMenu.parent != null) {
			return languageMenu;
		}
		if (buttonPanel.parent != null) {
			return buttonPanel;
		}
		if (dialogImage != null && dialogImage.parent != null) {
			return dialogImage;
		}
		return null;
	}

	/**
	 * The submenu and language list return to the main menu. The help and details pages use the
	 * close-panel layout, and details goes back to the submenu. On the main menu, back closes the
	 * dialog.
	 */
	private void goBack() {
		if (this.activeView() == previewButton2) {
			closeMenu();
		} else if (this.activeView() == rotateButton || this.activeView() == languageMenu) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.closeMenuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
			previewButton2.layout();
		} else if (this.activeView() == buttonPanel) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.closePanelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(previewButton2);
			previewButton2.layout();
		} else if (dialogImage != null && this.activeView() == dialogImage) {
			dialogImage = null;
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.closePanelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(rotateButton);
			rotateButton.layout();
		}
	}

	/**
	 * The dialog empties here, but dispatch waits for valueChanged.
	 */
	private void closeMenu() {
		closing = true;
		SoftkeyScreen.getDialogBig().setOperations(null);
		SoftkeyScreen.getDialogBig().transitionTo(null);
	}

	/**
	 * Only the active view registers softkey and key input. Panels get a single softkey index set,
	 * and menus get a pair.
	 */
	public final void visibilityChanged(ContainerComponent container, boolean visible) {
		if (container == this.activeView()) {
			if (visible) {
				SoftkeyScreen.addSoftkeyListener(this);
				InputManager.add(this);
				if (container == buttonPanel || container == dialogImage) {
					SoftkeyScreen.setSoftkeyIndices(34, -1, -1);
				} else {
					SoftkeyScreen.setSoftkeyIndices(38, 28, -1);
				}
			} else {
				SoftkeyScreen.removeSoftkeyListener(this);
				InputManager.remove(this);
			}
		} else if (visible) {
			
		}
	}

	public final void valueChanged(ContainerComponent container, ContainerComponent other) {
		if (closing && other != null) {
			this.dispatch(null, null);
		}
	}

	public final void activityChanged(ContainerComponent container, boolean activated) {
		if (!activated) {
			return;
		}
		// The negative softkey is ignored on the help and details pages, and the positive softkey
		// works only there.
		if (container == SoftkeyScreen.getSoftkeyNeg()) {
			if (this.activeView() == buttonPanel || this.activeView() == dialogImage) {
				return;
			}
			this.goBack();
		} else if (container == SoftkeyScreen.getSoftkeyPos()) {
			if (this.activeView() != buttonPanel && this.activeView() != dialogImage) {
				return;
			}
			this.goBack();
		} else if (container == leftItem) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.menuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(rotateButton);
			rotateButton.layout();
		} else if (container == languageItem) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.menuLayout);
			SoftkeyScreen.getDialogBig().transitionTo(languageMenu);
			languageMenu.layout();
		} else if (container == helpItem) {
			SoftkeyScreen.getDialogBig().body.setOperations(Settings.panelLayout);
			SoftkeyScreen.getDialogBig().transitionTo(buttonPanel);
			buttonPanel.layout();
		} else if (container == exitItem) {
			TaskScheduler.stop();
		} else if (container == deleteItem) {
			// Both actions need the shown item to be loaded. Delete hands the item and the submenu
			// to a new DeleteConfirmation through dispatch.
			if (Settings.session.getShown().isLoaded()) {
				SoftkeyScreen.getDialogBig().body.setOperations(Settings.panelLayout);
				this.dispatch(new DeleteConfirmation(), new Object[] {
					Settings.session.getShown(), rotateButton
				});
			}
		} else if (container == detailsItem) {
			if (Settings.session.getShown().isLoaded()) {
				SoftkeyScreen.getDialogBig().body.setOperations(Settings.panelLayout);
				dialogImage = new InfoPanel(SoftkeyScreen.getDialogBig().body, Settings.session.getShown());
				dialogImage.addListener(this);
				SoftkeyScreen.getDialogBig().transitionTo(dialogImage);
				// Six fields are joined into four lines: file name, folder, "WxH size", and date.
				// The text is set after the transition but before layout runs.
				dialogImage.mode = new StringBuffer(String.valueOf(Settings.formatFileName(dialogImage.path))).append(
					"\n").append(Settings.formatFolder(dialogImage.path)).append(
					"\n").append(dialogImage.jpegWidth).append("x").append(
					dialogImage.jpegHeight).append(" ").append(
					Settings.formatFileSize(dialogImage.fileSize)).append(
					"\n").append(Settings.formatDate(dialogImage.lastModified)).toString();
				dialogImage.layout();
			}
		} else {
			for (int i = 0; i < languageItems.length; ++i) {
				if (container != languageItems[i]) {
					continue;
				}
				// Reselecting the marked language skips the update. Either way goBack returns from
				// the list to the main menu.
				if (!languageItems[i].marked) {
					languageItems[i].setMarked(true);
					for (int j = 0; j < languageItems.length; ++j) {
						if (j != i) {
							languageItems[j].setMarked(false);
						}
					}
					Settings.setFilterIndex(i, true);
					SoftkeyScreen.setSoftkeyIndices(38, 28, -1);
				}
				this.goBack();
			}
		}
	}

	public final void handleKey(KeyEvent keyEvent) {
		// Key code 8 on the main menu checks leftItem, or languageItem if leftItem is disabled.
		if (keyEvent.isPressed(8) && this.activeView() == previewButton2) {
			if (leftItem.enabled) {
				leftItem.setChecked(true);
			} else if (languageItem.enabled) {
				languageItem.setChecked(true);
			}
		} else if (keyEvent.isPressed(4) && (this.activeView() == languageMenu && ComponentUtils.indexOfSelected(languageItems) >= 0 || this.activeView() == rotateButton && (deleteItem.enabled || detailsItem.enabled))) {
			// Key code 4 goes back from the language list when a selected item exists, or from the
			// submenu when delete or details is enabled.
			this.goBack();
		}
	}
}
