/*
 * Holds visualizer options, either passed in directly or parsed from a string array in a fixed
 * order.
 */
package com.as.quarovex.visualizator;

public class VisualizerSettings {
    int bars;
    int segments;
    boolean glow;
    boolean animated;
    String name;
    int speed;
    int smoothing;
    boolean mirror;
    boolean fill;

    public VisualizerSettings(String name, int bars, int segments, boolean glow, boolean fill, int smoothing, int speed, boolean mirror, boolean animated) {
        this.name = name;
        this.bars = bars;
        this.segments = segments;
        this.smoothing = smoothing;
        this.speed = speed;
        this.glow = glow;
        this.mirror = mirror;
        this.fill = fill;
        this.animated = animated;
    }

    /**
     * Parses only an array of exactly nine strings, ordered name, bars, segments, smoothing,
     * speed, glow, fill, mirror, animated. A null array or any other length leaves every field at
     * its default (null, 0, false). A non-numeric entry in slots 1 to 4 throws
     * NumberFormatException, and a boolean slot is true only for "true", ignoring case.
     */
    public VisualizerSettings(String[] values) {
        if(values != null) {
            if(values.length == 9) {
                this.name = values[0];
                this.bars = Integer.parseInt(values[1]);
                this.segments = Integer.parseInt(values[2]);
                this.smoothing = Integer.parseInt(values[3]);
                this.speed = Integer.parseInt(values[4]);
                this.glow = Boolean.parseBoolean(values[5]);
                this.mirror = Boolean.parseBoolean(values[7]);
                this.fill = Boolean.parseBoolean(values[6]);
                this.animated  = Boolean.parseBoolean(values[8]);
            }
        }
    }
}
