// Stand-in for JEI's HorizontalAlignment: where a text sits across its box.
package mezz.jei.api.gui.placement;

public enum HorizontalAlignment {
    LEFT,
    /**
     * JEI also has RIGHT.
     */
    CENTER
}
