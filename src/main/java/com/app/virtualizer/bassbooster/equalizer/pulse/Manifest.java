/*
 * Holds one permission name as a compile-time string constant.
 */
package com.app.virtualizer.bassbooster.equalizer.pulse;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.app.virtualizer.bassbooster.equalizer.pulse.permission.C2D_MESSAGE";
  }
}
