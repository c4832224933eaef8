/*
 * Two sort directions a leaderboard ordering can take: ascending or descending.
 */
package com.selnebex.alonsoleaderboards.enums;

public enum OrderType {
    ASCENDING, DESCENDING
}
