/*
 * Each construction reads the snapshot-encodings system property, splits it on spaces and parses
 * each entry with ImageSpec.parse. Non-null results are appended to the shared static vector, so
 * constructing twice adds the entries twice.
 */
package unnamed;

import java.util.Vector;

public abstract class SnapshotEncoders {
   public static Vector encodings = new Vector();

   public SnapshotEncoders() {
      String encodingValues;
      if ((encodingValues = Platform.lookupSystemProperty("video.snapshot.encodings")) != null) {
         String[] encodingValueArray = StringUtils.split(encodingValues, " ");

         for(int index = 0; index < encodingValueArray.length; ++index) {
            ImageSpec imageSpec;
            if ((imageSpec = ImageSpec.parse(encodingValueArray[index])) != null) {
               encodings.addElement(imageSpec);
            }
         }
      }

   }
}
