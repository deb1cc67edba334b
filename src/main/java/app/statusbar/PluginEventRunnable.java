/*
 * Binds a status bar plugin, an event name and a call so that one of two static StatusBarPlugin
 * handlers runs later; kind picks the handler.
 */
package app.statusbar;

import com.capacitorjs.plugins.statusbar.StatusBarPlugin;
import com.getcapacitor.c0_2;

public final class PluginEventRunnable implements Runnable {
   public final int kind;
   public final String eventName;
   public final c0_2 call;
   public final StatusBarPlugin plugin;

   public PluginEventRunnable(StatusBarPlugin plugin, String eventName, c0_2 call, int kind) {
      this.kind = kind;
      this.plugin = plugin;
      this.eventName = eventName;
      this.call = call;
   }

   public final void run() {
      // Kind 0 goes to f and every other value to c, with the event name and call passed through
      // unchanged.
      switch (this.kind) {
         case 0:
            StatusBarPlugin.f(this.plugin, this.eventName, this.call);
            return;
         default:
            StatusBarPlugin.c(this.plugin, this.eventName, this.call);
      }
   }
}
