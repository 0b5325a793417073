// Stand-in for the Skip SDK's network results. On ERROR both the message and the status code are set.
package com.evvalor.skipshopper.SkipSDK.helpers.network

enum class ResourceStatus { LOADING, SUCCESS, ERROR }

class Resource(val status: ResourceStatus, val errorResponse: String? = null, val statusCode: Int? = null)
