/*
 * Looks up a text style element by styleName, searching the theme's children and then each
 * ancestor's, and copies its alignment and font into the inherited wrapped-text state. Does
 * nothing when theme is null or no style matches.
 */
package unnamed;

public final class TextPainter extends WrappedText
{	
	// Applies the alignment and font of the text style named by styleName
	public final void resolveAlignment()
	{
		if (theme != null)
		{
			XmlElement style = theme.findInScope("text", "name", styleName);
			if (style != null)
			{
				String hor = style.getAttribute("align_hor");
				if (hor != null)
				{
					if (hor.equals("left"))
						hAlign = ImageResizer.ALIGN_NEW_LEFT;
					else if (hor.equals("right"))
						hAlign = ImageResizer.ALIGN_NEW_RIGHT;
					else if (hor.equals("center"))
						hAlign = ImageResizer.ALIGN_NEW_CENTER_X;
					
					// A non-negative override wins, but only when the style has align_hor; unknown
					// values leave hAlign unchanged.
					if (alignHorOverride >= 0)
						hAlign = alignHorOverride;
				}
				
				String ver = style.getAttribute("align_ver");
				if (ver != null)
				{
					if (ver.equals("top"))
						vAlign = ImageResizer.ALIGN_NEW_TOP;
					else if (ver.equals("bottom"))
						vAlign = ImageResizer.ALIGN_NEW_BOTTOM;
					else if (ver.equals("center"))
						vAlign = ImageResizer.ALIGN_NEW_CENTER_Y;
					
					if (alignVerOverride >= 0)
						vAlign = alignVerOverride;
				}
				
				setFont(Theme.getFont(style, style.getAttribute("font")));
			}
		}
	}
	
	public int alignHorOverride = -1;
	public int alignVerOverride = -1;

	public String styleName = "normal";
	public XmlElement theme;
}
