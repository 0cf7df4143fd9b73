package unnamed;

public abstract class StatusCounter {
    public static int count;

    public static int getCount() {
        return count;
    }
}
