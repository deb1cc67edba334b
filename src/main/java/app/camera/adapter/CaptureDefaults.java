/*
 * Builds one shared immutable CaptureConfig once, at class load, from a mutable option set. The
 * options are copied into ImmutableOptions, so nothing done to the builder afterwards reaches
 * `DEFAULT_CONFIG`.
 */
package app.camera.adapter;

import core.UseCaseConfig;

public final class CaptureDefaults {
    public static final core.CaptureConfig DEFAULT_CONFIG;

    static {
        core.ConfigOption focusMode = UseCaseConfig.PRIORITY;
        sizing.SizeStrategy ae = sizing.SizeStrategy.DEFAULT;
        // Combines the default aspect strategy with the default size strategy.
        sizing.SizeSelector awb = new sizing.SizeSelector(sizing.AspectStrategy.DEFAULT, ae);

        ConfigBuilder b = new ConfigBuilder(1);
        b.options.insert(focusMode, 4);
        b.options.insert(UseCaseConfig.CAPTURE_TYPE, core.CaptureType.STILL_CAPTURE);
        b.options.insert(core.OutputConfig.ORIENTATION, 0);
        b.options.insert(core.OutputConfig.SIZE_SELECTOR, awb);
        b.options.insert(core.CaptureConfig.CAPTURE_MODE, 0);
        b.options.insert(core.FormatConfig.FORMAT, OutputDefaults.STANDARD);
        DEFAULT_CONFIG = new core.CaptureConfig(core.ImmutableOptions.copyOf(b.options));
    }
}
