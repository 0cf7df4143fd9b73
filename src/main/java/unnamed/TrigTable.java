package unnamed;

public final class TrigTable {
	
	private static final double SQRT_TWO = Math.sqrt(2);
	
	public static int tableSize = 0;
	public static float[] sinTable;
	public static int[] sinFixed;
	
	/**
	 * Must run before sin or cos, which read the tables.
	 */
	public static final void init() {
		buildTables(2000);
	}
	
	private static void buildTables(int tableSize) {
		// The tables are rebuilt only when the size changes.
		if(tableSize == TrigTable.tableSize)
			return;
		TrigTable.tableSize = tableSize;
		// The extra entry lets interpolation read left + 1 when left is tableSize - 1.
		sinTable = new float[TrigTable.tableSize + 1];
		sinFixed = new int[TrigTable.tableSize + 1];
		for(int i = 0; i <= tableSize; i++) {
			sinTable[i] = (float)Math.sin((double)i / tableSize * 3.1415927f * 2.0D);
			// Sine scaled by 2048, rounded
			sinFixed[i] = (int) (sinTable[i] * 0x800 + 0.5f);
		}
	}
	
	/**
	 * Sine of an angle in radians, interpolated from the table. The angle is
	 * shifted by 1000 * PI to keep it positive.
	 */
	public static final float sin(float angle) {
		// 3141.5928 is 500 full turns, so it leaves the fraction unchanged, and 0.15915494 is
		// 1/(2*PI). Angles below -1000*PI give a negative index.
		float turn = ((angle + 3141.5928f) * 0.15915494f) % 1.0f;
		int left = (int)(turn * tableSize);
		float alpha = turn * tableSize - left;
		return (sinTable[left] * (1 - alpha) + sinTable[left + 1] * alpha);
	}
	
	public static final float cos(float angle) {
		// Adds PI/2, so cos(a) is read as sin(a + PI/2).
		float turn = ((angle + 3141.5928f + 1.5707964f) * 0.15915494f) % 1.0f;
		int left = (int)(turn * tableSize);
		float alpha = turn * tableSize - left;
		return (sinTable[left] * (1 - alpha) + sinTable[left + 1] * alpha);
	}
	
	/**
	 * Maps 0..1 onto 0..1 along a cosine curve.
	 */
	public static final float cosUnit(float v) {
		// Gives 0 at v = 0, 0.5 at v = 0.5 and 1 at v = 1.
		return 0.5f + cos(3.1415927f * v + 3.1415927f) * 0.5f;
	}
}
