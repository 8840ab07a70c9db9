package com.k.basemanager.SdkParameter;

/**
 * Base of the SDK's parameter holders (Config): the parameters come from the SDK parameters
 * endpoint and are kept in the app's shared preferences.
 */
public abstract class ParametersInterface {
}
