package unnamed;

/**
 * One key press or release, as action bits: UP 1, DOWN 2, LEFT 4, RIGHT 8,
 * FIRE 16, back 32, clear 64, left soft 128, right soft 256, '0'..'9' 4096 << n.
 */
public final class KeyEvent {
    /** Bits pressed by this event. */
    public final int pressed;
    /** Bits released by this event. */
    public final int released;
    /** Bits held down after this event. */
    public final int held;

    public KeyEvent(final int pressed, final int released, final int held) {
        this.pressed = pressed;
        this.released = released;
        this.held = held;
    }

    /**
     * True if any bit of the mask was pressed, not all of them.
     */
    public final boolean isPressed(final int mask) {
        return (pressed & mask) != 0;
    }

    public final boolean isReleased(final int mask) {
        return (released & mask) != 0;
    }

    /** A key went up. */
    public final boolean isAnyReleased() {
        // Any bit counts, including keys that have no name above.
        return released != 0;
    }

    /** A key went down. */
    public final boolean isAnyPressed() {
        return pressed != 0;
    }
}
