/*
 * Runs callbacks on one thread at their due time and hosts the MIDP canvas that boots that thread.
 * Tasks and their absolute deadlines sit in two static parallel arrays, sorted by deadline and
 * guarded by lock. schedule inserts a task and wakes the thread; run waits until the earliest
 * deadline, removes that entry under the lock and calls its refresh outside it. pause and resume
 * move the thread into a wait that notifies registered SuspendListeners and pushes deadlines back
 * by the time spent suspended. GameCanvas must be constructed first, since it creates the single
 * instance the static methods use; its first showNotify builds the frame buffer and starts the
 * thread.
 */
package unnamed;

import com.pelbelor.pia.PiaMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Runs queued tasks on a single thread, ordered by their deadline.
 */
public final class TaskScheduler extends ObserverSet implements Runnable {
   /**
    * Runs this object's run loop; it is started from GameCanvas.showNotify, guarded by the started
    * flag.
    */
   public final Thread thread = new Thread(this);
   /**
    * Monitor for the queue and the suspend flags; run waits on it, and notify wakes it for new
    * tasks, pause, resume and stop.
    */
   public static final Object lock = new Object();
   /**
    * Sorted by ascending deadline; only the first taskCount entries are live. Insertion writes up
    * to index taskCount + 1 and removal reads index taskCount, so the arrays always keep a spare
    * slot.
    */
   public static Refreshable[] tasks = new Refreshable[20];
   public static long[] deadlines = new long[20];
   public static int taskCount = 0;
   /**
    * Set by pause, and cleared by run when it acts on the request or by resume before then.
    */
   public boolean suspendRequested;
   public boolean stopRequested;
   /**
    * True while run waits for resume; schedule does not notify during that time, so new tasks do
    * not end the suspension.
    */
   public boolean suspended;
   public boolean blocked;
   public final String className;
   public final GameCanvas gameCanvas;
   public static TaskScheduler instance = null;
   public static long lastTickTime;
   /**
    * Starts at the start time and grows by each suspension's length.
    */
   public static long pausedTime;

   public TaskScheduler(String className, GameCanvas gameCanvas) {
      super(new Vector<SuspendListener>());
      System.currentTimeMillis();
      instance = this;
      this.className = className;
      this.gameCanvas = gameCanvas;
   }

   public static void start() {
      instance.thread.start();
   }

   public static void join() {
      try {
         instance.thread.join();
      } catch (InterruptedException e) {
      }
   }

   /**
    * Linear search by identity; a task that is not queued leaves the queue unchanged.
    */
   private static void removeTask(Refreshable task) {
      if (taskCount == 0) {
         return;
      } else {
         int index = 0;

         while(task != tasks[index]) {
            if (index >= taskCount) {
               return;
            }

            ++index;
         }

         removeAt(index);
      }
   }

   /**
    * Shifting reads the spare slot at taskCount, so the live entries stay packed from index 0.
    */
   private static void removeAt(int index) {
      if (taskCount != 0 && index < taskCount) {
         for(int i = index; i < taskCount; ++i) {
            tasks[i] = tasks[i + 1];
            deadlines[i] = deadlines[i + 1];
         }

         --taskCount;
         // shrink the queue again once it has become mostly empty
         if (taskCount < tasks.length - 40 && taskCount > 20) {
            Refreshable[] newTasks = new Refreshable[tasks.length - 40];
            System.arraycopy(tasks, 0, newTasks, 0, taskCount);
            tasks = newTasks;
            long[] newDeadlines = new long[deadlines.length - 40];
            System.arraycopy(deadlines, 0, newDeadlines, 0, taskCount);
            deadlines = newDeadlines;
         }

      }
   }

   private static void addTask(Refreshable task, long deadline) {
      int index;
      // Grows by 20 before the arrays are full, keeping the spare slot that the shift loop below
      // writes at taskCount + 1.
      if (taskCount >= tasks.length - 1) {
         Refreshable[] newTasks = new Refreshable[tasks.length + 20];
         System.arraycopy(tasks, 0, newTasks, 0, taskCount);
         tasks = newTasks;
         long[] newDeadlines = new long[deadlines.length + 20];
         System.arraycopy(deadlines, 0, newDeadlines, 0, taskCount);
         deadlines = newDeadlines;
      }

      // keep the queue sorted by deadline; equal deadlines run in insertion order
      for(index = 0; index < taskCount && deadline >= deadlines[index]; ++index) {
      }

      // Example: with deadlines 10, 20, 20, a new 20 gets index 3, so the new task runs after both
      // existing 20s.
      for(int i = taskCount; i >= index; --i) {
         tasks[i + 1] = tasks[i];
         deadlines[i + 1] = deadlines[i];
      }

      tasks[index] = task;
      deadlines[index] = deadline;
      ++taskCount;
   }

   /**
    * Applied after a suspension so that each pending deadline keeps its remaining delay.
    */
   private static void shiftDeadlines(long delta) {
      for(int i = 0; i < taskCount; ++i) {
         deadlines[i] += delta;
      }

   }

   public static void addSuspendListener(Object listener) {
      instance.register(listener);
   }

   public static void stop() {
      // The unsynchronized check makes a repeated call return early; otherwise the flag is set
      // under the lock and the thread is woken.
      if (instance.stopRequested) {
         return;
      } else {
         synchronized(lock) {
            instance.stopRequested = true;
            lock.notify();
         }
      }
   }

   public static void pause() {
      synchronized(lock) {
         // A pause while the thread is already suspended is ignored.
         if (!instance.suspended && !instance.blocked) {
            instance.suspendRequested = true;
            lock.notify();
         }
      }
   }

   public static void resume() {
      synchronized(lock) {
         // If the thread is already suspended, it is woken. If the request has not been acted on
         // yet, it is cancelled, so no suspension happens.
         if (instance.suspended) {
            lock.notify();
         } else if (instance.suspendRequested) {
            instance.suspendRequested = false;
         }
      }
   }

   /**
    * Time of the scheduler's latest loop pass, not the current clock.
    */
   public static long getTime() {
      return lastTickTime;
   }

   public static boolean contains(Refreshable task) {
      synchronized(lock) {
         for(int i = 0; i < tasks.length; ++i) {
            if (tasks[i] == task) {
               return true;
            }
         }

         return false;
      }
   }

   public static void remove(Refreshable task) {
      synchronized(lock) {
         removeTask(task);
      }
   }

   public static void removeInstances(Class type) {
      synchronized(lock) {
         int index = 0;

         while(index < taskCount) {
            // There is no increment after a removal, because the next entry has shifted into
            // index.
            if (type.isInstance(tasks[index])) {
               removeTask(tasks[index]);
            } else {
               ++index;
            }
         }

      }
   }

   public static void reschedule(Refreshable task, long delay) {
      // remove and schedule take the lock separately, so the task can briefly be absent from the
      // queue. A task that was not queued is simply added.
      remove(task);
      schedule(task, delay);
   }

   public static void schedule(Refreshable task, long delay) {
      synchronized(lock) {
         // A negative delay is treated as zero, so the task is due at once.
         if (delay < 0L) {
            delay = 0L;
         }

         // Stored deadlines are absolute wall-clock times in milliseconds.
         addTask(task, System.currentTimeMillis() + delay);
         if (!instance.suspended) {
            lock.notify();
         }

      }
   }

   public final void run() {
      try {
         lastTickTime = System.currentTimeMillis();
         pausedTime = lastTickTime;
         // Instantiates the named application class on this thread before the loop starts.
         Class.forName(this.className).newInstance();
         Refreshable due = null;

         while(!this.stopRequested) {
            synchronized(lock) {
               try {
                  if (this.suspendRequested) {
                     this.suspendRequested = false;

                     for(int i = 0; i < this.items.size(); ++i) {
                        ((SuspendListener)this.items.elementAt(i)).onSuspend();
                     }

                     // suspended is set while the lock is held, and lock.wait releases the lock,
                     // so resume sees the flag and its notify ends this wait.
                     this.suspended = true;
                     long suspendStart = System.currentTimeMillis();
                     lock.wait();
                     // Example: a 3000 ms suspension moves a deadline that was 500 ms away to 3500
                     // ms after the suspension began, so 500 ms still remain.
                     long suspendLength = System.currentTimeMillis() - suspendStart;
                     pausedTime += suspendLength;
                     // the time spent suspended must not count towards pending deadlines
                     shiftDeadlines(suspendLength);
                     this.suspended = false;

                     for(int i = 0; i < this.items.size(); ++i) {
                        ((SuspendListener)this.items.elementAt(i)).onResume();
                     }

                     // the wakeup may have been stop(): the loop ends without waiting again
                     if (this.stopRequested) {
                        continue;
                     }
                  }

                  long wait;
                  // With nothing queued, the thread sleeps until notified. Otherwise it sleeps at
                  // most until the earliest deadline, and an earlier notify from schedule lets it
                  // recheck a newly inserted, earlier task.
                  if (taskCount == 0) {
                     lock.wait();
                  } else if ((wait = deadlines[0] - System.currentTimeMillis()) > 0L) {
                     lock.wait(wait);
                  }
               } catch (InterruptedException e) {
               }

               // Checked again after waking, since the wake may come before any deadline. At most
               // one task is taken per pass.
               if (taskCount > 0 && deadlines[0] <= System.currentTimeMillis()) {
                  due = tasks[0];
                  removeAt(0);
               }
            }

            // refresh runs outside the lock, so other threads can schedule or remove tasks while
            // it runs.
            lastTickTime = System.currentTimeMillis();
            if (due != null) {
               due.refresh();
               due = null;
            }
         }

         this.notifyFinished();
      } catch (Throwable t) {
         // Any error escaping the loop or the application's constructor ends the application, just
         // like a normal stop.
         t.printStackTrace();
         this.notifyFinished();
      }

   }

   /**
    * Ends the application through the canvas's midlet.
    */
   private void notifyFinished() {
      for(int i = 0; i < this.items.size(); ++i) {
         this.items.elementAt(i);
      }

      this.gameCanvas.quit();
   }

   /**
    * Full-screen MIDP canvas. It creates the scheduler, installs storage, image decoding, file
    * access and input handling, shows the frame buffer and turns key and pointer events into
    * action bits.
    */
   public static final class GameCanvas extends Canvas implements Refreshable {
      public final PiaMidlet midlet;
      public Bitmap buffer;
      public boolean started;

      /**
       * The TaskScheduler is created before anything can use its static methods, and the canvas is
       * made current last.
       */
      public GameCanvas(String className, PiaMidlet midlet) {
         this.midlet = midlet;
         new TaskScheduler(className, this);
         this.initPlatform();
         this.initStorage();
         this.installPlatform();
         this.initPlayerListener();
         this.initImageDecoder();
         InputManager.init();
         this.initFileAccess();
         // Bits 1 and 2 match the press and release codes, and bit 4 the drag code, that the
         // pointer methods pass to ListenerHub.dispatch.
         int pointerFlags = 0;
         if (this.hasPointerEvents()) {
            pointerFlags = 3;
         }

         if (this.hasPointerMotionEvents()) {
            pointerFlags |= 4;
         }

         ListenerHub.init(pointerFlags);
         this.setFullScreenMode(true);
         Display.getDisplay(midlet).setCurrent(this);
      }

      private void initStorage() {
         // each key is kept in its own record store holding exactly one record
         FileStorage.instance = new FileStorage() {
            // Returns the store's single record. A missing store, zero or several records, or any
            // error deletes the store and yields null.
            public final byte[] readBytes(String name) {
               RecordStore store = null;

               try {
                  store = RecordStore.openRecordStore(name, false);
                  if (store.getNumRecords() == 1) {
                     return store.enumerateRecords(null, null, false).nextRecord();
                  }

                  throw new Exception();
               } catch (Throwable t) {
                  try {
                     // an open store cannot be deleted
                     if (store != null) {
                        store.closeRecordStore();
                        store = null;
                     }
                     RecordStore.deleteRecordStore(name);
                  } catch (Exception e) {
                  }

                  return null;
               } finally {
                  // Runs after the return value is computed, so the store is closed on success
                  // too. The catch paths set store to null after closing it, so it is not closed
                  // twice.
                  if (store != null) {
                     try {
                        store.closeRecordStore();
                     } catch (Exception e) {
                     }
                  }

               }

            }

            // Replaces the store's one record with data, creating the store if needed. More than
            // one record, or any failure, deletes the store and returns false.
            public final boolean writeBytes(String name, byte[] data) {
               RecordStore store = null;

               RecordEnumeration records;
               try {
                  store = RecordStore.openRecordStore(name, true);
                  records = store.enumerateRecords(null, null, false);
                  if (records.numRecords() == 1) {
                     store.deleteRecord(records.nextRecordId());
                  } else if (records.numRecords() > 1) {
                     throw new Exception();
                  }

                  store.addRecord(data, 0, data.length);
                  return true;
               } catch (Throwable t) {
                  try {
                     // an open store cannot be deleted
                     if (store != null) {
                        store.closeRecordStore();
                        store = null;
                     }
                     RecordStore.deleteRecordStore(name);
                     return false;
                  } catch (Exception e) {
                     return false;
                  }
               } finally {
                  if (store != null) {
                     try {
                        store.closeRecordStore();
                     } catch (Exception e) {
                     }
                  }

               }
            }
         };
      }

      private static void initFileAccess() {
         FileConnectionAccess.install();
      }

      /**
       * The top byte names the platform family found in microedition.platform. The low bits are
       * set only for Sony Ericsson, from its Java platform property, pointer support and camera
       * property. An unknown or missing platform leaves 0.
       */
      private void initPlatform() {
         int flags = 0;
         if (System.getProperty("microedition.platform") != null) {
            String platform = System.getProperty("microedition.platform").toLowerCase();
            String javaPlatform;
            if (platform.indexOf("sonyericsson") >= 0) {
               flags = flags | 1 << 24;
               javaPlatform = System.getProperty("com.sonyericsson.java.platform");
               if (javaPlatform != null && javaPlatform.toLowerCase().startsWith("sjp")) {
                  flags |= 4;
               }

               if (this.hasPointerEvents()) {
                  flags |= 4;
               } else if (System.getProperty("camera.resolutions") != null) {
                  flags |= 1;
               } else {
                  flags |= 2;
               }
            } else if (platform.indexOf("nokia") >= 0) {
               flags |= 2 << 24;
            } else if (platform.indexOf("wtk") >= 0) {
               flags |= 4 << 24;
            }
         }

         StatusCounter.flags = flags;
      }

      private void initBuffers() {
         this.buffer = new Bitmap(this.getWidth(), this.getHeight());
         // paint requests a repaint of the region and serviceRepaints waits for it, so the frame
         // is on screen when paint returns.
         FrameLoop.current = new FrameLoop(this.buffer) {
            public final void paint(int x, int y, int width, int height) {
               GameCanvas.this.repaint(x, y, width, height);
               GameCanvas.this.serviceRepaints();
            }
         };
      }

      public final void quit() {
         this.midlet.notifyDestroyed();
      }

      public final void paint(Graphics graphics) {
         // Copies only the clip rectangle: the offset clipX + clipY * width addresses its top-left
         // pixel in the buffer, and the buffer width serves as the scan length.
         graphics.drawRGB(this.buffer.pixels, graphics.getClipX() + graphics.getClipY() * this.buffer.width, this.buffer.width, graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight(), false);
      }

      public final void hideNotify() {
         TaskScheduler.pause();
      }

      public final void showNotify() {
         // The first showing creates a buffer sized to the canvas and starts the thread; every
         // showing resumes after a pause from hideNotify.
         if (!this.started) {
            this.initBuffers();
            this.started = true;
            TaskScheduler.start();
         }

         TaskScheduler.resume();
      }

      public final void keyPressed(int keyCode) {
         InputManager.keys.press(this.keyToAction(keyCode));
      }

      public final void keyReleased(int keyCode) {
         InputManager.keys.release(this.keyToAction(keyCode));
      }

      public final void pointerPressed(int x, int y) {
         ListenerHub.dispatch(1, x, y);
      }

      public final void pointerReleased(int x, int y) {
         ListenerHub.dispatch(2, x, y);
      }

      public final void pointerDragged(int x, int y) {
         ListenerHub.dispatch(4, x, y);
      }

      /**
       * Maps key codes to single-bit action flags. Number keys take bits 12 to 21 and the listed
       * negative codes bits 5 to 8. Other keys fall back to their game action in bits 0 to 4, or 0
       * if unmapped.
       */
      private final int keyToAction(int keyCode) {
         switch(keyCode) {
         case Canvas.KEY_NUM0:
            return 4096;
         case Canvas.KEY_NUM1:
            return 8192;
         case Canvas.KEY_NUM2:
            return 16384;
         case Canvas.KEY_NUM3:
            return 32768;
         case Canvas.KEY_NUM4:
            return 65536;
         case Canvas.KEY_NUM5:
            return 131072;
         case Canvas.KEY_NUM6:
            return 262144;
         case Canvas.KEY_NUM7:
            return 524288;
         case Canvas.KEY_NUM8:
            return 1048576;
         case Canvas.KEY_NUM9:
            return 2097152;
         case -11:
            return 32;
         case -8:
            return 64;
         case -7:
            return 256;
         case -6:
            return 128;
         default:
            int gameAction = this.getGameAction(keyCode);
            if (gameAction == Canvas.UP) {
               return 1;
            } else if (gameAction == Canvas.DOWN) {
               return 2;
            } else if (gameAction == Canvas.LEFT) {
               return 4;
            } else if (gameAction == Canvas.RIGHT) {
               return 8;
            } else {
               return gameAction == Canvas.FIRE ? 16 : 0;
            }
         }
      }

      private void installPlatform() {
         Platform.instance = new LightPulser(this);
      }

      private void initPlayerListener() {
         new PlayerEventListener(this);
      }

      private void initImageDecoder() {
         DecoderFactory.instance = new DecoderFactory() {
            // Copies the decoded image's ARGB pixels into a new Bitmap of the same size; any
            // failure returns null.
            public final Bitmap decodeImage(byte[] data) {
               Image image = null;
               Bitmap bitmap = null;

               try {
                  image = Image.createImage(data, 0, data.length);
                  bitmap = new Bitmap(image.getWidth(), image.getHeight());
                  image.getRGB(bitmap.pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
                  return bitmap;
               } catch (Throwable t) {
                  return null;
               }
            }
         };
      }

      public final void refresh() {
      }
   }
}
