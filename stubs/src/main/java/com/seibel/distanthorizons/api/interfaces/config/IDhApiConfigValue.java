// Stand-in for the Distant Horizons API's IDhApiConfigValue (not the real type): only what the mod calls.
package com.seibel.distanthorizons.api.interfaces.config;

public interface IDhApiConfigValue<T> {
    /** Overrides the user's value. */
    void setValue(T value);

    /** Drops the override: the user's value applies again. */
    void clearValue();
}
