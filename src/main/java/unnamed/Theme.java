/*
 * Loads a theme description from a classpath resource and picks the size element whose width and
 * height equal the current frame size. It keeps that element and its size in static fields for
 * later lookups. The other static methods read attributes of theme elements and turn them into
 * rectangles, integers, colors, fonts, images and background layers. load must run first, because
 * basePath prefixes resource paths and screen is the default scope for images and dialogs. Fonts
 * and decoded images share one cache, keyed by font id or image path, and nothing is ever removed
 * from it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

// All available IO-functions to read a theme.xml + media data.
// Provides access to various properties and theme related resources.
public final class Theme {
    /**
     * Holds the directory part of the theme file name, including the trailing '/', and is empty
     * when the name has no '/'.
     */
    public static String basePath;
    public static Hashtable cache;
    public static XmlElement screen;
    private static int screenWidth, screenHeight;

    static {
        Theme.cache = new Hashtable();
    }

    public static final void load(String fileName) {
        // resources of the theme are resolved relative to its directory
        Theme.basePath = fileName.substring(0, fileName.lastIndexOf(47) + 1);
        Class class1;
        try {
            // The lookup yields Class.class, and resources are then resolved through it. A name
            // without a leading '/' is taken relative to the java/lang package.
            class1 = Class.forName("java.lang.Class");
        }
        catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        InputStream is;
        if ((is = class1.getResourceAsStream(fileName)) == null) {
            throw new IllegalArgumentException(new StringBuffer("Could not find theme: ").append(Theme.basePath).toString());
        }
        InputStreamReader isr;
        XmlElement e = ThemeParser.parse(isr = new InputStreamReader(is));
        try {
            // The reader is closed once parsing returns, and a failure to close is only printed.
            isr.close();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        if (e == null) {
            throw new IllegalArgumentException(new StringBuffer("Error in theme: ").append(Theme.basePath).toString());
        }
        if (!e.name.equals("theme"))
            throw new IllegalArgumentException("root element is not <theme>.");
        int nx, ny;
        nx = FrameLoop.getWidth(); ny = FrameLoop.getHeight();
        // For example, a 240x320 frame asks for an element named size with width "240" and height
        // "320", the numbers turned into decimal strings.
        if ((Theme.screen = e.findMatching(XmlElement.createPredicate("size",
                new String[] {"width", new StringBuffer().append(nx).toString(), "height", new StringBuffer().append(ny).toString()}))) == null) {
            throw new IllegalArgumentException(
                    new StringBuffer("No matching screen in theme.")
                            .append("\n(").append(nx).append("x").append(ny).append(")")
                            .toString());
        }
        Theme.screenWidth = Integer.parseInt(Theme.screen.getAttribute("width"));
        Theme.screenHeight = Integer.parseInt(Theme.screen.getAttribute("height"));
    }

    public static int getScreenWidth() {
        return Theme.screenWidth;
    }

    public static int getScreenHeight() {
        return Theme.screenHeight;
    }

     public static XmlElement getDialog(String id) {
        // Searches only below the selected screen element, so calling this before load throws
        // NullPointerException.
        return Theme.screen.findInSubtree("dialog", "name", id);
    }

    public static Rectangle getRect(XmlElement theme_node, String attributeName) {
        if (theme_node == null) {
            return null;
        }
        String value;
        if ((value = theme_node.getAttribute(attributeName)) == null) {
            return null;
        }
        String[] parts;
        if ((parts = StringUtils.split(value, ",")).length != 4) {
            return null;
        }
        // Parts 2 and 3 go to the constructor and parts 0 and 1 to moveTo, so a value such as
        // "10,20,100,50" reads as x, y, width, height. A non-numeric part throws
        // NumberFormatException.
        Rectangle rect = new Rectangle(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
        rect.moveTo(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        return rect;
    }

    public static Integer getInteger(XmlElement theme_node, String attributeName) {
        if (theme_node == null) {
            return null;
        }
        String value;
        if ((value = theme_node.getAttribute(attributeName)) == null) {
            return null;
        }
        // A non-numeric value throws NumberFormatException instead of returning null.
        return Integer.valueOf(value);
    }

    public static int parseColor(String hex) {
        return StringUtils.parseHex(hex);
    }

    public static int getColor(XmlElement theme_node, String attributeName) {
        String value;
        // Only "0x" followed by eight more characters passes, as in 0xFF336699, and the prefix
        // check ignores case. A missing attribute throws NullPointerException.
        if ((value = theme_node.getAttribute(attributeName)).toLowerCase().startsWith("0x")
                && value.length() == 10) {
            return StringUtils.parseHex(value);
        }
        throw new IllegalArgumentException("Illegal color in theme.");
    }

    // Fonts are looked up below the given node and cached by name
    public static BitmapFont getFont(XmlElement theme_node, String fontId) {
        // The cache is checked before the null checks, so a cached font is returned even when the
        // node is null.
        BitmapFont font = (BitmapFont) Theme.cache.get(fontId);
        if (font == null) {
            if (theme_node == null || fontId == null) {
                return null;
            }
            XmlElement fontNode;
            if ((fontNode = theme_node.findInScope("font", "name", fontId)) == null) {
                return null;
            }
            String path;
            if ((path = fontNode.getAttribute("src")) == null) {
                return null;
            }
            Class class1;
            try {
                class1 = Class.forName("java.lang.Class");
            }
            catch (ClassNotFoundException classnotfoundexception) {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
            }
            // The font's src is resolved against basePath through the same resource lookup that
            // load uses.
            InputStream inputstream = class1.getResourceAsStream(new StringBuffer(String.valueOf(Theme.basePath)).append(path).toString());
            font = BitmapFont.load(inputstream);
            Theme.cache.put(fontId, font);
        }
        return font;
    }

    // PNGs and JPEGs are accepted
    public static Bitmap getImage(XmlElement theme_node, String name) {
        // A null node falls back to the selected screen element.
        if (theme_node == null) theme_node = Theme.screen;
        XmlElement nested_node; String path;
        if ((nested_node = theme_node.findInScope("img", "name", name)) == null) return null;
        if ((path = nested_node.getAttribute("src")) == null) {
            return null;
        }
        return loadImage(path, true);
    }

    public static FrameBorders getStretchImage(XmlElement theme_node, String name) {
        XmlElement nested_node;
        if (theme_node == null) {
            return null;
        }
        if ((nested_node = theme_node.findInScope("stretch_img", "name", name)) == null) {
            return null;
        }

        // x and y must be present and numeric, or parseInt throws. The image passed in is null
        // when the resource cannot be loaded.
        return new FrameBorders(loadImage(nested_node.getAttribute("src"), true),
                Integer.parseInt(nested_node.getAttribute("x")),
                Integer.parseInt(nested_node.getAttribute("y")));
    }

    /**
     * The cache key is the path as given, while the bytes come from basePath plus that path. The
     * suffix picks the decoder: png goes through DecoderFactory, and jpg gets a Bitmap sized from
     * its JPEG markers that is then decoded into.
     */
    private static Bitmap loadImage(String full_filename, boolean cache) {
        String filename = null;
        Bitmap image = null;
        filename = Theme.basePath == null ? full_filename : new StringBuffer(String.valueOf(Theme.basePath)).append(full_filename).toString();
        if ((image = (Bitmap) Theme.cache.get(full_filename)) == null) {
            byte[] buffer = null;
            if ((buffer = Platform.loadResource(filename)) == null) {
                return null;
            }
            if (full_filename.endsWith("png")) {
               image = DecoderFactory.decode(buffer);
            } else if (full_filename.endsWith("jpg")) {
                image = new Bitmap(JpegMarkers.readWidth(buffer, 0), JpegMarkers.readHeight(buffer, 0));
                JpegMarkers.decodeBytes(buffer, image);
            }
            if (cache) {
                Theme.cache.put(full_filename, image);
            }
        }
        return image;
    }

    public static Layer getBackground(XmlElement theme_node) {
        Layer layer = null;
        Bitmap image = null;
        XmlElement layerNode = null;
        String type;
        // The first bg element in scope decides the layer. A missing bg element or missing type
        // throws NullPointerException, and both "none" and unrecognised types return null.
        if ((type = (layerNode = theme_node.findInScope("bg", null, null)).getAttribute("type")).equals("none")) return null;
        if (type.equals("stretcher")) {
            String path1 = layerNode.getAttribute("src");
            image = loadImage(path1, true);
            int x = 0; int y = 0;
            x = Integer.parseInt(layerNode.getAttribute("x"));
            y = Integer.parseInt(layerNode.getAttribute("y"));
            layer = new TargetLayer(new FrameBorders(image, x, y));
            // solid is an optional rectangle in x,y,width,height form, and getRect gives null when
            // it is absent.
            layer.solidArea = getRect(layerNode, "solid");
      } else if (type.equals("img")) {
            String path2 = layerNode.getAttribute("src");
            image = loadImage(path2, true);
            layer = new SourceLayer(image);
            layer.solidArea = getRect(layerNode, "solid");
        } else if (type.equals("color")) {
            layer = new OpacityLayer(getColor(layerNode, "col"));
        } else if (type.equals("gradient")) {
            layer = new RegionLayer(getColor(layerNode, "col1"), getColor(layerNode, "col2"), true, 1);
        }
        return layer;
    }
}
