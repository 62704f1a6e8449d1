package com.ixsanix.client;

/** Presentation-only transient client effects (currently screenshake), decayed per tick. */
public final class ClientFx {

  private static float shake;

  public static void shake(float amount) {
    // A weaker shake never cuts short a stronger one already running.
    shake = Math.max(shake, amount);
  }

  public static float shakeAmount() {
    return shake;
  }

  public static void tick() {
    // From 1.0 this drops below 0.01 after 31 ticks, then snaps to zero so the camera settles.
    shake *= 0.86f;
    if (shake < 0.01f) {
      shake = 0f;
    }
  }

  private ClientFx() {}
}
