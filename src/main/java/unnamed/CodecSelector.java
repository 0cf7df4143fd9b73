/*
 * Picks the transition effect shown between two loaded slides. select keeps returning the cached
 * effect while it still matches the pair of loaded sizes. Otherwise createTransition walks a
 * randomly drawn sequence of effect classes, creating them one at a time by reflection. Whenever
 * the next class cannot be built or does not match, it draws a new sequence from the group chosen
 * by the size pair. reset drops the cached effect so the next select builds a new one.
 */
package unnamed;

import java.util.Random;

public final class CodecSelector {
   public Random random = new Random();
   public TimedEffect current;
   public Class[] candidateClasses;
   /**
    * Position of the next class to try in candidateClasses; it is advanced only after a successful
    * instantiation.
    */
   public int candidateIndex;

   /**
    * Each group holds alternative sequences; one is drawn at random and then used in order, and a
    * class may appear more than once in a sequence.
    */
   public static final Class[][] smallToSmallSequences;
   public static final Class[][] smallToLargeSequences;
   public static final Class[][] largeToSmallSequences;

   public final void reset() {
      current = null;
   }

   public final TimedEffect select(SlideLoader from, SlideLoader to) {
      if(current == null || !current.matchesPair(from.getLoadedSize(), to.getLoadedSize())) current = createTransition(from.getLoadedSize(), to.getLoadedSize());
      return current;

   }

   // Instantiates the next class of the current sequence; when that fails, a new random sequence is picked and tried from the start.
   private TimedEffect createTransition(int sourceSize, int targetSize) {
      TimedEffect transition = null;
      try{
         // A null candidateClasses or an index past the end throws here and is handled like a
         // mismatch, so finishing a sequence leads to a new random draw.
         transition = (TimedEffect) candidateClasses[candidateIndex].newInstance();
         if(!transition.matchesPair(sourceSize, targetSize)) transition = null;
      } catch (Exception e) { transition = null; }

      try {
         if (transition == null) {
            candidateIndex = 0;
            // The sizes are normalized before a group is chosen, and the normalized pair is passed
            // to the retry, so matchesPair is checked against it; a source of 2 always forces a
            // target of 1.
            if (sourceSize == 0) sourceSize = 1;
            if (targetSize == 0) targetSize = 1;
            if (sourceSize == 2) targetSize = 1;
            {
               switch (TimedEffect.combineTypes(sourceSize, targetSize)) {
                  case 1:
                     candidateClasses = smallToSmallSequences[random.nextInt(smallToSmallSequences.length)];
                     break;
                  case 2:
                     candidateClasses = smallToLargeSequences[random.nextInt(smallToLargeSequences.length)];
                     break;
                  case 3:
                     candidateClasses = largeToSmallSequences[random.nextInt(largeToSmallSequences.length)];
               }
               // Retries from index 0 of the newly drawn sequence.
               return createTransition(sourceSize, targetSize);
            }
         }
      }catch(Exception ae){ throw new IllegalStateException("fel med SB BS " + sourceSize + " " + targetSize);};

      // Moves on, so the next change of size pair gets the following effect of this sequence.
      candidateIndex++;

      return transition;



   }

   static {
      smallToSmallSequences = new Class[][]{{PageTurnTransition.class, WipeEffect.class, BlendEffect.class, StackLayer.class, ClippedScreen.class, WipeEffect.class, RotatingTransition.class, SurfaceModeToggle.class, TripleBufferSurface.class}, {PrimaryDecoder.class, BlendEffect.class, PageTurnTransition.class, SurfaceModeToggle.class, PingPongTransition.class, StepTransition.class, WipeEffect.class, SurfaceModeToggle.class}, {PrimaryDecoder.class, PageTurnTransition.class, RotatingTransition.class, BlendEffect.class, StackLayer.class, ClippedScreen.class}};
      smallToLargeSequences = new Class[][]{{StackLayer.class}, {WipeToLargeTransition.class}};
      largeToSmallSequences = new Class[][]{{PingPongTransition.class}, {TripleBufferSurface.class}};
   }
}
