/*
 * Decides whether a theme XML element is accepted or rejected.
 */
package unnamed;

public interface ThemeFilter {
    boolean accept(XmlElement e);
}
