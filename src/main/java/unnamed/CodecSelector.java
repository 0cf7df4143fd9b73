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
      if(current == null || !current.matchesPair(widthSpec.getLoadedMode(), heightSpec.getLoadedMode())) current = createDecoder(widthSpec.getLoadedMode(), heightSpec.getLoadedMode());
      return current;

   }

   // Instantiates the next class of the current sequence; when that fails, a new random sequence is picked and tried from the start.
   private TimedEffect createDecoder(int width, int height) {
      TimedEffect codec = null;
      try{
         codec = (TimedEffect) candidateClasses[candidateIndex].newInstance();
         if(!codec.matchesPair(width, height)) codec = null;
      } catch (Exception e) { codec = null; }

      try {
         if (codec == null) {
            candidateIndex = 0;
            if (width == 0) width = 1;
            if (height == 0) height = 1;
            if (width == 2) height = 1;
            {
               switch (TimedEffect.combineTypes(width, height)) {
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
      classTablesA = new Class[][]{{PageTurnTransition.class, WipeEffect.class, BlendEffect.class, StackLayer.class, ClippedScreen.class, WipeEffect.class, RotatingTransition.class, SurfaceModeToggle.class, TripleBufferSurface.class}, {PrimaryDecoder.class, BlendEffect.class, PageTurnTransition.class, SurfaceModeToggle.class, PingPongTransition.class, StepTransition.class, WipeEffect.class, SurfaceModeToggle.class}, {PrimaryDecoder.class, PageTurnTransition.class, RotatingTransition.class, BlendEffect.class, StackLayer.class, ClippedScreen.class}};
      classTablesB = new Class[][]{{StackLayer.class}, {WipeToLargeTransition.class}};
      classTablesC = new Class[][]{{PingPongTransition.class}, {TripleBufferSurface.class}};
   }
}
