// Stand-in for Minecraft's CachedOutput: where a data provider's files are written; the host's writes them to disk.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;

public interface CachedOutput {
    /** Writes one file; a relative path is taken from the run's output folder. */
    void writeIfNeeded(Path path, byte[] data) throws IOException;
}
