/*
 * Builds the singleton root screen from the theme's "screen" dialog, with three footer softkey
 * Buttons and two extra dialogs, "dialog_big" and the optional "dialog_softkey". Key bits and
 * touches inside each key's enlarged hit rectangle press a key and mark it checked. Layout places
 * each key inside the theme's softkeys bounds. When either extra dialog's frame changes parent,
 * only the one higher in the frame's child order stays enabled.
 */
package unnamed;

import unnamed.ContainerComponent.DialogView;

public final class SoftkeyScreen extends DialogView implements KeyHandler, ValueChangeListener, PointerListener {

    /**
     * Assigned twice during class initialisation, once in the constructor and once by this
     * initializer, both to the same object. The static fields below must keep having no
     * initializer, or they would overwrite what the constructor stored.
     */
    public static SoftkeyScreen instance = new SoftkeyScreen();
    /**
     * Index 0 is the positive key, 1 the negative and 2 the more key, matching the scene children
     * "pos", "neg" and "more".
     */
    public Button[] softkeys;
    /**
     * Pointer hit rectangles, one per softkey, filled by onLayout.
     */
    public Rectangle[] softkeyBounds;
    public static DialogView dialogBig;
    public static DialogView dialogSoftkey;
    /**
     * The softkey under the pointer since the last down or drag, or null.
     */
    private ContainerComponent pressedKey;

    public final void setFooterVisible(boolean visible) {
        super.setFooterVisible(visible);
        ComponentUtils.setVisibleAll(softkeys, visible);
    }

    public final void setOperations(int[] operations) {
        body.setOperations(operations);
    }

    private SoftkeyScreen() {
        super(Theme.getDialog("screen"));
        instance = this;
        dialogBig = new DialogView(Theme.getDialog("dialog_big"));
        XmlElement softkeyDialogNode;
        // The softkey dialog exists only when the theme defines it, and every later use checks it
        // for null.
        if ((softkeyDialogNode = Theme.getDialog("dialog_softkey")) != null) {
            dialogSoftkey = new DialogView(softkeyDialogNode);
        }
        dialogBig.setOperations(new int[]{ImageResizer.ALIGN_NEW_BOTTOM_TO_OLD_TOP});
        dialogBig.body.setOperations(new int[]{ImageResizer.ALIGN_NEW_LEFT_TO_OLD_RIGHT});
        softkeys = new Button[]{new Button(footer, 0, 512, true, true, true, false), new Button(footer,
                1, 512, true, true, true, false), new Button(footer, 2, 512, true, true, true, false)};
        softkeyBounds = new Rectangle[]{new Rectangle(), new Rectangle(), new Rectangle()};
        XmlElement softkeysNode = footer.getScene().findChild("softkeys");
        softkeys[0].scene = softkeysNode.findChild("pos");
        softkeys[1].scene = softkeysNode.findChild("neg");
        softkeys[2].scene = softkeysNode.findChild("more");
        softkeys[0].addListener(this);
        softkeys[1].addListener(this);
        softkeys[2].addListener(this);
        FrameLoop.setFocus(this.frame);
        this.frame.selectable = true;
        this.frame.setEnabled(true);
        body.setOperations(new int[]{ImageResizer.ALIGN_NEW_LEFT_TO_OLD_RIGHT});
        showDialog();
        footer.setSelectable(true);
        footer.setEnabled(true);
        InputManager.add(this);
        ListenerHub.add(this);
    }

    /**
     * Clears this dialog's own operations first. A null content goes straight to body instead of
     * to the superclass.
     */
    public final void transitionTo(ContainerComponent contentComp) {
        super.setOperations(null);
        if (contentComp == null) {
            body.transitionTo(null);
        } else {
            super.transitionTo(contentComp);
        }
    }

    public static DialogView getDialogBig() {
        return dialogBig;
    }

    /**
     * Dispatches on which container was laid out. The frame lays out both extra dialogs, the
     * footer lays out the three keys, and each key then positions itself against the bounds
     * rectangle read from the theme's softkeys node.
     */
    public final void onLayout(ContainerComponent container) {
        super.onLayout(container);
        if (container == this.frame) {
            SoftkeyScreen.dialogBig.frame.layout();
            if (SoftkeyScreen.dialogSoftkey != null) {
                SoftkeyScreen.dialogSoftkey.frame.layout();
            }
        } else if (container == footer) {
            softkeys[0].layout();
            softkeys[1].layout();
            softkeys[2].layout();
        } else if ((container == softkeys[2]) || (container == softkeys[0]) || (container == softkeys[1])) {
            XmlElement e = footer.getScene().findChild("softkeys");
            Rectangle optBounds = Theme.getRect(e, "bounds");
            // The more key uses ALIGN_NEW_LEFT, the positive key ALIGN_NEW_CENTER_X and the
            // negative key ALIGN_NEW_RIGHT. All three also use ALIGN_NEW_CENTER_Y against
            // optBounds.
            if (container == softkeys[2]) {
                Rectangle keyBounds = softkeys[2].getBounds();
                ImageResizer.applyOp(optBounds, keyBounds, ImageResizer.ALIGN_NEW_CENTER_Y);
                ImageResizer.applyOp(optBounds, keyBounds, ImageResizer.ALIGN_NEW_LEFT);
                softkeys[2].setBounds(keyBounds);
                softkeys[2].accumulateBounds(keyBounds);
                // After the button's bounds are set, the rectangle is enlarged by 6 and 4. The
                // result goes into softkeyBounds, which findKeyAt tests.
                RectUtils.inflate(keyBounds, 6, 4);
                softkeyBounds[2].set(keyBounds);
            } else if (container == softkeys[0]) {
                Rectangle keyBounds = softkeys[0].getBounds();
                ImageResizer.applyOp(optBounds, keyBounds, ImageResizer.ALIGN_NEW_CENTER_Y);
                ImageResizer.applyOp(optBounds, keyBounds, ImageResizer.ALIGN_NEW_CENTER_X);
                softkeys[0].setBounds(keyBounds);
                softkeys[0].accumulateBounds(keyBounds);
                RectUtils.inflate(keyBounds, 6, 4);
                softkeyBounds[0].set(keyBounds);
            } else if (container == softkeys[1]) {
                Rectangle keyBounds = softkeys[1].getBounds();
                ImageResizer.applyOp(optBounds, keyBounds, ImageResizer.ALIGN_NEW_CENTER_Y);
                ImageResizer.applyOp(optBounds, keyBounds, ImageResizer.ALIGN_NEW_RIGHT);
                softkeys[1].setBounds(keyBounds);
                softkeys[1].accumulateBounds(keyBounds);
                RectUtils.inflate(keyBounds, 6, 4);
                softkeyBounds[1].set(keyBounds);
            }
        }
    }

    public static void addSoftkeyListener(Object data) {
        ComponentUtils.addListenerToAll(instance.softkeys, data);
    }

    public static void removeSoftkeyListener(Object value) {
        ComponentUtils.removeListenerFromAll(instance.softkeys, value);
    }

    /**
     * Clears press state on all three keys before relabelling them, so a key held during the
     * change is not left shown as pressed.
     */
    public static void setSoftkeyIndices(int posIndex, int negIndex, int moreIndex) {
        instance.softkeys[0].setPressed(false);
        instance.softkeys[1].setPressed(false);
        instance.softkeys[2].setPressed(false);
        instance.softkeys[0].setTextId(posIndex);
        instance.softkeys[1].setTextId(negIndex);
        instance.softkeys[2].setTextId(moreIndex);
    }

    public static Button getSoftkeyPos() {
        return instance.softkeys[0];
    }

    public static Button getSoftkeyMore() {
        return instance.softkeys[2];
    }

    /**
     * Reacts only to the frames of the two extra dialogs. A non-null oldParent disables that
     * frame; otherwise the main frame is disabled. Their child indexes are then compared, with -1
     * standing for a missing softkey dialog; the higher one is enabled and the other disabled.
     * With equal indexes and a non-null oldParent, the main frame is enabled again. Example: the
     * big dialog at index 2 with no softkey dialog gives 2 > -1, so the big dialog is enabled.
     */
    public final void valueChanged(ContainerComponent component, ContainerComponent oldParent) {
        if ((component == dialogBig.frame) || (dialogSoftkey != null && (component == dialogSoftkey.frame))) {
            if (oldParent != null) {
                component.setEnabled(false);
            } else {
                this.frame.setEnabled(false);
            }
            int zOrder = this.frame.indexOfChild(dialogBig.frame);
            int softKeyZOrder = (SoftkeyScreen.dialogSoftkey != null) ? this.frame.indexOfChild(
                  SoftkeyScreen.dialogSoftkey.frame) : -1;
            if (zOrder > softKeyZOrder) {
                if (SoftkeyScreen.dialogSoftkey != null) {
                    SoftkeyScreen.dialogSoftkey.frame.setEnabled(false);
                }
                dialogBig.frame.setEnabled(true);
            } else if (softKeyZOrder > zOrder) {
                dialogBig.frame.setEnabled(false);
                if (SoftkeyScreen.dialogSoftkey != null) {
                    SoftkeyScreen.dialogSoftkey.frame.setEnabled(true);
                }
            } else if (oldParent != null) {
                this.frame.setEnabled(true);
            }
        }
    }

    /**
     * Bit 16 drives the positive key, bits 256 and 32 both drive the negative key, and bit 128
     * drives the more key. A press marks the key pressed and checked together; a release only
     * clears pressed. Each bit is tested separately, so one event can affect several keys.
     */
    public final void handleKey(KeyEvent event) {
        if (event.isPressed(16)) {
            softkeys[0].setPressed(true);
            softkeys[0].setChecked(true);
        } else if (event.isReleased(16)) {
            softkeys[0].setPressed(false);
        }
        if (event.isPressed(256)) {
            softkeys[1].setPressed(true);
            softkeys[1].setChecked(true);
        } else if (event.isReleased(256)) {
            softkeys[1].setPressed(false);
        }
        if (event.isPressed(128)) {
            softkeys[2].setPressed(true);
            softkeys[2].setChecked(true);
        } else if (event.isReleased(128)) {
            softkeys[2].setPressed(false);
        }
        if (event.isPressed(32)) {
            softkeys[1].setPressed(true);
            softkeys[1].setChecked(true);
        } else if (event.isReleased(32)) {
            softkeys[1].setPressed(false);
        }
    }

    private static void showDialog() {
        instance.frame.layout();
    }

    /**
     * Tests positive, then negative, then more, so where enlarged rectangles overlap the earlier
     * key wins.
     */
    private ContainerComponent findKeyAt(int x, int y) {
        if (softkeyBounds[0].contains(x, y)) {
            return softkeys[0];
        }
        if (softkeyBounds[1].contains(x, y)) {
            return softkeys[1];
        }
        if (softkeyBounds[2].contains(x, y)) {
            return softkeys[2];
        }
        return null;
    }

    /**
     * A drag is handled as a fresh down, so sliding across keys moves the press from one key to
     * the next.
     */
    public final void onPointerDrag(int x, int y) {
        onPointerDown(x, y);
    }

    /**
     * Leaving every key releases the one held. Reaching a different key releases the old one and
     * presses the new one. Staying on the same key changes nothing.
     */
    public final void onPointerDown(int x, int y) {
        ContainerComponent key;
        if ((key = findKeyAt(x, y)) == null) {
            if (this.pressedKey != null) {
                this.pressedKey.setPressed(false);
                this.pressedKey = null;
            }
            return;
        }
        if (key != this.pressedKey) {
            if (this.pressedKey != null) {
                this.pressedKey.setPressed(false);
            }
            this.pressedKey = key;
            this.pressedKey.setPressed(true);
        }
    }

    /**
     * The up position is ignored: the key pressed at the last down or drag is checked, so lifting
     * after sliding off all keys checks nothing.
     */
    public final void onPointerUp(int x, int y) {
        if (this.pressedKey != null) {
            this.pressedKey.setPressed(false);
            this.pressedKey.setChecked(true);
            this.pressedKey = null;
        }
    }

    public static Button getSoftkeyNeg() {
        return instance.softkeys[1];
    }

    public static SoftkeyScreen getInstance() {
        return instance;
    }
}
