/*
 * Immutable value holding one isSignup flag, built by UserSignUpJsonAdapter.
 */
package com.torvito.android.api.pojo;

import unnamed.n93;

@n93(generateAdapter = true)
public final class UserSignUp {

  public final boolean isSignup;

  public UserSignUp(boolean isSignup) {
    this.isSignup = isSignup;
  }

}
