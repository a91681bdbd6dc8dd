/*
 * Immutable options for the readers. Of its values, the base reader uses only the start instant
 * when it builds the query.
 */
package com.zallador.rules.auditing.db.reader;

import java.time.Instant;

public class ReaderFilter {

    private final Instant start;
    private final int offset;
    private final int limit;

    // TODO Note: limit and offset not supported yet
    public static ReaderFilter from(Instant instant) {
        return new ReaderFilter(instant);
    }

    private ReaderFilter(Instant start) {
        // A filter built from an instant has limit -1 and offset 0. A null start means no time
        // bound and newest-first ordering.
        this(start, -1, 0);
    }

    private ReaderFilter(Instant start, int limit, int offset) {
        this.start = start;
        this.limit = limit;
        this.offset = offset;
    }

    public ReaderFilter withLimitAndOffset(int newLimit, int newOffset) {
        return new ReaderFilter(getStart(), newLimit, newOffset);
    }

    public Instant getStart() {
        return start;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }
}
