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
        // Combines the default aspect strategy with the default size strategy.
        sizing.SizeSelector sizeSelector = new sizing.SizeSelector(sizing.AspectStrategy.DEFAULT, sizing.SizeStrategy.DEFAULT);

        ConfigBuilder builder = new ConfigBuilder(1);
        builder.options.insert(UseCaseConfig.PRIORITY, 4);
        builder.options.insert(UseCaseConfig.CAPTURE_TYPE, core.CaptureType.STILL_CAPTURE);
        builder.options.insert(core.OutputConfig.ORIENTATION, 0);
        builder.options.insert(core.OutputConfig.SIZE_SELECTOR, sizeSelector);
        builder.options.insert(core.CaptureConfig.CAPTURE_MODE, 0);
        builder.options.insert(core.FormatConfig.FORMAT, OutputDefaults.STANDARD);
        DEFAULT_CONFIG = new core.CaptureConfig(core.ImmutableOptions.copyOf(builder.options));
    }
}
