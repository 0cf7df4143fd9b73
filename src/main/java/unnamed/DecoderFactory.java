/*
 * Static decode forwards the bytes to whichever subclass object is stored in the shared instance
 * field, which must be set first.
 */
package unnamed;

public abstract class DecoderFactory {
   public static DecoderFactory instance;

   public abstract Bitmap decodeImage(byte[] data);

   public static Bitmap decode(byte[] data) {
      return instance.decodeImage(data);
   }
}
