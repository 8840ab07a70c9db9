/*
 * Builds the Config from the constructor arguments. It defaults the logger tag to "k.log" when
 * none was given and lower-cases the app token and secret before use.
 */
package com.k.basemanager.Injection.Sync.Module;

import android.content.Context;

import com.k.basemanager.Config;

import java.util.function.Function;
import java.util.Optional;

public class ModuleConfig {

    private Optional<String> mLoggerTag;
    private Optional<String> mAppToken;
    private Optional<String> mSecret;

    /**
     * A null loggerTag is allowed, but a null appToken or secret makes Optional.of throw
     * NullPointerException here.
     */
    public ModuleConfig(String loggerTag, String appToken, String secret) {
        this.mLoggerTag = Optional.ofNullable(loggerTag);
        this.mAppToken = Optional.of(appToken);
        this.mSecret = Optional.of(secret);
    }

    Config getConfig(Context context)
    {
        // The lowered values are written back to the fields. Lowering again changes nothing, so
        // "AbC" becomes "abc" on the first call and stays "abc" afterwards.
        this.mAppToken = mAppToken.map(new Function<String, String>() {
            @Override
            public String apply(String s) {
                return s.toLowerCase();
            }
        });
        this.mSecret = mSecret.map(new Function<String, String>() {
            @Override
            public String apply(String s) {
                return s.toLowerCase();
            }
        });
        return new Config(context,
                this.mLoggerTag.orElse("k.log"),
                this.mAppToken.get(),
                this.mSecret.get()
        );
    }

}
