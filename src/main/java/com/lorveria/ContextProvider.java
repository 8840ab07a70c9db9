/*
 * Package-private source of an Android Context for callers that need one.
 */
package com.lorveria;

import android.content.Context;

interface ContextProvider {
    Context getContext();
}
