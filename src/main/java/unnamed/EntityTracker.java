/*
 * Builds a tree of XmlElement nodes from nested enter and exit calls. The open elements sit on a
 * stack, and the top of that stack is both the parent of the next element and the one that setText
 * changes. reset must run first, since stack starts null.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;

public final class EntityTracker
{
	public Stack stack;
	
	public XmlElement root;
	
	public final void reset()
	{
		stack = new Stack();
	}

	public final void verifyComplete()
	{
		if (!stack.isEmpty())
			throw new IllegalStateException("end of document with non closed entities");
		else if (root != null)
			return;
		
		throw new IllegalStateException("end of document with no entities read");
	}

	public final void enter(String name, Hashtable attrNameToValueTable)
	{
		XmlElement parent = null;
		if (!stack.isEmpty())
			parent = (XmlElement) stack.peek();
		
		stack.push(new XmlElement(name, attrNameToValueTable, parent));
		// Only an element pushed onto an empty stack becomes root, so an element opened after root
		// has closed replaces it.
		if (stack.size() == 1)
			root = (XmlElement) stack.peek();
	}
	
	public final void exit(String name)
	{
		if (!stack.isEmpty() && name.equals(((XmlElement) stack.peek()).name))
			stack.pop();
		else
			throw new IllegalStateException("non matched entity");
	}

	public final void setText(String text)
	{
		if (stack.isEmpty())
			return;
		
		((XmlElement) stack.peek()).text = text;
	}
}
