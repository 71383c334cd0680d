package com.quarorex.indicators.generator;

import com.quarorex.indicators.generator.indicators.common.IndicatorInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one indicator per name, so that rules naming the same indicator share one instance.
 */
class IndicatorCache {
  private final Map<String, IndicatorInterface> indicators = new HashMap<>();
  /**
   * Once sealed, put does nothing, so later indicators resolve to themselves unless an earlier one
   * had the same name.
   */
  private boolean sealed;

  void put(final IndicatorInterface indicator) {
    if (!this.sealed) {
      // The first instance stored for a name is kept, and later ones with that name are dropped.
      this.indicators.putIfAbsent(indicator.getName(), indicator);
    }
  }

  void seal() {
    this.sealed = true;
  }

  /**
   * Returns the cached instance with the same name, or the argument itself when none is cached.
   */
  IndicatorInterface get(final IndicatorInterface indicator) {
    return this.indicators.getOrDefault(indicator.getName(), indicator);
  }
}
