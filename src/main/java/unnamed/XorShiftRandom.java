/*
 * Small pseudo-random generator summing three streams: a counter stepped by a fixed addend, an
 * xorshift register, and an add-with-carry sum of the two previous 31-bit values. Seeding sets
 * only the counter and resets the rest, so the default constructor equals seeding with 123456789.
 */
package unnamed;

public final class XorShiftRandom {
   private int addend = 123456789;
   private int xorState = 362436069;
   private int prevSum = 21288629;
   private int sumLow = 14921776;
   private int carry = 0;

   public XorShiftRandom() {
      seed(123456789);
   }

   public XorShiftRandom( int seed){
      seed(seed);
   }

   private void seed(int key) {
      reseed(key, 362436069, 21288629);
   }

   private void reseed(int seedAddend, int seedXor, int seedPrevSum ) {
      this.addend = seedAddend;
      this.xorState = seedXor;
      this.prevSum = seedPrevSum;
      this.sumLow = 14921776;
      this.carry = 0;
   }

   private int nextRaw() {
      this.addend += 545925293;
      this.xorState ^= this.xorState << 13;
      this.xorState ^= this.xorState >>> 17;
      this.xorState ^= this.xorState << 5;
      int sum = this.prevSum + this.sumLow + this.carry;
      this.prevSum = this.sumLow;
      this.carry = sum >>> 31;
      this.sumLow = sum & Integer.MAX_VALUE;
      return this.addend + this.xorState + this.sumLow;
   }

   // returns a value from 0 to max inclusive
   public final int nextIndex(int max) {
      // Masking off the sign bit keeps the remainder non-negative.
      return (this.nextRaw() & Integer.MAX_VALUE) % (max + 1);
   }

   /**
    * Inclusive at both ends: min 2 and max 5 take the masked value modulo 4, giving 2 to 5.
    */
   public final int nextInRange(int min, int max) {
      return min + (this.nextRaw() & Integer.MAX_VALUE) % (max - min + 1);
   }
}
