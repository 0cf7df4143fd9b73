package unnamed;

import java.util.Vector;

public class RootPainter extends Widget
{
	public Bitmap image;
	public RectList dirtyRegion = new RectList();
	public Vector painters = new Vector();
	public Rectangle localBounds = new Rectangle(0, 0, 0, 0);
	public Vector allPainters = new Vector();
	public RectList tempRegion = new RectList();

	public RootPainter(Bitmap image)
	{
		// Bounds are inclusive, hence width - 1 and height - 1.
		super(new Rectangle(0, 0, image.width - 1, image.height - 1));
		setVisible(true);
		
		localBounds.setSize(bounds);
		this.image = image;
		owner = this;
		invalidate();
	}
	
	
	// The root painter always covers its whole surface
	public final void resetState()
	{
		addOpaqueRegion(localBounds);
	}
	
	public final boolean addChild(Widget child, int index)
	{
		if(super.addChild(child, index) == false)
			return false;
		
		// The owner is set only once the base class has accepted the child.
		child.owner = this;
		return true;
	}
	
	
	public final void repaintPainters(Rectangle modRect)
	{
		// Clear the regions of the queued painters and let them rebuild their state
		for(int pix = painters.size(); (pix--) > 0; )
		{
			Widget painter = ((Widget)(painters.elementAt(pix)));

			// Regions are rebuilt here. markDirty has already added the old regions, and the loop
			// below adds the new ones, so both vacated and newly covered areas get repainted.
			painter.opaqueRegion.clear();
			painter.translucentRegion.clear();
			painter.resetState();
		}
		
		image.reset();
		collectPaintable(allPainters, image.clip, image.offsetX, image.offsetY);
		
		// Collect the clip and hit regions of the queued painters into the dirty region
		for(int pix = painters.size(); (pix--) > 0; )
		{
			Widget painter = ((Widget)(painters.elementAt(pix)));
			dirtyRegion.addAll(painter.opaqueRegion);
			dirtyRegion.addAll(painter.translucentRegion);
		}
		
		dirtyRegion.normalize();
		
		// Used for determining modRect dimensions, if required
		if(modRect != null)
		{
			// Starts inverted so the first painted rectangle replaces all four sides. If nothing
			// is painted, modRect keeps left > right.
			modRect.left = Integer.MAX_VALUE;
			modRect.top = Integer.MAX_VALUE;
			modRect.right = Integer.MIN_VALUE;
			modRect.bottom = Integer.MIN_VALUE;
		}
		
		
		
		// Iterate through the collected painter list, resolving overlaps as they are encountered
		for(int basePix = allPainters.size(); (basePix--) > 0; )
		{
			// The list is walked from the end, where painters lie on top. Each opaque area claimed
			// here is removed from the dirty region, so painters further down skip pixels that are
			// hidden.
			Widget basePainter = ((Widget)(allPainters.elementAt(basePix)));
			
			// Don't render things that have empty clipping or are set invisible
			if(basePainter.opaqueRegion.isEmpty() || !basePainter.visible)
				continue;
			
			// The part of the base painter that lies within the dirty region
			tempRegion.clear();
			tempRegion.addAll(basePainter.opaqueRegion);
			tempRegion.intersectWith(dirtyRegion);
			
			// If the base painter is not within the dirty region, ignore it
			if(tempRegion.isEmpty())
				continue;
			
			// Remove the base painter's active region from the dirty region
			dirtyRegion.subtractAll(tempRegion);
			
			// Obtained only after both continue checks, so every rectangle taken here reaches
			// recycle below.
			Rectangle clipRect = Rectangle.obtainEmpty();
			
			// Paint the affected parts of the base painter
			for(int baseClip = tempRegion.count; (baseClip--) > 0; )
			{
				Rectangle baseRect = tempRegion.get(baseClip);
				
				image.clip.set(baseRect);
				image.setOffset(basePainter.absX, basePainter.absY);
				basePainter.paint(image, true);

				// Accumulate the modified rectangle if wanted
				if(modRect != null)
				{
					if(baseRect.left < modRect.left)
						modRect.left = baseRect.left;
					if(baseRect.top < modRect.top)
						modRect.top = baseRect.top;
					if(baseRect.right > modRect.right)
						modRect.right = baseRect.right;
					if(baseRect.bottom > modRect.bottom)
						modRect.bottom = baseRect.bottom;
				}
				
				// Repaint all later painters that overlap the base painter region for this pass, in order
				for(int overPix = basePix + 1; overPix < allPainters.size(); overPix++)
				{
					// Painters above the base are drawn only through their translucent regions, in
					// list order, so the upper ones land last.
					Widget overPainter = ((Widget)(allPainters.elementAt(overPix)));
					if(!overPainter.visible)
						continue;
					
					image.setOffset(overPainter.absX, overPainter.absY);
					
					// Iterate over hit region rectangles and try to intersect them with the base clip
					for(int ovClip = overPainter.translucentRegion.count; (ovClip--) > 0; )
					{
						clipRect.set(overPainter.translucentRegion.get(ovClip));
						
						clipRect.intersect(baseRect);
						
						if(clipRect.isValid())
						{
							image.clip.set(clipRect);
							overPainter.paint(image, false);
						}
					}
				}
			}
			
			clipRect.recycle();
		}
		
		// Reset the dirty and queued states of all painters that were in the queue
		for(int pix = painters.size(); (pix--) > 0; )
		{
			Widget painter = ((Widget)(painters.elementAt(pix)));
			// Both flags are cleared so queuePainter and markDirty accept the painter again.
			painter.dirty = false;
			painter.markedDirty = false;
		}
		
		// Empty painter lists
		allPainters.removeAllElements();
		painters.removeAllElements();
		
		// Clear the dirty region after rendering has taken place
		dirtyRegion.clear();
		
		tempRegion.clear();
	}
	
	
	// Adds the painter's clip and hit regions to the dirty region, once
	public final void markDirty(Widget painter)
	{
		// After the first call, further calls do nothing until repaintPainters clears the flag.
		if(!painter.markedDirty)
		{
			painter.markedDirty = true;
			
			dirtyRegion.addAll(painter.opaqueRegion);
			dirtyRegion.addAll(painter.translucentRegion);
		}
	}


	// If not added yet, add this painter to the list of painters, place in the "dirty" list
	public final void queuePainter(Widget painter)
	{
		// If the painter is not already signalled as dirty, add to queue
		if(!painter.dirty)
		{
			painter.dirty = true;
			// The dirty flag keeps duplicates out. This scan only reports an entry that is already
			// listed, and the painter is still added.
			if(painters.contains(painter))
				System.out.println("--------------------------------------------- painter duplicated in repaintPainters!!!!!!!!!!!!!!!!");
			
			painters.addElement(painter);
		}
	}
	
	
	// Remove object from dirty state, drop it from queue if queued
	public final void unqueuePainter(Widget painter)
	{
		if(painter.dirty)
		{
			painter.dirty = false;
			// markedDirty is left set, so regions already added to the dirty region stay there.
			painters.removeElement(painter);
		}
	}
}
