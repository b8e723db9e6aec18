// Stand-in for the host platform: id generation for new rows.
package kd.bos.orm;

import java.util.concurrent.atomic.AtomicLong;

public class ORM {

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000L);

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return SEQUENCE.incrementAndGet();
    }
}
