// Stand-in for the Distant Horizons API's IDhApiConfig (not the real type): only what the mod calls.
package com.seibel.distanthorizons.api.interfaces.config;

import com.seibel.distanthorizons.api.interfaces.config.client.IDhApiGraphicsConfig;

public interface IDhApiConfig {
    IDhApiGraphicsConfig graphics();
}
