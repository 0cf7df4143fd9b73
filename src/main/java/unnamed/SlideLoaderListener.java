/*
 * Callbacks reporting that a SlideLoader finished loading or failed with a code.
 */
package unnamed;

public interface SlideLoaderListener {

    void onLoaded(SlideLoader slide);

    void onError(SlideLoader slide, int code);
}
