/*
 * Base MIDlet that takes a main task's class name and builds a TaskScheduler.GameCanvas around it.
 * On an unconditional destroy it stops and joins the scheduler; start and pause do nothing.
 */
package com.pelbelor.pia;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.TaskScheduler;

public class PiaMidlet extends MIDlet {

    /**
     * Construct MIDlet with the class name of the main Task.
     */
    public PiaMidlet(String mainClass) {
        new TaskScheduler.GameCanvas(mainClass, this);
    }

    public void startApp() throws MIDletStateChangeException {
    }

    public void destroyApp(boolean unconditional)
        throws MIDletStateChangeException {

        // Throwing on a conditional destroy tells the MIDP platform the MIDlet wants to keep
        // running.
        if (unconditional == false) {
            throw new MIDletStateChangeException();
        }
        TaskScheduler.stop();
        TaskScheduler.join();
    }

    public void pauseApp() {
    }
}
