// Stand-in for the Distant Horizons API's IDhApiGraphicsConfig (not the real type): only what the mod calls.
package com.seibel.distanthorizons.api.interfaces.config.client;

import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public interface IDhApiGraphicsConfig {
    IDhApiConfigValue<Boolean> renderingEnabled();
}
