// Stand-ins for the Skip SDK's model classes that the login screen uses.
package model

import java.io.Serializable

enum class SkipSDKEnvironment { production, sandbox }

data class NetworkSkipError(val title: String, val errorResponse: String, val statusCode: Int, val buttonTitle: String) : Serializable
