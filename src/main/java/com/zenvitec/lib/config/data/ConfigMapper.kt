/*
 * Flattens a list of V1Config key-value entries into one Config map; an empty list gives an empty
 * Config.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.config.model.V1Config
import com.zenvitec.lib.config.domain.model.Config
import java.util.HashMap

class ConfigMapper {
  fun transform(configs: List<V1Config>): Config {
    val configMap: MutableMap<String, String> = HashMap()
    for (config in configs) {
      // If keys repeat, the later entry's value wins.
      configMap[config.key] = config.value
    }
    return Config(configMap)
  }
}
