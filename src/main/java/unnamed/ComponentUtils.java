package unnamed;

import java.util.Vector;

public final class ComponentUtils {
		
	/**
	 * A null array is a no-op, but null elements are not checked.
	 */
	public static void setVisibleAll(ContainerComponent[] comps, boolean visible) {
		if(comps == null)
			return;
		for(int i = 0; i < comps.length; i++)
			comps[i].setVisible(visible);
	}
	
	/**
	 * Gives back the index of the first selected component.
	 * @param comps - components to search through
	 * @return the index, or -1 if none is selected
	 */
	public static int indexOfSelected(ContainerComponent[] comps) {
		// Here "selected" means enabled. Unlike setVisibleAll, a null array throws.
		for(int i = 0; i < comps.length; i++)
			if(comps[i].enabled)
				return i;
		return -1;
	}
	
	/**
	 * Every element must be a ContainerComponent, or the cast throws. Gives null when the vector
	 * is empty.
	 */
	public static ContainerComponent findSelected(Vector vec) {
		for(int i = 0; i < vec.size(); i++)
			if(((ContainerComponent) vec.elementAt(i)).enabled)
				return ((ContainerComponent) vec.elementAt(i));
		return null;
	}
	
	public static void addListenerToAll(ContainerComponent[] vec, Object data) {
		for(int i = 0; i < vec.length; i++)
			vec[i].addListener(data);
	}
	
	public static void removeListenerFromAll(ContainerComponent[] vec, Object data) {
		for(int i = 0; i < vec.length; i++)
			vec[i].removeListener(data);
	}
	
}
