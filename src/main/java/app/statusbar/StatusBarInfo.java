/*
 * Snapshot of status bar state that StatusBarManager.buildInfo builds and sends with overlay
 * events.
 */
package app.statusbar;

import java.io.Serializable;

public final class StatusBarInfo implements Serializable {
   public String color;
   public boolean fullscreen;
   public int height;
   public boolean overlay;
   public String style;
}
