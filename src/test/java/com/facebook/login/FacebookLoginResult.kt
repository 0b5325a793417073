package com.facebook.login

import android.content.Intent
import com.facebook.AccessToken

/** What Facebook's login activity sends back with the token. */
fun facebookLoginResult(started: Intent, token: AccessToken): Intent = Intent().putExtra(
    "com.facebook.LoginFragment:Result",
    LoginClient.Result.createTokenResult(started.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable("request"), token)
)
