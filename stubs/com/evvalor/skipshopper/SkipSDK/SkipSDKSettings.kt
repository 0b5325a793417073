// Stand-in for the Skip SDK's settings: the environment alone, sandbox unless an app sets it.
package com.evvalor.skipshopper.SkipSDK

import model.SkipSDKEnvironment

object SkipSDKSettings {
    class Config(var environment: SkipSDKEnvironment = SkipSDKEnvironment.sandbox)

    val config = Config()
}
