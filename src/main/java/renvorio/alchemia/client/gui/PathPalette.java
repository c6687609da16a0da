package renvorio.alchemia.client.gui;

/**
 * The colours the path is drawn in.
 */
public class PathPalette {
    /** The part of the path already taken. */
    public static final int TAKEN = 0xFF57C24A;
    /** The part of the path still to come. */
    public static final int POTENTIAL = 0xFF5A5040;
    /** The path's origin. */
    public static final int ORIGIN = 0xFFE7CD9D;
    /** Where the taken path lands. */
    public static final int LANDING = 0xFFE8C14A;
    /** The path's end. */
    public static final int ENDING = 0xFF8C7A56;
}
