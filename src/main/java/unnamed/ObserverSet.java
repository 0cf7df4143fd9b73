/*
 * Keeps unique listeners in a caller-supplied Vector; the shared static registry gains this set on
 * its first added listener and loses it when the list empties.
 */
package unnamed;

import java.util.Vector;

public abstract class ObserverSet {
	public final Vector items;
	public final static Vector registry=new Vector();
	
	public ObserverSet(Vector items) {
		this.items=items;
	}
	
	public final void register(Object listener) {
		if(!items.contains(listener)) {
			items.addElement(listener);
			if(!registry.contains(this))  registry.addElement(this);
		}
	}

	public final void unregister(Object listener) {
		items.removeElement(listener);
		if(items.size()==0)  registry.removeElement(this);
	}
}
