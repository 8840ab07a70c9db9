/*
 * Loads the app's start-up configuration (themes, menu and account sections, operations) and
 * stores it through AppInitStore. Each run first parses the bundled raw JSON resource, then, when
 * a URL is given and the app is not offline, fetches the same format online and parses and stores
 * that too. The static loadInProgress flag is shared by startWithAttempt and onHandleIntent: set
 * when an intent is queued, cleared on each exit path, so only one load runs at a time. Empty
 * online responses trigger a new start with the attempt number plus one.
 */
package elleria.ui.other.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import fr.playsoft.elleria.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import elleria.AppConfig;
import elleria.library.api.ApiCaller;
import elleria.library.api.V1.Request;
import elleria.library.model.appinit.InitData;
import elleria.library.model.appinit.MenuData;
import elleria.library.model.appinit.OperationItem;
import elleria.library.utils.AppInitStore;

/**
 * IntentService that will load the app's parameters
 */
public class AppInitLoadService extends IntentService {

    private static final String TAG = "AppInitManager";

    /**
     * Attempt number carried in the intent; onHandleIntent reads 1 when it is missing.
     */
    private static final String EXTRA_ATTEMP = "extra_attemp";
    private static final String EXTRA_URL = "extra_url";

    /**
     * Online fetch runs only while attempt < 3, so one start chain makes at most two online
     * fetches; a third attempt loads the local file only.
     */
    private static final int MAX_ATTEMP = 3;

    /**
     * Any path that left this true would make every later start call a no-op, which is why each
     * branch of onHandleIntent resets it.
     */
    static boolean loadInProgress = false;

    /**
     * Method helper to call this task
     */
    public static void start(Context pContext, String pUrl) {
        // A fresh chain always begins at attempt 1.
        startWithAttempt(pContext, pUrl, 1);
    }

    /**
     * Same as {@link #start(android.content.Context, String)} with specific attempt number
     */
    private static void startWithAttempt(Context pContext, String pUrl, int pAttemptNumber) {
        // Calls made while a load is queued or running are dropped and only logged.
        if (!loadInProgress) {
            loadInProgress = true;

            Intent lIntent = new Intent(pContext, AppInitLoadService.class);
            // An empty URL adds no extra, so onHandleIntent reads null and runs a local-only load.
            if (!TextUtils.isEmpty(pUrl)) {
                lIntent.putExtra(EXTRA_URL, pUrl);
            }
            lIntent.putExtra(EXTRA_ATTEMP, pAttemptNumber);
            pContext.startService(lIntent);

            if (AppConfig.isLogEnabled()) {
                Log.d(TAG, "start load service");
            }
        } else if (AppConfig.isLogEnabled()) {
            Log.d(TAG, "can't start load service, load in progress");
        }
    }

    public AppInitLoadService() {
        super("AppInitLoadService");
        // Redelivery makes the system resend the intent if the process dies mid-load, so a load
        // that set the flag is run again rather than lost.
        setIntentRedelivery(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent pIntent) {
        // A null intent still resets the flag so later start calls are not blocked.
        if (pIntent == null) {
            loadInProgress = false;
            return;
        }

        final int lAttempNumber = pIntent.getIntExtra(EXTRA_ATTEMP, 1);
        final String lUrl = pIntent.hasExtra(EXTRA_URL) ? pIntent.getStringExtra(EXTRA_URL) : null;
        // Local-only when offline mode is on or no URL was passed.
        final boolean lIsLoadLocalFirst = AppConfig.isOfflineMode() || TextUtils.isEmpty(lUrl);

        // load local menu resource
        final String lMenuJson = readMenuResource(getResources());
        if (AppConfig.isLogEnabled()) {
            Log.d(TAG, "load local file");
        }
        // The local resource is parsed and stored on every attempt, before any network call, so
        // stored data exists even if every online fetch fails; a parse failure here is only
        // printed.
        try {
            parseAndStore(this, lMenuJson);
        } catch (LoadException pE) {
            pE.printStackTrace();
        }

        // only when an online url is usable and attempts remain
        if (!lIsLoadLocalFirst && lAttempNumber < MAX_ATTEMP) {
            if (AppConfig.isLogEnabled()) {
                Log.d(TAG, "try load online file");
            }

            // load online init
            final String lOnlineJson = new Request<>(ApiCaller.getHttpClient(getApplicationContext()),
                    ApiCaller.getGson()).fetch(lUrl);
            // A non-empty response is parsed once: success returns, failure is logged, and finally
            // clears the flag on both paths, so a bad online payload is not retried.
            if (!TextUtils.isEmpty(lOnlineJson)) {
                try {
                    parseAndStore(this, lOnlineJson);
                    return;
                } catch (LoadException pE) {
                    if (AppConfig.isLogEnabled()) {
                        Log.e(TAG, "load online file FAILED");
                        pE.printStackTrace();
                    }
                } finally {
                    loadInProgress = false;
                }
            } else {
                if (AppConfig.isLogEnabled()) {
                    Log.e(TAG, "load online file FAILED");
                }
                // The flag must be cleared before the retry call or startWithAttempt would drop
                // it. Example: attempt 1 empty, attempt 2 empty, attempt 3 skips the online branch
                // and clears the flag at the else below.
                loadInProgress = false;

                // retry
                startWithAttempt(this, lUrl, lAttempNumber + 1);
            }
        } else {
            // Reached for local-only loads and when attempts are used up.
            loadInProgress = false;
        }
    }


    // region parse & store data

    /**
     * Parse and store menu json
     */
    private static void parseAndStore(Context pContext, String pMenuJson) throws LoadException {
        // If the root is not a JSON object, nothing is stored and no exception is thrown.
        JsonParser lParser = new JsonParser();
        try {
            JsonElement lParsedObject = lParser.parse(pMenuJson);
            if (lParsedObject instanceof JsonObject) {
                final JsonObject lRoot = lParsedObject.getAsJsonObject();

                // A missing success field counts as false, so such a payload is rejected.
                final boolean lSuccess = lRoot.has("success") ? lRoot.get("success").getAsBoolean() : false;
                if (!lParsedObject.getAsJsonObject().has("data") || !lSuccess) {
                    throw new LoadException("DATA is not defined (or success false) in JSON");
                }

                // prepare object to store
                final InitData lInitData = new InitData();

                // This catch wraps every exception, including the LoadExceptions thrown below, so
                // the caller always sees the message "error when parse json" from this block.
                try {
                    // extract data object
                    final JsonObject lData = lRoot.get("data").getAsJsonObject();

                    final Gson lGson = ApiCaller.getGson();

                    // read theme object
                    if (lData.has("themes")) {
                        final JsonObject lThemes = lData.get("themes").getAsJsonObject();
                        if (lThemes.has("default")) {
                            // themes.default is required; menuTheme and accountTheme each start
                            // from their own copy() of it, then take optional overrides from
                            // themes.others.
                            lInitData.defaultTheme = lGson.fromJson(lThemes.get("default").getAsJsonObject(),
                                    MenuData.Theme.class);
                            // create 2 default clone to override
                            lInitData.menuTheme = lInitData.defaultTheme.copy();
                            lInitData.accountTheme = lInitData.defaultTheme.copy();

                            if (lThemes.has("others")) {
                                final JsonObject lThemesToOverride = lThemes.get("others").getAsJsonObject();
                                if (lThemesToOverride.has("menu")) {
                                    // The value returned by merge on the override theme becomes
                                    // menuTheme.
                                    lInitData.menuTheme = lGson.fromJson(lThemesToOverride.get("menu"),
                                            MenuData.Theme.class).merge(lInitData.menuTheme);
                                }
                                if (lThemesToOverride.has("account")) {
                                    lInitData.accountTheme = lGson.fromJson(lThemesToOverride.get("account"),
                                            MenuData.Theme.class).merge(lInitData.accountTheme);
                                }
                            }
                        } else {
                            throw new LoadException("themes->default is not defined in JSON");
                        }
                    } else {
                        throw new LoadException("themes is not defined in JSON");
                    }

                    // read menu object
                    if (lData.has("menu")) {
                        java.lang.reflect.Type lType = new TypeToken<ArrayList<MenuData.Section>>() {
                        }.getType();
                        lInitData.menuSections = lGson.fromJson(lData.get("menu").getAsJsonArray(), lType);
                        // A section or item without a theme gets the menuTheme instance itself;
                        // one with a theme has merge called on it with the return value discarded,
                        // unlike the assignment above.
                        for (MenuData.Section lSection : lInitData.menuSections) {
                            if (lSection.theme == null) {
                                lSection.theme = lInitData.menuTheme;
                            } else {
                                lSection.theme.merge(lInitData.menuTheme);
                            }
                            // items must be non-null for each section; a null list throws here and
                            // ends as the generic LoadException.
                            for (MenuData.Item lItem : lSection.items) {
                                if (lItem.theme == null) {
                                    lItem.theme = lInitData.menuTheme;
                                } else {
                                    lItem.theme.merge(lInitData.menuTheme);
                                }
                            }
                        }
                    } else {
                        throw new LoadException("menu is not defined in JSON");
                    }

                    // read account menu object
                    if (lData.has("account")) {
                        java.lang.reflect.Type lType = new TypeToken<ArrayList<MenuData.Section>>() {
                        }.getType();
                        lInitData.accountSections = lGson.fromJson(lData.get("account").getAsJsonArray(), lType);
                        // Account sections and items are themed from accountTheme.
                        for (MenuData.Section lSection : lInitData.accountSections) {
                            if (lSection.theme == null) {
                                lSection.theme = lInitData.accountTheme;
                            } else {
                                lSection.theme.merge(lInitData.accountTheme);
                            }
                            for (MenuData.Item lItem : lSection.items) {
                                if (lItem.theme == null) {
                                    lItem.theme = lInitData.accountTheme;
                                } else {
                                    lItem.theme.merge(lInitData.accountTheme);
                                }
                            }
                        }
                    } else {
                        throw new LoadException("menu account is not defined in JSON");
                    }

                    // store result
                    if (lInitData.menuSections != null && !lInitData.menuSections.isEmpty()) {
                        AppInitStore.saveInitData(pContext, lInitData);
                    }

                    // handle operations object
                    if (lData.has("operations")) {
                        JsonElement lOperationsJson = lData.get("operations");
                        // Operations are read only when present as a non-empty JSON array; each
                        // one is saved under its own id.
                        if (lOperationsJson instanceof JsonArray) {
                            JsonArray lOperationsArray = lOperationsJson.getAsJsonArray();
                            if (lOperationsArray.size() > 0) {
                                java.lang.reflect.Type lType = new TypeToken<ArrayList<OperationItem>>() {
                                }.getType();
                                ArrayList<OperationItem> gs = lGson.fromJson(lOperationsArray, lType);
                                for (OperationItem operation : gs) {
                                    AppInitStore.saveOperation(pContext, operation, operation.id);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    throw new LoadException("error when parse json");
                }
            }

        } catch (LoadException | JsonSyntaxException pE) {
            pE.printStackTrace();
            // JsonSyntaxException from the parser is rethrown as LoadException with its message
            // kept.
            throw new LoadException(pE.getMessage());
        }
    }

    /**
     * Helper to read the local resource json file
     */
    private static String readMenuResource(Resources pResources) {
        // AppConfig.useTestMenu picks which bundled JSON file is read.
        InputStream lInputStream = pResources.openRawResource(AppConfig.useTestMenu() ? R.raw.test_menu : R.raw.default_menu);
        Writer lWriter = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(lInputStream, "UTF-8"));
            int n;
            // Reads the stream as UTF-8 in 1024-char chunks; on IOException the text read so far
            // is returned.
            while ((n = reader.read(buffer)) != -1) {
                lWriter.write(buffer, 0, n);
            }
        } catch (IOException pE) {
            pE.printStackTrace();
        } finally {
            try {
                // Closes the raw stream whether or not reading failed.
                if (lInputStream != null) {
                    lInputStream.close();
                }
            } catch (IOException pE) {
                pE.printStackTrace();
            }
        }

        return lWriter.toString();
    }

    /**
     * Exception specific when we failed to parse data
     */
    final static class LoadException extends Exception {

        /**
         * Checked exception carrying only a message, used for every parse or store failure.
         */
        LoadException(String pMessage) {
            super(pMessage);
        }
    }

    // endregion

}
