package renvorio.alchemia.common.blocks.helper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import renvorio.alchemia.common.potion.PotionGlass;

/**
 * The liquid mesh inside each potion glass: the glass's boxes, inset by INSET pixels on
 * every side and cut off at the surface level, reduced to the faces that show.
 *
 * Faces are produced already at their positions and with their UVs, so callers need not
 * know about the boxes they were built from.
 */
public final class PotionLiquid {
	private PotionLiquid() {}

	/** One corner of a face: where, in a block's scale, and where on the face (all 0..1). */
	public record Corner(float x, float y, float z, float u, float v) {}

	/** A face that shows: its corners in winding order, and the way it points. */
	public record Face(List<Corner> corners, float nx, float ny, float nz) {}

	/** How far the liquid is inset from the glass's boxes, in pixels. */
	private static final float INSET = 0.1F;

	/**
	 * Meshes are built once when the class loads; a glass with no entry here makes faces return
	 * null.
	 */
	private static final Map<PotionGlass, List<Face>> FACES = new EnumMap<>(PotionGlass.class);

	static {
		// The first number is the surface height in pixels; cells above it hold no liquid even
		// where the glass's boxes reach higher.
		FACES.put(PotionGlass.NORMAL_POTION, mesh(
			4.9F,
			box(6, 0, 6, 10, 6, 10),
			box(6, 1, 5, 10, 5, 6),
			box(6, 1, 10, 10, 5, 11),
			box(5, 1, 6, 6, 5, 10),
			box(10, 1, 6, 11, 5, 10)
		));

		FACES.put(PotionGlass.POTION_PHIAL, mesh(
			6.9F,
			box(6, 2, 6, 10, 8, 10),
			box(7, 0, 7, 9, 1, 9),
			box(6, 3, 5, 10, 7, 6),
			box(6, 3, 10, 10, 7, 11),
			box(7, 2, 10, 9, 3, 11),
			box(7, 1, 9, 9, 2, 10),
			box(7, 1, 6, 9, 2, 7),
			box(7, 2, 5, 9, 3, 6),
			box(5, 3, 6, 6, 7, 10),
			box(10, 2, 7, 11, 3, 9),
			box(6, 1, 7, 10, 2, 9),
			box(5, 2, 7, 6, 3, 9),
			box(10, 3, 6, 11, 7, 10)
		));

		FACES.put(PotionGlass.SQUARE_PHIAL, mesh(4.9F,
			box(6, 0, 6, 10, 6, 10)));
	}

	public static List<Face> faces(PotionGlass glass) {
		return FACES.get(glass);
	}

	/* {minX, minY, minZ, maxX, maxY, maxZ}, in pixels. */
	private static float[] box(float x0, float y0, float z0, float x1, float y1, float z1) {
		return new float[] { x0, y0, z0, x1, y1, z1 };
	}

	/**
	 * Builds a liquid from every part at once. Space is split at every part's planes, each
	 * offset by INSET both ways, plus the surface on the height axis. A cell is liquid if it
	 * lies below the surface and fully inside the parts; every liquid cell face that borders
	 * a non-liquid cell becomes a face of the mesh.
	 */
	private static List<Face> mesh(float surface, float[]... parts) {
		// Only the height axis is cut at the surface; NaN tells edges to add no extra plane on the
		// other two.
		float[][] ax = {
			edges(parts, 0, Float.NaN),
			edges(parts, 1, surface),
			edges(parts, 2, Float.NaN)
		};

		// n planes on an axis bound n-1 cells.
		int nx = ax[0].length - 1;
		int ny = ax[1].length - 1;
		int nz = ax[2].length - 1;
		boolean[][][] filled = new boolean[nx][ny][nz];
		for (int i = 0; i < nx; i++) {
			for (int j = 0; j < ny; j++) {
				for (int k = 0; k < nz; k++) {
					float cx = (ax[0][i] + ax[0][i + 1]) / 2;
					float cy = (ax[1][j] + ax[1][j + 1]) / 2;
					float cz = (ax[2][k] + ax[2][k + 1]) / 2;
					/* The liquid stops at the surface level. */
					filled[i][j][k] = cy < surface && eroded(parts, cx, cy, cz);
				}
			}
		}

		List<Face> faces = new ArrayList<>();
		int[] cell = new int[3];
		for (int i = 0; i < nx; i++) {
			for (int j = 0; j < ny; j++) {
				for (int k = 0; k < nz; k++) {
					if (!filled[i][j][k]) continue;

					cell[0] = i; cell[1] = j; cell[2] = k;
					for (int axis = 0; axis < 3; axis++) {
						for (int sign = -1; sign <= 1; sign += 2) {
							// A copy is taken because cell is reused for the next neighbour and
							// the next cell.
							int[] beyond = cell.clone();
							beyond[axis] += sign;
							// Faces between two liquid cells are skipped, so the mesh holds only
							// the outer skin, not the internal walls of the grid.
							if (open(filled, beyond)) {
								faces.add(face(ax, cell, axis, sign));
							}
						}
					}
				}
			}
		}
		// The returned list is unmodifiable, so callers cannot alter the shared cached mesh.
		return List.copyOf(faces);
	}

	/**
	 * Every split plane on one axis, sorted and without duplicates: each part's edges offset
	 * by INSET both ways, plus the surface if it is a number.
	 */
	private static float[] edges(float[][] parts, int axis, float surface) {
		TreeSet<Float> planes = new TreeSet<>();
		for (float[] part : parts) {
			// Planes at edge plus and minus INSET let a cell line up exactly with the inset
			// surface; the TreeSet drops coincident planes from adjoining parts.
			planes.add(part[axis] + INSET);
			planes.add(part[axis] - INSET);
			planes.add(part[axis + 3] + INSET);
			planes.add(part[axis + 3] - INSET);
		}
		if (!Float.isNaN(surface)) planes.add(surface);

		float[] out = new float[planes.size()];
		int i = 0;
		for (float p : planes) out[i++] = p;
		return out;
	}

	/**
	 * Whether all eight corners of a small cube around the point lie inside some part.
	 */
	private static boolean eroded(float[][] parts, float x, float y, float z) {
		/* Just under INSET, so the probed corners stay within the cell. */
		float o = INSET - 0.0001F;
		// Bits 0, 1 and 2 of c choose the sign on x, y and z, giving all eight corners.
		for (int c = 0; c < 8; c++) {
			float px = x + ((c & 1) == 0 ? -o : o);
			float py = y + ((c & 2) == 0 ? -o : o);
			float pz = z + ((c & 4) == 0 ? -o : o);
			// A point counts as liquid only when a cube of half-width just under INSET fits inside
			// the parts, which pulls the liquid in by INSET from every outer face.
			if (!inside(parts, px, py, pz)) return false;
		}
		return true;
	}

	private static boolean inside(float[][] parts, float x, float y, float z) {
		for (float[] s : parts) {
			// Bounds are inclusive, so a point on a shared face of two touching parts counts as
			// inside.
			if (x < s[0] || x > s[3]) continue;
			if (y < s[1] || y > s[4]) continue;
			if (z < s[2] || z > s[5]) continue;
			return true;
		}
		return false;
	}

	/** The cell holds no liquid, or lies outside the grid. */
	private static boolean open(boolean[][][] filled, int[] cell) {
		// Neighbours past the grid's edge count as open, so filled cells on the border still get
		// their outer faces.
		if (cell[0] < 0 || cell[1] < 0 || cell[2] < 0) return true;
		if (cell[0] >= filled.length || cell[1] >= filled[0].length
				|| cell[2] >= filled[0][0].length) return true;
		return !filled[cell[0]][cell[1]][cell[2]];
	}

	/**
	 * One face of a cell as a quad; the winding flips with the side so the quad faces
	 * outward.
	 */
	private static Face face(float[][] ax, int[] cell, int axis, int sign) {
		int u = (axis + 1) % 3;
		int v = (axis + 2) % 3;

		// The positive side lies on the cell's upper plane on that axis, the negative side on its
		// lower one.
		float p = ax[axis][cell[axis] + (sign > 0 ? 1 : 0)];
		float u0 = ax[u][cell[u]];
		float u1 = ax[u][cell[u] + 1];
		float v0 = ax[v][cell[v]];
		float v1 = ax[v][cell[v] + 1];

		// The two orders run the same four corners in opposite directions, so each quad winds
		// outward for its sign.
		float[][] uv = sign > 0
			? new float[][] { {u0, v0}, {u1, v0}, {u1, v1}, {u0, v1} }
			: new float[][] { {u0, v0}, {u0, v1}, {u1, v1}, {u1, v0} };

		List<Corner> corners = new ArrayList<>(4);
		for (float[] t : uv) {
			float[] point = new float[3];
			point[axis] = p;
			point[u] = t[0];
			point[v] = t[1];
			corners.add(corner(point, axis));
		}

		float[] normal = new float[3];
		normal[axis] = sign;
		return new Face(List.copyOf(corners), normal[0], normal[1], normal[2]);
	}

	/** Scales pixels to block units and takes the UVs from the coordinates across the face. */
	private static Corner corner(float[] p, int axis) {
		float x = p[0] / 16;
		float y = p[1] / 16;
		float z = p[2] / 16;
		return switch (axis) {
			// V is taken as 1 - y on side faces so texture rows run top to bottom as height rises.
			case 0 -> new Corner(x, y, z, z, 1 - y);
			case 1 -> new Corner(x, y, z, x, z);
			default -> new Corner(x, y, z, x, 1 - y);
		};
	}
}
