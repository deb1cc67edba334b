/*
 * Holds the initial color, style and overlay settings that StatusBarManager applies when it is
 * created.
 */
package app.statusbar;

public final class StatusBarOptions {
   public Integer color;
   public boolean overlay;
   public String style;
}
