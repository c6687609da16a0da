/*
 * Holds fixed shape data for flasks as nested records: each flask has a name and a list of quads,
 * each quad has corner vertices, and each vertex has five floats. The flasks are grouped into
 * three static lists, and forSide returns one of those lists for an UpgradeSide value. Nothing
 * here is computed at run time. All the data is built once, when the class initializes, from
 * nested List.of calls, so every list is unmodifiable and cannot hold null. Every caller of
 * forSide gets the same list instances, and neither the lists nor the records inside them can be
 * changed.
 */
package renvorio.alchemia.common.blocks.helper;

import java.util.List;

/**
 * Serves only as a holder for the three records, the three lists and forSide. It is final and its
 * only constructor is private, so it is never subclassed or instantiated. Its static fields are
 * set in the order they are written: RIGHT, then LEFT, then TOP. That happens before forSide first
 * runs, so forSide never sees a null list.
 */
public final class AlchemyMachineFlasks {

    /**
     * The record gives five final float components with accessors, equals and hashCode. Its equals
     * compares float components the way Float.compare does, so NaN equals NaN, but a corner with
     * 0.0f is not equal to one with -0.0f. Across the data below, the fourth and fifth values
     * change along different edges. In the first RIGHT quad, the fourth value stays at 0.85156
     * from corner one to corner two while the fifth value goes from 0.17188 to 0.19531. From
     * corner two to corner three, the fourth value goes to 0.87500 while the fifth stays put.
     */
    public record Vertex(float x, float y, float z, float u, float v) {
    }

    /**
     * The record does not check how many corners it gets or whether they lie in one plane;
     * whatever list is passed is stored as given. Every quad written in this file lists exactly
     * four corners. In most of them, one of the first three values is the same for all four
     * corners. In the first RIGHT quad, for example, the second value is 0.375 for every corner.
     * The retort's slanted quads are the exception.
     */
    public record Quad(List<Vertex> corners) {
    }

    /**
     * Pairs a string name with its quads. The record does not check the name: within the three
     * lists below, each name appears once, but the record itself would accept duplicates or an
     * empty quad list.
     */
    public record Flask(String name, List<Quad> quads) {
    }

    /**
     * Private and empty, so the class has no instances; the tables and forSide are reached only
     * statically.
     */
    private AlchemyMachineFlasks() {
    }

    /**
     * Lists five flasks with 6, 4, 4, 4 and 4 quads. double_flask_lower is the only one with flat
     * quads at two heights. One sits at second value 0.375 and spans x −0.0938..0.2812 and z
     * 0.3438..0.7188, a 0.375 square. The other sits at 0.75 and spans 0.5 on each side. Between
     * them are four upright quads spanning 0.625 across and 0.5..0.6875 in the second value. Each
     * of the other four flasks has only four upright quads around an open box. The
     * separatory_upper quads, for example, span 0.5 along each side and 2.375..2.5625 in the
     * second value.
     */
    public static final List<Flask> RIGHT = List.of(
            new Flask("double_flask_lower", List.of(
                    new Quad(List.of(
                            new Vertex(-0.0938f, 0.375f, 0.3438f, 0.85156f, 0.17188f),
                            new Vertex(0.2812f, 0.375f, 0.3438f, 0.85156f, 0.19531f),
                            new Vertex(0.2812f, 0.375f, 0.7188f, 0.87500f, 0.19531f),
                            new Vertex(-0.0938f, 0.375f, 0.7188f, 0.87500f, 0.17188f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.2188f, 0.68750f, 0.2188f, 0.93750f, 0.24609f),
                            new Vertex(-0.2188f, 0.50000f, 0.2188f, 0.93750f, 0.25781f),
                            new Vertex(-0.2188f, 0.50000f, 0.8438f, 0.97656f, 0.25781f),
                            new Vertex(-0.2188f, 0.68750f, 0.8438f, 0.97656f, 0.24609f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.4062f, 0.68750f, 0.8438f, 0.71484f, 0.25391f),
                            new Vertex(0.4062f, 0.50000f, 0.8438f, 0.71484f, 0.26562f),
                            new Vertex(0.4062f, 0.50000f, 0.2188f, 0.75391f, 0.26562f),
                            new Vertex(0.4062f, 0.68750f, 0.2188f, 0.75391f, 0.25391f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.4062f, 0.68750f, 0.2188f, 0.94141f, 0.25781f),
                            new Vertex(0.4062f, 0.50000f, 0.2188f, 0.94141f, 0.26953f),
                            new Vertex(-0.2188f, 0.50000f, 0.2188f, 0.98047f, 0.26953f),
                            new Vertex(-0.2188f, 0.68750f, 0.2188f, 0.98047f, 0.25781f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.2188f, 0.68750f, 0.8438f, 0.75391f, 0.26172f),
                            new Vertex(-0.2188f, 0.50000f, 0.8438f, 0.75391f, 0.27344f),
                            new Vertex(0.4062f, 0.50000f, 0.8438f, 0.79297f, 0.27344f),
                            new Vertex(0.4062f, 0.68750f, 0.8438f, 0.79297f, 0.26172f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.3438f, 0.75f, 0.2812f, 0.90625f, 0.11719f),
                            new Vertex(-0.1562f, 0.75f, 0.2812f, 0.90625f, 0.14844f),
                            new Vertex(-0.1562f, 0.75f, 0.7812f, 0.93750f, 0.14844f),
                            new Vertex(0.3438f, 0.75f, 0.7812f, 0.93750f, 0.11719f)
                    ))
            )),
            new Flask("double_flask_upper", List.of(
                    new Quad(List.of(
                            new Vertex(-0.0938f, 1.0585f, 0.3438f, 0.63281f, 0.24609f),
                            new Vertex(-0.0938f, 0.8710f, 0.3438f, 0.63281f, 0.25781f),
                            new Vertex(-0.0938f, 0.8710f, 0.7188f, 0.65625f, 0.25781f),
                            new Vertex(-0.0938f, 1.0585f, 0.7188f, 0.65625f, 0.24609f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.2812f, 1.0585f, 0.7188f, 0.97656f, 0.24609f),
                            new Vertex(0.2812f, 0.8710f, 0.7188f, 0.97656f, 0.25781f),
                            new Vertex(0.2812f, 0.8710f, 0.3438f, 1.00000f, 0.25781f),
                            new Vertex(0.2812f, 1.0585f, 0.3438f, 1.00000f, 0.24609f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.2812f, 1.0585f, 0.3438f, 0.97266f, 0.28125f),
                            new Vertex(0.2812f, 0.8710f, 0.3438f, 0.97266f, 0.29297f),
                            new Vertex(-0.0938f, 0.8710f, 0.3438f, 0.99609f, 0.29297f),
                            new Vertex(-0.0938f, 1.0585f, 0.3438f, 0.99609f, 0.28125f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.0938f, 1.0585f, 0.7188f, 0.78906f, 0.28516f),
                            new Vertex(-0.0938f, 0.8710f, 0.7188f, 0.78906f, 0.29688f),
                            new Vertex(0.2812f, 0.8710f, 0.7188f, 0.81250f, 0.29688f),
                            new Vertex(0.2812f, 1.0585f, 0.7188f, 0.81250f, 0.28516f)
                    ))
            )),

            new Flask("separatory_lower", List.of(
                    new Quad(List.of(
                            new Vertex(0.4688f, 1.9375f, 1.7188f, 0.21484f, 0.08203f),
                            new Vertex(0.4688f, 1.6875f, 1.7188f, 0.21484f, 0.09766f),
                            new Vertex(0.4688f, 1.6875f, 1.5312f, 0.22656f, 0.09766f),
                            new Vertex(0.4688f, 1.9375f, 1.5312f, 0.22656f, 0.08203f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.0312f, 1.9375f, 1.5312f, 0.48828f, 0.10156f),
                            new Vertex(0.0312f, 1.6875f, 1.5312f, 0.48828f, 0.11719f),
                            new Vertex(0.0312f, 1.6875f, 1.7188f, 0.50000f, 0.11719f),
                            new Vertex(0.0312f, 1.9375f, 1.7188f, 0.50000f, 0.10156f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.1562f, 1.9375f, 1.8438f, 0.48828f, 0.11719f),
                            new Vertex(0.1562f, 1.6875f, 1.8438f, 0.48828f, 0.13281f),
                            new Vertex(0.3438f, 1.6875f, 1.8438f, 0.50000f, 0.13281f),
                            new Vertex(0.3438f, 1.9375f, 1.8438f, 0.50000f, 0.11719f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.3438f, 1.9375f, 1.4062f, 0.48828f, 0.13281f),
                            new Vertex(0.3438f, 1.6875f, 1.4062f, 0.48828f, 0.14844f),
                            new Vertex(0.1562f, 1.6875f, 1.4062f, 0.50000f, 0.14844f),
                            new Vertex(0.1562f, 1.9375f, 1.4062f, 0.50000f, 0.13281f)
                    ))
            )),
            new Flask("separatory_upper", List.of(
                    new Quad(List.of(
                            new Vertex(0.0f, 2.5625f, 1.375f, 0.28906f, 0.06250f),
                            new Vertex(0.0f, 2.3750f, 1.375f, 0.28906f, 0.07422f),
                            new Vertex(0.0f, 2.3750f, 1.875f, 0.32031f, 0.07422f),
                            new Vertex(0.0f, 2.5625f, 1.875f, 0.32031f, 0.06250f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.5f, 2.5625f, 1.875f, 0.92188f, 0.17969f),
                            new Vertex(0.5f, 2.3750f, 1.875f, 0.92188f, 0.19141f),
                            new Vertex(0.5f, 2.3750f, 1.375f, 0.95312f, 0.19141f),
                            new Vertex(0.5f, 2.5625f, 1.375f, 0.95312f, 0.17969f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.5f, 2.5625f, 1.375f, 0.43359f, 0.18359f),
                            new Vertex(0.5f, 2.3750f, 1.375f, 0.43359f, 0.19531f),
                            new Vertex(0.0f, 2.3750f, 1.375f, 0.46484f, 0.19531f),
                            new Vertex(0.0f, 2.5625f, 1.375f, 0.46484f, 0.18359f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.0f, 2.5625f, 1.875f, 0.46484f, 0.18359f),
                            new Vertex(0.0f, 2.3750f, 1.875f, 0.46484f, 0.19531f),
                            new Vertex(0.5f, 2.3750f, 1.875f, 0.49609f, 0.19531f),
                            new Vertex(0.5f, 2.5625f, 1.875f, 0.49609f, 0.18359f)
                    ))
            )),
            new Flask("burner_flask", List.of(
                    new Quad(List.of(
                            new Vertex(-0.875f, 2.7111f, 1.0625f, 0.35156f, 0.05859f),
                            new Vertex(-0.875f, 2.5236f, 1.0625f, 0.35156f, 0.07031f),
                            new Vertex(-0.875f, 2.5236f, 1.6875f, 0.39062f, 0.07031f),
                            new Vertex(-0.875f, 2.7111f, 1.6875f, 0.39062f, 0.05859f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.25f, 2.7111f, 1.6875f, 0.87500f, 0.21484f),
                            new Vertex(-0.25f, 2.5236f, 1.6875f, 0.87500f, 0.22656f),
                            new Vertex(-0.25f, 2.5236f, 1.0625f, 0.91406f, 0.22656f),
                            new Vertex(-0.25f, 2.7111f, 1.0625f, 0.91406f, 0.21484f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.25f, 2.7111f, 1.0625f, 0.95312f, 0.21484f),
                            new Vertex(-0.25f, 2.5236f, 1.0625f, 0.95312f, 0.22656f),
                            new Vertex(-0.875f, 2.5236f, 1.0625f, 0.99219f, 0.22656f),
                            new Vertex(-0.875f, 2.7111f, 1.0625f, 0.99219f, 0.21484f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.875f, 2.7111f, 1.6875f, 0.42969f, 0.21875f),
                            new Vertex(-0.875f, 2.5236f, 1.6875f, 0.42969f, 0.23047f),
                            new Vertex(-0.25f, 2.5236f, 1.6875f, 0.46875f, 0.23047f),
                            new Vertex(-0.25f, 2.7111f, 1.6875f, 0.46875f, 0.21875f)
                    ))
            ))
    );

    /**
     * Lists four flasks with 1, 4, 8 and 4 quads. ground_flask is a single flat quad whose second
     * value is zero at all corners, spanning 0.5 by 0.5. The retort mixes axis-aligned quads
     * between first values 2.0 and 2.5 with four slanted quads. In those, the first value runs
     * from 0.7312 to 2.0 while the second value rises, for example, from 1.0562 to 1.4781, and
     * their fourth and fifth values are not on the shared steps the other quads use.
     * spiral_flask's four upright quads chain their fourth values from 0.81250 to 0.90625 in equal
     * steps of 0.02344, so neighbouring quads share an edge value.
     */
    public static final List<Flask> LEFT = List.of(
            new Flask("ground_flask", List.of(
                    new Quad(List.of(
                            new Vertex(0.375f, -0.00f, 0.25f, 0.55469f, 0.09375f),
                            new Vertex(0.875f, -0.00f, 0.25f, 0.55469f, 0.12500f),
                            new Vertex(0.875f, 0.00f, 0.75f, 0.58594f, 0.12500f),
                            new Vertex(0.375f, 0.00f, 0.75f, 0.58594f, 0.09375f)
                    ))
            )),
            new Flask("addition_flask", List.of(
                    new Quad(List.of(
                            new Vertex(0.37500f, 1.12500f, 0.25000f, 0.58594f, 0.18359f),
                            new Vertex(0.37500f, 0.93750f, 0.25000f, 0.58594f, 0.19531f),
                            new Vertex(0.37500f, 0.93750f, 0.75000f, 0.61719f, 0.19531f),
                            new Vertex(0.37500f, 1.12500f, 0.75000f, 0.61719f, 0.18359f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.87500f, 1.12500f, 0.75000f, 0.81250f, 0.18359f),
                            new Vertex(0.87500f, 0.93750f, 0.75000f, 0.81250f, 0.19531f),
                            new Vertex(0.87500f, 0.93750f, 0.25000f, 0.84375f, 0.19531f),
                            new Vertex(0.87500f, 1.12500f, 0.25000f, 0.84375f, 0.18359f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.87500f, 1.12500f, 0.25000f, 0.66406f, 0.18750f),
                            new Vertex(0.87500f, 0.93750f, 0.25000f, 0.66406f, 0.19922f),
                            new Vertex(0.37500f, 0.93750f, 0.25000f, 0.69531f, 0.19922f),
                            new Vertex(0.37500f, 1.12500f, 0.25000f, 0.69531f, 0.18750f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.37500f, 1.12500f, 0.75000f, 0.69531f, 0.18750f),
                            new Vertex(0.37500f, 0.93750f, 0.75000f, 0.69531f, 0.19922f),
                            new Vertex(0.87500f, 0.93750f, 0.75000f, 0.72656f, 0.19922f),
                            new Vertex(0.87500f, 1.12500f, 0.75000f, 0.72656f, 0.18750f)
                    ))
            )),
            new Flask("retort", List.of(
                    new Quad(List.of(
                            new Vertex(2.50000f, 1.62500f, 0.68750f, 0.61719f, 0.00000f),
                            new Vertex(2.50000f, 1.25000f, 0.68750f, 0.61719f, 0.02344f),
                            new Vertex(2.50000f, 1.25000f, 0.31250f, 0.64062f, 0.02344f),
                            new Vertex(2.50000f, 1.62500f, 0.31250f, 0.64062f, 0.00000f)
                    )),
                    new Quad(List.of(
                            new Vertex(2.00000f, 1.62500f, 0.81250f, 0.35156f, 0.03125f),
                            new Vertex(2.00000f, 1.25000f, 0.81250f, 0.35156f, 0.05469f),
                            new Vertex(2.37500f, 1.25000f, 0.81250f, 0.37500f, 0.05469f),
                            new Vertex(2.37500f, 1.62500f, 0.81250f, 0.37500f, 0.03125f)
                    )),
                    new Quad(List.of(
                            new Vertex(2.37500f, 1.62500f, 0.18750f, 0.42969f, 0.03125f),
                            new Vertex(2.37500f, 1.25000f, 0.18750f, 0.42969f, 0.05469f),
                            new Vertex(2.00000f, 1.25000f, 0.18750f, 0.45312f, 0.05469f),
                            new Vertex(2.00000f, 1.62500f, 0.18750f, 0.45312f, 0.03125f)
                    )),
                    new Quad(List.of(
                            new Vertex(2.00000f, 1.12500f, 0.31250f, 0.47656f, 0.03125f),
                            new Vertex(2.37500f, 1.12500f, 0.31250f, 0.47656f, 0.05469f),
                            new Vertex(2.37500f, 1.12500f, 0.68750f, 0.50000f, 0.05469f),
                            new Vertex(2.00000f, 1.12500f, 0.68750f, 0.50000f, 0.03125f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.7312f, 1.0562f, 0.4062f, 0.70975f, 0.26172f),
                            new Vertex(0.7312f, 1.0562f, 0.5938f, 0.70975f, 0.27344f),
                            new Vertex(2.00000f, 1.4781f, 0.6344f, 0.62619f, 0.27598f),
                            new Vertex(2.00000f, 1.4781f, 0.3656f, 0.62619f, 0.25918f)
                    )),
                    new Quad(List.of(
                            new Vertex(2.00000f, 1.4781f, 0.6344f, 0.11929f, 0.23234f),
                            new Vertex(2.00000f, 1.7469f, 0.6344f, 0.11354f, 0.24813f),
                            new Vertex(0.7312f, 1.2437f, 0.5938f, 0.19885f, 0.24574f),
                            new Vertex(0.7312f, 1.0562f, 0.5938f, 0.20286f, 0.23473f)
                    )),
                    new Quad(List.of(
                            new Vertex(2.00000f, 1.7469f, 0.6344f, 0.83235f, 0.27090f),
                            new Vertex(2.00000f, 1.7469f, 0.3656f, 0.83235f, 0.28770f),
                            new Vertex(0.7312f, 1.2437f, 0.4062f, 0.91765f, 0.28516f),
                            new Vertex(0.7312f, 1.2437f, 0.5938f, 0.91765f, 0.27344f)
                    )),
                    new Quad(List.of(
                            new Vertex(2.00000f, 1.7469f, 0.3656f, 0.43385f, 0.24016f),
                            new Vertex(2.00000f, 1.4781f, 0.3656f, 0.43961f, 0.25594f),
                            new Vertex(0.7312f, 1.0562f, 0.4062f, 0.52318f, 0.25355f),
                            new Vertex(0.7312f, 1.2437f, 0.4062f, 0.51916f, 0.24254f)
                    ))
            ))
            ,
            new Flask("spiral_flask", List.of(
                    new Quad(List.of(
                            new Vertex(1.18750f, 2.06250f, 0.93750f, 0.81250f, 0.00000f),
                            new Vertex(1.18750f, 1.31250f, 0.93750f, 0.81250f, 0.04688f),
                            new Vertex(1.18750f, 1.31250f, 1.31250f, 0.83594f, 0.04688f),
                            new Vertex(1.18750f, 2.06250f, 1.31250f, 0.83594f, 0.00000f)
                    )),
                    new Quad(List.of(
                            new Vertex(1.56250f, 2.06250f, 1.31250f, 0.83594f, 0.00000f),
                            new Vertex(1.56250f, 1.31250f, 1.31250f, 0.83594f, 0.04688f),
                            new Vertex(1.56250f, 1.31250f, 0.93750f, 0.85938f, 0.04688f),
                            new Vertex(1.56250f, 2.06250f, 0.93750f, 0.85938f, 0.00000f)
                    )),
                    new Quad(List.of(
                            new Vertex(1.56250f, 2.06250f, 0.93750f, 0.85938f, 0.00000f),
                            new Vertex(1.56250f, 1.31250f, 0.93750f, 0.85938f, 0.04688f),
                            new Vertex(1.18750f, 1.31250f, 0.93750f, 0.88281f, 0.04688f),
                            new Vertex(1.18750f, 2.06250f, 0.93750f, 0.88281f, 0.00000f)
                    )),
                    new Quad(List.of(
                            new Vertex(1.18750f, 2.06250f, 1.31250f, 0.88281f, 0.00000f),
                            new Vertex(1.18750f, 1.31250f, 1.31250f, 0.88281f, 0.04688f),
                            new Vertex(1.56250f, 1.31250f, 1.31250f, 0.90625f, 0.04688f),
                            new Vertex(1.56250f, 2.06250f, 1.31250f, 0.90625f, 0.00000f)
                    ))
            ))
    );

    /**
     * Lists three flasks with 3, 4 and 4 quads. All of them are upright quads spanning 0.25 in the
     * second value: lower at 1.4375..1.6875, mid at 1.625..1.875, and upper at 1.8125..2.0625.
     * Each range overlaps the next by 0.0625. cascade_lower has only three sides, with no quad at
     * first value 1.4375 to match its x = 0.9375 face. In cascade_upper, some first values are
     * negative, such as −0.4375, placing it on the other side of zero from the lower two.
     */
    public static final List<Flask> TOP = List.of(
            new Flask("cascade_lower", List.of(
                    new Quad(List.of(
                            new Vertex(0.93750f, 1.68750f, 0.50000f, 0.98438f, 0.10938f),
                            new Vertex(0.93750f, 1.43750f, 0.50000f, 0.98438f, 0.12500f),
                            new Vertex(0.93750f, 1.43750f, 0.75000f, 1.00000f, 0.12500f),
                            new Vertex(0.93750f, 1.68750f, 0.75000f, 1.00000f, 0.10938f)
                    )),
                    new Quad(List.of(
                            new Vertex(1.06250f, 1.68750f, 0.87500f, 0.98438f, 0.12500f),
                            new Vertex(1.06250f, 1.43750f, 0.87500f, 0.98438f, 0.14062f),
                            new Vertex(1.31250f, 1.43750f, 0.87500f, 1.00000f, 0.14062f),
                            new Vertex(1.31250f, 1.68750f, 0.87500f, 1.00000f, 0.12500f)
                    )),
                    new Quad(List.of(
                            new Vertex(1.31250f, 1.68750f, 0.37500f, 0.62500f, 0.12891f),
                            new Vertex(1.31250f, 1.43750f, 0.37500f, 0.62500f, 0.14453f),
                            new Vertex(1.06250f, 1.43750f, 0.37500f, 0.64062f, 0.14453f),
                            new Vertex(1.06250f, 1.68750f, 0.37500f, 0.64062f, 0.12891f)
                    ))
            )),
            new Flask("cascade_mid", List.of(
                    new Quad(List.of(
                            new Vertex(0.75000f, 1.87500f, 0.75000f, 0.89062f, 0.14844f),
                            new Vertex(0.75000f, 1.62500f, 0.75000f, 0.89062f, 0.16406f),
                            new Vertex(0.75000f, 1.62500f, 0.50000f, 0.90625f, 0.16406f),
                            new Vertex(0.75000f, 1.87500f, 0.50000f, 0.90625f, 0.14844f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.25000f, 1.87500f, 0.50000f, 0.90625f, 0.14844f),
                            new Vertex(0.25000f, 1.62500f, 0.50000f, 0.90625f, 0.16406f),
                            new Vertex(0.25000f, 1.62500f, 0.75000f, 0.92188f, 0.16406f),
                            new Vertex(0.25000f, 1.87500f, 0.75000f, 0.92188f, 0.14844f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.37500f, 1.87500f, 0.87500f, 0.92188f, 0.14844f),
                            new Vertex(0.37500f, 1.62500f, 0.87500f, 0.92188f, 0.16406f),
                            new Vertex(0.62500f, 1.62500f, 0.87500f, 0.93750f, 0.16406f),
                            new Vertex(0.62500f, 1.87500f, 0.87500f, 0.93750f, 0.14844f)
                    )),
                    new Quad(List.of(
                            new Vertex(0.62500f, 1.87500f, 0.37500f, 0.35547f, 0.15234f),
                            new Vertex(0.62500f, 1.62500f, 0.37500f, 0.35547f, 0.16797f),
                            new Vertex(0.37500f, 1.62500f, 0.37500f, 0.37109f, 0.16797f),
                            new Vertex(0.37500f, 1.87500f, 0.37500f, 0.37109f, 0.15234f)
                    ))
            )),
            new Flask("cascade_upper", List.of(
                    new Quad(List.of(
                            new Vertex(0.06250f, 2.06250f, 0.75000f, 0.59375f, 0.15234f),
                            new Vertex(0.06250f, 1.81250f, 0.75000f, 0.59375f, 0.16797f),
                            new Vertex(0.06250f, 1.81250f, 0.50000f, 0.60938f, 0.16797f),
                            new Vertex(0.06250f, 2.06250f, 0.50000f, 0.60938f, 0.15234f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.43750f, 2.06250f, 0.50000f, 0.93750f, 0.15625f),
                            new Vertex(-0.43750f, 1.81250f, 0.50000f, 0.93750f, 0.17188f),
                            new Vertex(-0.43750f, 1.81250f, 0.75000f, 0.95312f, 0.17188f),
                            new Vertex(-0.43750f, 2.06250f, 0.75000f, 0.95312f, 0.15625f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.31250f, 2.06250f, 0.87500f, 0.97656f, 0.15625f),
                            new Vertex(-0.31250f, 1.81250f, 0.87500f, 0.97656f, 0.17188f),
                            new Vertex(-0.06250f, 1.81250f, 0.87500f, 0.99219f, 0.17188f),
                            new Vertex(-0.06250f, 2.06250f, 0.87500f, 0.99219f, 0.15625f)
                    )),
                    new Quad(List.of(
                            new Vertex(-0.06250f, 2.06250f, 0.37500f, 0.71875f, 0.16016f),
                            new Vertex(-0.06250f, 1.81250f, 0.37500f, 0.71875f, 0.17578f),
                            new Vertex(-0.31250f, 1.81250f, 0.37500f, 0.73438f, 0.17578f),
                            new Vertex(-0.31250f, 2.06250f, 0.37500f, 0.73438f, 0.16016f)
                    ))
            ))
    );

    /**
     * Returns one of the three shared lists without copying it. RIGHT gives five flasks, LEFT
     * gives four and TOP gives three. Because the lists are unmodifiable, a caller that tries to
     * add, remove or set an element gets UnsupportedOperationException instead of changing the
     * data for every other caller.
     */
    public static List<Flask> forSide(UpgradeSide side) {
        // Uses a switch expression over an enum, so a null side throws NullPointerException before
        // any arm is chosen.
        return switch (side) {
            // In the case label, RIGHT names the UpgradeSide constant; in the result, RIGHT names
            // this class's static list field. So each arm maps a side to the list field with the
            // same name, and the result of this arm is the five-flask list.
            case RIGHT -> RIGHT;
            case LEFT -> LEFT;
            // The switch has no default arm, so it compiles only while these three labels cover
            // every constant of UpgradeSide. Adding a constant there means adding an arm and a
            // matching list here.
            case TOP -> TOP;
        };
    }
}
