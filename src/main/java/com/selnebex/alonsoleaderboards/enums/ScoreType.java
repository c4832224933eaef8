/*
 * Kind of score a leaderboard holds: numeric values or plain text.
 */
package com.selnebex.alonsoleaderboards.enums;

public enum ScoreType {
    NUMBER, STRING
}
