package com.k.basemanager.Injection.Sync.Module;

import android.content.Context;

import com.k.basemanager.Config;

import unnamed.Function2;
import unnamed.Setting;

public class ModuleConfig {

    private Setting<String> mLoggerTag;
    private Setting<String> mAppToken;
    private Setting<String> mSecret;

    public ModuleConfig(String loggerTag, String appToken, String secret) {
        // Only the logger tag may be absent. getConfig falls back to "k.log" when it is.
        this.mLoggerTag = Setting.ofNullable(loggerTag);
        this.mAppToken = Setting.of(appToken);
        this.mSecret = Setting.of(secret);
    }

    Config getConfig(Context context)
    {
        // The token and secret are lowercased before Config is built. The fields are overwritten,
        // so a repeat call lowercases values that are already lowercase, e.g. "AbC" gives "abc"
        // both times.
        this.mAppToken = mAppToken.map(new Function2<String, String>() {
            @Override
            public String apply(String s) {
                return s.toLowerCase();
            }
        });
        this.mSecret = mSecret.map(new Function2<String, String>() {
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
