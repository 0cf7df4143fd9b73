package unnamed;

public final class TextPainter extends WrappedText
{	
	// Applies the alignment and font of the text style named by styleName
	public final void resolveAlignment()
	{
		if (theme != null)
		{
			XmlElement style = theme.findDescendant("text", "name", styleName);
			if (style != null)
			{
				String hor = style.getAttribute("align_hor");
				if (hor != null)
				{
					if (hor.equals("left"))
						hAlign = 22;
					else if (hor.equals("right"))
						hAlign = 23;
					else if (hor.equals("center"))
						hAlign = 24;
					
					if (alignHorOverride >= 0)
						hAlign = alignHorOverride;
				}
				
				String ver = style.getAttribute("align_ver");
				if (ver != null)
				{
					if (ver.equals("top"))
						vAlign = 20;
					else if (ver.equals("bottom"))
						vAlign = 21;
					else if (ver.equals("center"))
						vAlign = 25;
					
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
