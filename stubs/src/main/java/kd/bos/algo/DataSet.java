// Stand-in for the host platform: a query result read once, row by row.
package kd.bos.algo;

import java.util.Iterator;

public interface DataSet extends Iterator<Row>, AutoCloseable {

    /** Releases the result; the stand-in's rows are in memory, so nothing is held. */
    @Override
    default void close() {
    }
}
