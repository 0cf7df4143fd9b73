/*
 * Provides the platform's no-argument MIDlet constructor and names Ss2 as the main task.
 */
package com.pelbelor.slideshow2;

import com.pelbelor.pia.PiaMidlet;

public class SlideShow2me extends PiaMidlet {

    public SlideShow2me() {
        super("com.pelbelor.slideshow2.Ss2");
    }
}
