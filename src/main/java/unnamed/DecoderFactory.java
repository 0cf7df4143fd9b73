package unnamed;

public abstract class DecoderFactory {
   public static DecoderFactory instance;

   public abstract DecodedImage decodeImage(byte[] data);

   public static DecodedImage decode(byte[] data) {
      return instance.decodeImage(data);
   }
}
