package unnamed;

import java.util.Random;

public final class CodecSelector {
   public Random random = new Random();
   public TimedEffect current;
   public Class[] candidateClasses;
   public int candidateIndex;

   public static final Class[][] classTablesA;
   public static final Class[][] classTablesB;
   public static final Class[][] classTablesC;

   public final void reset() {
      current = null;
   }

   public final TimedEffect select(SlideLoader widthSpec, SlideLoader heightSpec) {
      if(current == null || !current.accepts(widthSpec.getSize(), heightSpec.getSize())) current = createDecoder(widthSpec.getSize(), heightSpec.getSize());
      return current;

   }

   // Instantiates the next class of the current sequence; when that fails, a new random sequence is picked and tried from the start.
   private TimedEffect createDecoder(int width, int height) {
      TimedEffect codec = null;
      try{
         codec = (TimedEffect) candidateClasses[candidateIndex].newInstance();
         if(!codec.accepts(width, height)) codec = null;
      } catch (Exception e) { codec = null; }

      try {
         if (codec == null) {
            candidateIndex = 0;
            if (width == 0) width = 1;
            if (height == 0) height = 1;
            if (width == 2) height = 1;
            {
               switch (TimedEffect.classify(width, height)) {
                  case 1:
                     candidateClasses = classTablesA[random.nextInt(classTablesA.length)];
                     break;
                  case 2:
                     candidateClasses = classTablesB[random.nextInt(classTablesB.length)];
                     break;
                  case 3:
                     candidateClasses = classTablesC[random.nextInt(classTablesC.length)];
               }
               return createDecoder(width, height);
            }
         }
      }catch(Exception ae){ throw new IllegalStateException("fel med SB BS " + width + " " + height);};

      candidateIndex++;

      return codec;



   }

   static {
      classTablesA = new Class[][]{{al.class, ek.class, bd.class, ds.class, ec.class, ek.class, ab.class, cd.class, aa.class}, {PrimaryDecoder.class, bd.class, al.class, cd.class, j.class, a.class, ek.class, cd.class}, {PrimaryDecoder.class, al.class, ab.class, bd.class, ds.class, ec.class}};
      classTablesB = new Class[][]{{ds.class}, {an.class}};
      classTablesC = new Class[][]{{j.class}, {aa.class}};
   }
}
