/*
 * Controls the activity window's status bar color, icon style and layout overlay, and reports the
 * resulting state to the status bar plugin. The constructor applies the options in a fixed order,
 * color first, then style, then overlay, and then emits one more statusBarOverlayChanged event;
 * setOverlay emits the same event after every change. buildInfo reads the live window back into a
 * StatusBarInfo. savedColor is the state the methods share, so that turning overlay off restores
 * the color that was showing before overlay was turned on. Every icon change builds a fresh insets
 * controller chosen by SDK level: 35 and up, 30 and up, or legacy.
 */
package app.statusbar;

import app.activity.BaseActivity;
import app.core.DispatchingTask;

import app.insets.Api30InsetsController;
import app.insets.Api35InsetsController;
import app.insets.LegacyInsetsController;
import app.insets.RootInsets;
import app.insets.SystemInsets;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.capacitorjs.plugins.statusbar.StatusBarPlugin;

import app.support.EncoderContext;

import app.graphics.ColorUtils;

public final class StatusBarManager {
   public final BaseActivity activity;
   /**
    * Color that setOverlay(false) restores; it is written by the constructor, by applyColor when
    * it applies a color, and by setOverlay(true) just before the bar is made transparent.
    */
   public int savedColor;
   public final DispatchingTask plugin;
   /**
    * Requested style as given. Only "DEFAULT" and "DARK" are ever compared, so any other string
    * acts as light. applyColor adjusts the icons only while this is "DEFAULT".
    */
   public String style;

   public StatusBarManager(BaseActivity activity, StatusBarOptions options, DispatchingTask plugin) {
      this.style = "DEFAULT";
      this.activity = activity;
      // The window's current color is captured first, so setOverlay(false) has a color to restore
      // even when applyColor skips the window.
      this.savedColor = activity.getWindow().getStatusBarColor();
      this.plugin = plugin;
      // options.color is unboxed here, so a null color throws. Color runs while style is still
      // "DEFAULT", so its luminance-based icon choice is then overridden by the explicit style.
      this.applyColor(options.color);
      this.setStyle(options.style);
      this.setOverlay(options.overlay);
      StatusBarInfo info = this.buildInfo();
      // This extra event always reports overlay as true, whatever buildInfo read.
      info.overlay = true;
      StatusBarPlugin.h((StatusBarPlugin)plugin.target, "statusBarOverlayChanged", info);
   }

   public final StatusBarInfo buildInfo() {
      BaseActivity activity = this.activity;
      View decorView = activity.getWindow().getDecorView();
      SystemInsets insets = RootInsets.get(decorView);
      boolean visible;
      // A null insets object counts as not visible. This value becomes info.overlay, not the
      // style.
      if (insets != null && insets.impl.isVisible(1)) {
         visible = true;
      } else {
         visible = false;
      }

      StatusBarInfo info = new StatusBarInfo();
      View currentDecorView = activity.getWindow().getDecorView();
      Window window = activity.getWindow();
      EncoderContext context = new EncoderContext(currentDecorView);
      int sdk = Build.VERSION.SDK_INT;
      String appearance;
      // The style reports the window's current icon appearance rather than this.style, so
      // "DEFAULT" never appears in the info.
      if ((sdk >= 35 ? new Api35InsetsController(window, context) : sdk >= 30 ? new Api30InsetsController(window, context) : new LegacyInsetsController(window, context)).isLightStatusBars()) {
         appearance = "LIGHT";
      } else {
         appearance = "DARK";
      }

      info.style = appearance;
      boolean layoutFullscreen;
      // Fullscreen is true only when the layout fullscreen flag is set in the decor view's flags;
      // setOverlay(true) sets that flag.
      if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
         layoutFullscreen = true;
      } else {
         layoutFullscreen = false;
      }

      info.fullscreen = layoutFullscreen;
      info.overlay = visible;
      // The mask drops the alpha byte and the result is six uppercase hex digits: 0xFF1A2B3C gives
      // "#1A2B3C", and a transparent 0 gives "#000000".
      info.color = String.format("#%06X", Integer.valueOf(activity.getWindow().getStatusBarColor() & 16777215));
      int height = 0;
      DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
      // The top status bar inset is converted from pixels to density units and truncated: 72 px at
      // density 2.75 is 26.18, stored as 26. Below SDK 30, missing root insets leave the height at
      // 0.
      if (Build.VERSION.SDK_INT >= 30) {
         height = (int)((float)activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets().getInsets(WindowInsets.Type.statusBars()).top / metrics.density);
      } else {
         WindowInsets rootInsets = activity.getWindow().getDecorView().getRootWindowInsets();
         if (rootInsets != null) {
            height = (int)((float)rootInsets.getSystemWindowInsetTop() / metrics.density);
         }
      }

      info.height = height;
      return info;
   }

   /**
    * The SDK level decides whether the window is touched at all: below 35 always, at exactly 35
    * only when the theme's windowOptOutEdgeToEdgeEnforcement resolves to nonzero data, and above
    * 35 never.
    */
   public final void applyColor(int color) {
      Activity activity = this.activity;
      Window window = activity.getWindow();
      int sdk = Build.VERSION.SDK_INT;
      boolean defaultValue = true;
      boolean apply;
      if (sdk >= 35) {
         TypedValue value = new TypedValue();
         window.getContext().getTheme().resolveAttribute(android.R.attr.windowOptOutEdgeToEdgeEnforcement, value, true);
         apply = value.data != 0;
      } else {
         apply = false;
      }

      // SDK 34 applies the color whatever the theme says, and SDK 36 skips it even when the
      // attribute is set.
      if (sdk < 35) {
         apply = defaultValue;
      } else if (sdk != 35) {
         apply = false;
      }

      if (apply) {
         // Translucent status is cleared and system bar backgrounds are drawn before the color is
         // set. The color is also saved so that turning overlay off brings it back.
         activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         activity.getWindow().setStatusBarColor(color);
         this.savedColor = color;
         if (this.style.equals("DEFAULT")) {
            boolean light;
            // Icons follow luminance only while style is "DEFAULT": white (luminance 1.0) gives
            // light status bars, while black (0.0) and exactly 0.5 do not.
            if (ColorUtils.calculateLuminance(color) > 0.5D) {
               light = defaultValue;
            } else {
               light = false;
            }

            View decorView = window.getDecorView();
            EncoderContext context = new EncoderContext(decorView);
            int version = Build.VERSION.SDK_INT;
            (version >= 35 ? new Api35InsetsController(window, context) : version >= 30 ? new Api30InsetsController(window, context) : new LegacyInsetsController(window, context)).setLightStatusBars(light);
         }
      }

   }

   /**
    * overlay is unboxed, so null throws. Both branches rebuild the info after changing the window,
    * so the event reflects the new state.
    */
   public final void setOverlay(Boolean overlay) {
      Activity activity = this.activity;
      View decorView = activity.getWindow().getDecorView();
      int flags = decorView.getSystemUiVisibility();
      StatusBarInfo info;
      if (overlay) {
         // The layout fullscreen flag set here is the one buildInfo reads as fullscreen. The
         // current color is saved before the bar is made fully transparent.
         decorView.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
         this.savedColor = activity.getWindow().getStatusBarColor();
         activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
         info = this.buildInfo();
      } else {
         // This clears exactly the two flags the overlay branch set and leaves the other flags
         // alone.
         decorView.setSystemUiVisibility(flags & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
         // Whatever savedColor holds is restored. If applyColor ran while overlay was on, that is
         // the newer color.
         activity.getWindow().setStatusBarColor(this.savedColor);
         info = this.buildInfo();
      }

      StatusBarPlugin.h((StatusBarPlugin)this.plugin.target, "statusBarOverlayChanged", info);
   }

   public final void setStyle(String style) {
      BaseActivity activity = this.activity;
      Window window = activity.getWindow();
      View decorView = window.getDecorView();
      // The style is stored unresolved so that applyColor still sees "DEFAULT". A null style is
      // stored and then throws on equals.
      this.style = style;
      String resolved = style;
      if (style.equals("DEFAULT")) {
         // "DEFAULT" follows the configuration: when its night mode is on the style is DARK, and
         // for any other value it is LIGHT.
         if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            resolved = "LIGHT";
         } else {
            resolved = "DARK";
         }
      }

      EncoderContext context = new EncoderContext(decorView);
      int sdk = Build.VERSION.SDK_INT;
      boolean light;
      // Anything other than "DARK" gives light status bars, so "LIGHT" and an unknown string
      // behave the same.
      if (!resolved.equals("DARK")) {
         light = true;
      } else {
         light = false;
      }

      (sdk >= 35 ? new Api35InsetsController(window, context) : sdk >= 30 ? new Api30InsetsController(window, context) : new LegacyInsetsController(window, context)).setLightStatusBars(light);
   }
}
