package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlElement
{
	// Type of element
	public String name;
	
	// The text assigned to the element
	public String text;
	
	// Parent XML object; null if this object is the root
	private XmlElement parent;
	
	// Attribute name/value pairs
	private Hashtable attributes;
	
	// List of objects nested one level down from this one
	private Vector children;
    
	// Creates the element and, if a parent is given, attaches it as a child of that parent
	public XmlElement(String nameInit, Hashtable attribInit, XmlElement parentInit)
	{
		name = nameInit;
		attributes = attribInit;
		
		text = "";
		children = new Vector();
		
		parent = parentInit;
		if(parent != null)
			parent.adoptChild(this);
	}
	
	// Returns the number of immediate child elements under this node
	private int childCount()
	{
		return children.size();
	}
	
	// Return the child object at a specific index
	private XmlElement childAt(int index)
	{
		if((index < 0) || (index >= children.size()))
			return null;
		
		return (XmlElement)children.elementAt(index);
	}
	
	// Returns the last immediate child with the given name, or null
	public final XmlElement findChild(String elemName)
	{
		XmlElement res = null;
		for(Enumeration e = children.elements(); e.hasMoreElements(); )
		{
			XmlElement check = (XmlElement)e.nextElement();
            // There is no break, so the last match wins.
            if(check.name.equals(elemName))
                res = check;
		}
		
		return res;
	}
	
	// Find the index of a specific child 
	private int indexOfChild(XmlElement child)
	{
		int idx = 0;
		for(Enumeration e = children.elements(); e.hasMoreElements();)
		{
			if(e.nextElement() == child)
				return idx;
			idx++;
		}
		
		return -1;
	}
	
	// Add another child object to the currently visible level
	private void adoptChild(XmlElement newChild)
	{
		// Is the child already a child of this?
		if(children.contains(newChild))
			return;
		
		// Was the child previously parented by someone else? If so unparent
		if(newChild.parent != null)
			newChild.parent.children.removeElement(newChild);
		
		// Add the child and reparent it
		children.addElement(newChild);
		// The parent link and children list change together, keeping an element in at most one
		// children list.
		newChild.parent = this;
	}

	// Returns whether the element's type name equals the given one
	public final boolean hasName(String compName)
	{
		return name.equals(compName);
	}
	
	// Return the string value of an attribute, or null if it is not assigned
	public final String getAttribute(String attribName)
	{
		return (String)attributes.get(attribName);
	}
	
	// Returns whether an attribute is assigned to the xml object
	public final boolean hasAttribute(String attribName)
	{
		return attributes.containsKey(attribName);
	}

	// Return true only if the specified attribute exists and is equal to the parameter string
	public final boolean attributeEquals(String attribName, String equalsVal)
	{
		if(!attributes.containsKey(attribName))
			return false;
		
		// A null equalsVal never matches, since the stored value is compared with equals.
		return (attributes.get(attribName).equals(equalsVal));
	}
	
	// Depth-first search of this element and its subtree
	public final XmlElement findInSubtree(String typeName, String attribName, String attribValue)
	{
		// Walks depth first without a stack. level is the index of the next child to visit, and
		// climbing sets it to the node's own index + 1 so the walk resumes at the next sibling.
		// The tree must not change during the walk.
		int level = 0;
		// A node is tested only on first arrival, when level is 0. A null attribName matches any
		// element of the type, and a null attribValue needs only the attribute to be present.
		XmlElement current = this;
		
		// Stop once the walk climbs back out of this element
        while(!(current == parent))
		{
			// Does the current node match the sought value?
			if((level == 0) && (current.name.equals(typeName)))
			{
				// If no specific attribute is sought, or the attribute parameters are matched, return
				if((attribName == null) || ((attribValue == null) && current.hasAttribute(attribName)) || 
                        (current.attributeEquals(attribName, attribValue)))
					return current;
			}
            
			// If all children of the current node were visited, go up one node
			if(level == current.childCount())
			{
				// Continue with the next sibling of the current node
				if(current.parent != null)
					level = current.parent.indexOfChild(current) + 1;
				
				// Climbing past this element's parent ends the loop, so only this subtree is
				// searched.
				current = current.parent;
			}
			else
			{
				// Descend into the child at the current index
				current = current.childAt(level);
				level = 0;
			}
		}
		
		return null;
	}
	
	
	// Searches the children of this element and of each of its ancestors, then the root itself
	public final XmlElement findInScope(String typeName, String attribName, String attribValue)
	{
		XmlElement current = this;

		// Only children are tested at each level, so ancestors are matched as children of their
		// own parent. The root, having no parent, is tested on its own. Unlike findInSubtree, a
		// null attribValue never matches.
		do
		{
			// Search the immediate children for a matching element
			for(Enumeration e = current.children.elements(); e.hasMoreElements(); )
            {
                XmlElement desc = (XmlElement)e.nextElement();
				if(desc.name.equals(typeName))
					if((attribName == null) || desc.attributeEquals(attribName, attribValue))
						return desc;
            }
			
			// Go up one level, or test the root element itself
			if(current.parent != null)
			{
				current = current.parent;
			}
			else if(current.name.equals(typeName) && ((attribName == null) || current.attributeEquals(attribName, attribValue)))
				return current;
			else
				return null;
		} while(true);
	}
	
	// Returns the first immediate child accepted by the filter, or null
	public final XmlElement findMatching(ThemeFilter filt)
	{
		for(Enumeration e = children.elements(); e.hasMoreElements(); )
        {
            XmlElement desc = (XmlElement)e.nextElement();
			if(filt.accept(desc))
				return desc;
        }
		return null;
	}	
	
	public final static ThemeFilter createPredicate(final String elemName, final String[] attribPairs)
	{
		// Without pairs the name must match exactly, and a null elemName matches nothing.
		if(attribPairs == null)
		{
			return new ThemeFilter()
			{
                private final String name = elemName;

                public final boolean accept(XmlElement element)
				{
					if(element.name.equals(name))
						return true;
					
					return false;
				}
			};
		}
		
		// Pairs run name, value, name, value. An odd length would leave a name without a value.
		if((attribPairs.length & 1) == 1)
			throw new IllegalArgumentException("XmlElement.createPredicate: Odd number of strings in attribute list!");
		
		return new ThemeFilter()
		{
                private final String name = elemName;
                // The array is held, not copied, so later changes to it change the filter.
                private final String pairs[] = attribPairs;

                public final boolean accept(XmlElement element)
				{
					// If an element name is given and it did not match, fail
                    if((name != null) && !element.hasName(name))
						return false;

					// A null value in a pair asks only for the attribute to exist. A null name is
					// detected on each accept call, not when the filter is built.
					for(int atIdx = 0, maxAtt = pairs.length / 2; atIdx < maxAtt; atIdx++)
					{
						if(pairs[atIdx * 2] == null)
							throw new IllegalStateException("XmlElement.createPredicate: Only attribute values may be null!");
						
						// Does the attribute name exist on this object? If no match, fail
						if(!element.hasAttribute(pairs[atIdx * 2]))
							return false;
						
						// If a specific attribute value is sought and does not match, fail
						if((pairs[atIdx * 2 + 1] != null) &&
								!(element.attributeEquals(pairs[atIdx * 2], pairs[atIdx * 2 + 1])))
							return false;
					}
					
					return true;
				}
		};
	}
	
	// Writes this element and its children; level is the indent depth
	private void appendTo(int level, StringBuffer sb)
	{
		// The top-level call clears the buffer, discarding anything it held.
		if (level == 0)
			sb.setLength(0);
		
		// tspan elements get no indent and no trailing newline, so they stay inline with the
		// surrounding text.
		if (!name.equals("tspan"))
			for (int i = 0; i < level; ++i)
				sb.append('\t');
		sb.append('<');
		sb.append(name);
		
		// Hashtable enumeration order is unspecified, so attribute order in the output may vary.
		for (Enumeration keys = attributes.keys(); keys.hasMoreElements();)
		{
			String key = (String)keys.nextElement();
			String value = (String)attributes.get(key);
			sb.append('\n');
			for (int i = 0; i < level; ++i)
				sb.append('\t');
			sb.append("  ");
			
			sb.append(key);
			sb.append('=');
			sb.append('"');
			sb.append(value);
			sb.append('"');
		}		
		
		// Text that is empty or a lone newline counts as no text. Such elements without children
		// are written self-closing.
		if (((text == null) || (text.length() == 0) || (text.equals("\n"))) &&
			(children.size() == 0))
		{
			sb.append("/>\n");
		}
		else
		{
			sb.append('>');

			// Text is trimmed before it is written.
			if ((text != null) && (text.length() != 0) && (text.equals("\n")) == false)
				sb.append(text.trim());
			
			if (children.size() > 0)
			{
				sb.append('\n');
				
				for (Enumeration e = children.elements(); e.hasMoreElements();)
				{
					XmlElement element = (XmlElement)e.nextElement();
					element.appendTo(level + 1, sb);
				}
				
				for (int i = 0; i < level; ++i)
					sb.append('\t');
			}
			
			sb.append("</");
			sb.append(name);
			sb.append('>');
			if (!name.equals("tspan"))
				sb.append('\n');
		}
	}
	
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		appendTo(0, sb);
		return sb.toString();
	}
}
