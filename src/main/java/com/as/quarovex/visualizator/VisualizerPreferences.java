/*
 * Holds one visualizer preset: a name and numeric settings such as bar count, opacity, size, gain,
 * radius, decay, speed and offset. It also holds three show flags and five color-enabled flags.
 * Setters store values exactly as given, with no range or consistency checks.
 */
package com.as.quarovex.visualizator;

public class VisualizerPreferences {
    private String name;
    private int barCount;
    private int opacity;
    private int width;
    private int height;
    /**
     * These three flags are written by ColorOneToggleListener (showWave), ColorThreeToggleListener
     * (showBars) and ColorTwoToggleListener (showCircle).
     */
    private boolean showWave;
    private boolean showBars;
    private boolean showCircle;
    private int gain;
    private int radius;
    private int decay;
    private int speed;
    private int offset;
    /**
     * Each color flag is set from its own checkbox by ColorCheckListener, which applies its
     * countActiveColors() guard first. This class itself accepts any combination, including all
     * five false.
     */
    private boolean color1Enabled;
    private boolean color2Enabled;
    private boolean color3Enabled;
    private boolean color4Enabled;
    private boolean color5Enabled;

    /**
     * Leaves every field at its Java default, so a new instance has a null name, zero numbers and
     * false flags until the setters fill it.
     */
    public VisualizerPreferences (){

    }

    /**
     * Returns null if setName was never called.
     */
    public String getName(){
        return name;
    }

    public int getBarCount(){
        return barCount;
    }

    public int getOpacity(){
        return opacity;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public boolean isShowWave(){
        return showWave;
    }

    public boolean isShowBars(){
        return showBars;
    }

    public boolean isShowCircle(){
        return showCircle;
    }

    public int getGain(){
        return gain;
    }

    public int getRadius(){
        return radius;
    }

    public int getDecay(){
        return decay;
    }

    public int getSpeed(){
        return speed;
    }

    public int getOffset(){
        return offset;
    }

    public boolean isColor1Enabled() {
        return color1Enabled;
    }

    public boolean isColor2Enabled() {
        return color2Enabled;
    }

    public boolean isColor3Enabled() {
        return color3Enabled;
    }

    public boolean isColor4Enabled() {
        return color4Enabled;
    }

    public boolean isColor5Enabled() {
        return color5Enabled;
    }

    public void setBarCount(int barCount) {
        this.barCount = barCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setShowBars(boolean showBars) {
        this.showBars = showBars;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setShowCircle(boolean showCircle) {
        this.showCircle = showCircle;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setColor1Enabled(boolean color1Enabled) {
        this.color1Enabled = color1Enabled;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor2Enabled(boolean color2Enabled) {
        this.color2Enabled = color2Enabled;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setColor3Enabled(boolean color3Enabled) {
        this.color3Enabled = color3Enabled;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void setColor4Enabled(boolean color4Enabled) {
        this.color4Enabled = color4Enabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setColor5Enabled(boolean color5Enabled) {
        this.color5Enabled = color5Enabled;
    }

    public void setDecay(int decay) {
        this.decay = decay;
    }

}
