/*
 * Four lifecycle states: draft, loading, finished and error.
 */
package com.quarorex.backend.data.enums;

public enum Status {
    FINISHED,
    ERROR,
    LOADING,
    DRAFT
}
