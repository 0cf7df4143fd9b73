/*
 * Container component holding a fixed reference to a SlideTransition.
 */
package unnamed;

public class HolderWidget extends ContainerComponent {

    public final SlideTransition model;

    public HolderWidget(SlideTransition model) {
        this.model = model;
    }
}
