/*
 * Eight time units; names are case-sensitive, so M and m are distinct constants.
 */
package com.quarorex.backend.data.enums;

public enum TimeUnit {
    Y,
    M,
    W,
    D,
    h,
    m,
    s,
    ms
}
