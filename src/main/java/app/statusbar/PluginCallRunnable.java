/*
 * Binds a status bar plugin and a call so that one of two static StatusBarPlugin handlers can run
 * later as a Runnable; kind picks the handler.
 */
package app.statusbar;

import com.capacitorjs.plugins.statusbar.StatusBarPlugin;
import com.getcapacitor.c0_2;

public final class PluginCallRunnable implements Runnable {
   public final int kind;
   public final c0_2 call;
   public final StatusBarPlugin plugin;

   public PluginCallRunnable(StatusBarPlugin plugin, c0_2 call, int kind) {
      this.kind = kind;
      this.plugin = plugin;
      this.call = call;
   }

   public final void run() {
      // Kind 0 runs d, and every other kind, not only 1, runs e.
      switch (this.kind) {
         case 0:
            StatusBarPlugin.d(this.plugin, this.call);
            return;
         default:
            StatusBarPlugin.e(this.plugin, this.call);
      }
   }
}
