// Stand-in for the Skip SDK's login view model and its sign-in service, which can't be had here.
package com.evvalor.skipshopper.SkipSDK.viewmodel.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evvalor.skipshopper.SkipSDK.helpers.network.Resource
import com.evvalor.skipshopper.SkipSDK.helpers.network.ResourceStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Accepts one fixed account or any non-blank token, emitting LOADING then SUCCESS, or ERROR with
 * the refusal and 401.
 */
class LoginViewModel : ViewModel() {
    private val accounts = mapOf("shopper@example.com" to "letmein")

    val loginResult = MutableSharedFlow<Resource>()

    fun login(email: String, password: String) =
        attempt(accounts[email] == password, "The email or password for $email is not right.")

    fun loginWithFacebook(token: String) = attempt(token.isNotBlank(), "Facebook gave no sign-in token.")

    fun loginWithGoogle(token: String) = attempt(token.isNotBlank(), "Google gave no sign-in token.")

    private fun attempt(accepted: Boolean, refusal: String) {
        viewModelScope.launch {
            loginResult.emit(Resource(ResourceStatus.LOADING))
            loginResult.emit(if (accepted) Resource(ResourceStatus.SUCCESS) else Resource(ResourceStatus.ERROR, refusal, 401))
        }
    }
}
