package unnamed;

/**
 * Defaults shared by the notifier states.
 */
public final class NotifierDefaults {
    /** Op list for the message box slide; null means no animation. */
    public static int[] messageBoxLayout;
}
