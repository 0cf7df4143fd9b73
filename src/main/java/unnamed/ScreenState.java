/*
 * Drives a message box shown in the big softkey dialog: onNotify reads a parameter array, fills a
 * scrolling text view, sets the title and softkey labels, and shows the view. While the view is
 * visible, this object listens to the softkeys. Pressing an enabled softkey picks the matching
 * notifier and optional return value from the array. If the array has more than eleven entries it
 * dispatches at once; otherwise it clears the dialog and dispatches when the view reports a
 * non-null value. dispatch then clears the view and return value, so the next message starts
 * empty.
 */
package unnamed;

import unnamed.BoundedRange.ScrollingTextView;

public final class ScreenState extends Notifier implements ActivityListener, VisibilityListener, ValueChangeListener {
    public ScrollingTextView view;
    public Object[] params;
    public Notifier returnState;
    public Object returnValue;

    public ScreenState() {
    }

    @Override // unnamed.Notifier
    public final void onNotify(Notifier from, Object message) {
        this.view = new ScrollingTextView(SoftkeyScreen.getDialogBig().body);
        this.params = (Object[]) message;
        if (this.params[0] instanceof Integer) {
            this.view.setIntValue(((Integer) this.params[0]).intValue());
        } else {
            this.view.setFormat((String) ((Object[]) this.params[0])[0], (Object[]) ((Object[]) this.params[0])[1]);
        }
        this.view.addListener(this);
        SoftkeyScreen.getDialogBig().body.setOperations(NotifierDefaults.messageBoxLayout);
        SoftkeyScreen.getDialogBig().setOperations(NotifierDefaults.messageBoxLayout);
        SoftkeyScreen.getDialogBig().transitionTo(this.view);
        SoftkeyScreen.getDialogBig().setTitleTextId(((Integer) this.params[1]).intValue());
        this.view.layout();
        SoftkeyScreen.setSoftkeyIndices(((Integer) this.params[2]).intValue(), ((Integer) this.params[3]).intValue(), ((Integer) this.params[4]).intValue());
        super.onNotify(from, message);
    }

    @Override // unnamed.Notifier
    public final void dispatch(Notifier to, Object param) {
        super.dispatch(to, param);
        this.view = null;
        this.returnValue = null;
    }

    /**
     * Softkey listening follows the view's visibility, so key presses reach activityChanged while
     * this message's view is shown.
     */
    public final void visibilityChanged(ContainerComponent trigger, boolean enabled) {
        if (trigger == this.view) {
            if (enabled) {
                SoftkeyScreen.addSoftkeyListener(this);
            } else {
                SoftkeyScreen.removeSoftkeyListener(this);
            }
        }
    }

    public final void valueChanged(ContainerComponent trigger, ContainerComponent value) {
        if (trigger == this.view && value != null) {
            // Clearing view first means later events from the old view no longer match, so the
            // return is dispatched once.
            this.view = null;
            dispatch(this.returnState, this.returnValue);
        }
    }

    public final void activityChanged(ContainerComponent trigger, boolean enabled) {
        if (!enabled) {
            return;
        }
        if (trigger == SoftkeyScreen.getSoftkeyPos() && ((Integer) this.params[2]).intValue() > 0) {
            this.returnState = (Notifier) this.params[5];
            // Return values are optional. Without one, returnValue keeps what the last dispatch
            // cleared it to, which is null at first.
            if (this.params.length > 8) {
                this.returnValue = this.params[8];
            }
            if (this.params.length > 11) {
                dispatch(this.returnState, this.returnValue);
            } else {
                // Dispatch is left to valueChanged, the other place that calls it, once the view
                // reports a non-null value.
                SoftkeyScreen.getDialogBig().transitionTo(null);
            }
        } else if (trigger == SoftkeyScreen.getSoftkeyNeg() && ((Integer) this.params[3]).intValue() > 0) {
            this.returnState = (Notifier) this.params[6];
            if (this.params.length > 9) {
                this.returnValue = this.params[9];
            }
            if (this.params.length > 11) {
                dispatch(this.returnState, this.returnValue);
            } else {
                SoftkeyScreen.getDialogBig().transitionTo(null);
            }
        } else if (trigger == SoftkeyScreen.getSoftkeyMore() && ((Integer) this.params[4]).intValue() > 0) {
            this.returnState = (Notifier) this.params[7];
            if (this.params.length > 10) {
                this.returnValue = this.params[10];
            }
            if (this.params.length > 11) {
                dispatch(this.returnState, this.returnValue);
            } else {
                SoftkeyScreen.getDialogBig().transitionTo(null);
            }
        }
    }
}
