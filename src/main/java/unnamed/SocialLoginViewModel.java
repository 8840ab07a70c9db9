package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoginStatusCallback;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.CredentialsOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.torvito.android.api.LoginType;
import com.torvito.android.ui.social.FacebookCodeTvActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Runs the Facebook, Google Sign-In, Credentials and OpenID login flows and publishes every
 * outcome as a LoginResult on one LiveData. The loginInProgress flag keeps the launchers from
 * starting a second flow while one is open.
 */
public class SocialLoginViewModel extends AndroidViewModel implements FacebookCallback<com.facebook.login.LoginResult> {

    /**
     * Código de erros
     */
    public static final int NO_LOGIN_ERROR = 0; // sem error
    public static final int FACEBOOK_LOGIN_ERROR = 1;
    public static final int GOOGLE_LOGIN_ERROR = 2;
    /**
     * Posted when the user cancels the Facebook login (see onCancel), not for a failure.
     */
    public static final int FACEBOOK_NO_REDIRECT_URL_ERROR = 3;

    /**
     * handleActivityResult routes on these values and returns at the first match. Any code not
     * listed here falls through to the Facebook callback manager, so the values must stay
     * distinct.
     */
    public static final int RC_CREDENTIAL_READ = 1247;
    public static final int RC_CREDENTIAL_SAVE = 1240;
    private static final int RC_FACEBOOK_CODE_TV = 12345;
    private static final int RC_SIGN_IN_GOOGLE_ID = 17438;
    private static final int RC_OPEN_ID_SIGN_IN = 1122;
    private static final List<String> readPermissions = Arrays.asList("email", "public_profile");

    // Model
    private final SingleLiveEvent<LoginResult> loginResult = new SingleLiveEvent<>();

    // recursos
    private CallbackManager facebookCallbackManager;
    private GoogleSignInClient googleSignInClient;

    // credential manager
    private CredentialsClient googleCredentialsClient;

    // flag de apoio
    private boolean loginInProgress = false;
    /**
     * Runs at most once, on the next RC_CREDENTIAL_SAVE result, and is then cleared.
     */
    private Runnable pendingAction;

    public SocialLoginViewModel(Application app) {
        super(app);

        initSocialSdks(app);
    }

    /**
     * A failed task whose exception is a ResolvableApiException is ignored. Any other failure falls back to
     * saving the credential, after the loading state is posted.
     */
    private void onSilentSignInComplete(Credential credential, Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            // The signed in account is stored in the task's result.
            handleSignInResult2(task);
        } else {
            if (!(task.getException() instanceof ResolvableApiException)) {
                // estado de loading antes de tratar a credencial
                postLoadingState();
                saveCredential(credential);
            }
        }
    }

    /**
     * Será executado após a descoberta do AuthService.
     * Criará a `AuthorizationRequest` e iniciará o processo de login.
     * Abre as configurações *online* e mostrará aba para *login* com o GMail.
     *
     * @param activity Activity atual. Será usada para receber o resultado via `onActivityResult`.
     * @param configuration Configuração para descoberta do AutorizationServer.
     * @param ex exceção caso algo de errado tenha acontecido na conexão.
     */
    private void onAuthServiceDiscovered(@NonNull Activity activity,
                                         @Nullable net.openid.appauth.AuthorizationServiceConfiguration configuration,
                                         @Nullable net.openid.appauth.AuthorizationException ex) {

        // A discovery error is only reported here. Nothing is posted to loginResult and
        // loginInProgress is left as it was.
        if (ex != null) {
            AccountLinkLog.error(ex, "discover the auth service: {}", ex.errorDescription);
        } else {
            SessionStore store = null;
            try {
                //noinspection ConstantConditions
                if (false) throw new PackageManager.NameNotFoundException();

                final PrismaSessionManager manager = PrismaSessionManager.get(getApplication()
                        .getApplicationContext());
                store = manager.getSessionStore();

            } catch (PackageManager.NameNotFoundException e) {
                AccountLinkLog.error(e, "onAuthServiceDiscovered");
            }

            if (store != null && configuration != null) {
                // dados para o login fazer as classes Appauth

                final String sdkToken = store.getSdkToken();


                // With no SDK token, no request is started and loginInProgress stays false.
                if (!TextUtils.isEmpty(sdkToken)) {
                    loginInProgress = true;
                    // só usa o prefixo antes do primeiro ponto
                    final String clientIdPrefix = sdkToken.split("\\.")[0];
                    // For a token "123-x.extra" the client id becomes
                    // "123-x.apps.googleusercontent.com".
                    final String clientId = clientIdPrefix + ".apps.googleusercontent.com";


                        // For package com.example.app this is "com.example.app:/oauth2redirect".
                        Uri redirectUri = Uri.parse(getApplication().getPackageName() + ":/oauth2redirect");
                    net.openid.appauth.AuthorizationRequest.Builder authRequestBuilder = new net.openid.appauth.AuthorizationRequest.Builder(configuration,
                            clientId,
                            "code",
                            redirectUri);

                    // The OAuth scopes are given as one space-separated string.
                    authRequestBuilder.setScope("email profile");

                    net.openid.appauth.AuthorizationService authorizationService = new net.openid.appauth.AuthorizationService(activity);
                    Intent authorizationIntent = authorizationService.getAuthorizationRequestIntent(authRequestBuilder.build());
                    // The result comes back through handleActivityResult under RC_OPEN_ID_SIGN_IN.
                    activity.startActivityForResult(authorizationIntent, RC_OPEN_ID_SIGN_IN);
                    authorizationService.dispose();
                }
            }
        }
    }

    private void onAuthorizationResponse(@NonNull final net.openid.appauth.AuthState authState,
                                         @Nullable net.openid.appauth.TokenResponse response,
                                         @Nullable net.openid.appauth.AuthorizationException ex) {
        if (response != null) {
            // authState takes the response first, because the LoginResult below is built from that
            // state.
            authState.update(response, ex);
            loginResult.postValue(new LoginResult(authState));
        } else {
            postSocialLoginError(GOOGLE_LOGIN_ERROR);
        }
    }

    /**
     * The Google sign-out is skipped when no client was built. The Facebook call always runs.
     */
    private void logOutSdks() {
        if (googleSignInClient != null) {
            AccountLinkLog.debug("logOutSDKs() called");
            googleSignInClient.signOut();
        }
        LoginManager.getInstance().logOut();
    }

    /**
     * Clears the flag only after the token has been posted.
     */
    private void postFacebookLogin(AccessToken accessToken) {
        loginResult.postValue(new LoginResult(accessToken));
        loginInProgress = false;
    }

    /**
     * Uses setValue rather than postValue, so it must run on the main thread. Observers see this
     * empty result before any later posted result.
     */
    private void postLoadingState() {
        loginResult.setValue(new LoginResult());
    }

    /**
     * Cleared after running so that a repeated save result does not run the action again.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Leaves googleSignInClient unchanged when there is no session store or the platform id is
     * empty. A null accountName presets no account.
     */
    private void buildGoogleClient(Context context, String accountName) {
        SessionStore store = null;
        try {
            //noinspection ConstantConditions
            if (false) throw new PackageManager.NameNotFoundException();

            final PrismaSessionManager manager = PrismaSessionManager.get(context.getApplicationContext());
            store = manager.getSessionStore();

        } catch (PackageManager.NameNotFoundException e) {
            AccountLinkLog.error(e, "buildGoogleClient");
        }

        if (store != null) {
            // precisa do serverClientId
            final String serverId = store.getPlatform();

            if (!TextUtils.isEmpty(serverId)) {
                GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(serverId)
                        .requestEmail()
                        .requestProfile();

                if (accountName != null) {
                    builder.setAccountName(accountName);
                }

                GoogleSignInOptions options = builder.build();

                // Build a GoogleSignInClient with the options specified.
                googleSignInClient = GoogleSignIn.getClient(context, options);
            }
        }
    }

    private void googleSilentSignIn2(final Credential credential) {
        AccountLinkLog.debug("googleSilentSignIn() called");

        // valida se o googleSignInClient está valido
        if (googleSignInClient != null) {
            // Only a task that has already completed and succeeded is handled synchronously. A
            // pending or failed task goes through onSilentSignInComplete.
            Task<GoogleSignInAccount> task = googleSignInClient.silentSignIn();
            // checa se o processo já foi concluído (usuário logado)
            if (task.isComplete() && task.isSuccessful()) {
                // O resultado já vem pronto
                handleSignInResult2(task);
            } else {
                // a tarefa ainda está em andamento; aguarda a conclusão.
                task.addOnCompleteListener(t -> onSilentSignInComplete(credential, t));
            }
        }
    }

    private void handleCredential(@NonNull Credential credential) {
        AccountLinkLog.debug(String.format("handleCredential => id:%s | type:%s",
                credential.getId(),
                credential.getAccountType()));

        // Credentials with no getAccountType() value are the kind saveLogin builds for LoginType.Email. A
        // Google-typed credential goes to silent sign-in. Any other type is ignored.
        if (credential.getAccountType() == null) {

            if (TextUtils.isEmpty(credential.getPassword())) {
                // retornou somente o identificador
                postLoadingState();
                saveCredential(credential);
            } else {
                loginResult.postValue(new LoginResult(credential));
            }

        } else if ("https://accounts.google.com".equals(credential.getAccountType())) {
            // sign-in via 'Credential API'. Vamos iniciar o client do Google SignIn
            buildGoogleClient(getApplication().getApplicationContext(), credential.getId());
            googleSilentSignIn2(credential);
        }
    }

    /**
     * getResult throws ApiException on failure, which becomes GOOGLE_LOGIN_ERROR. loginInProgress
     * is cleared on every path.
     */
    private void handleSignInResult2(@NonNull Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask
                    .getResult(ApiException.class);

            AccountLinkLog.debug(String.format("handleSignInResult-success? %s", true));

            // A null account posts nothing.
            if (account != null) {
                Credential credential = new Credential.Builder(account.getEmail())
                        .setAccountType("https://accounts.google.com")
                        .setName(account.getDisplayName())
                        .setProfilePictureUri(account.getPhotoUrl())
                        .build();
                loginResult.postValue(new LoginResult(account));
            }
        } catch (ApiException e) {
            // The status code indicates the detailed failure reason.
            AccountLinkLog.debug(String.format("handleSignInResult-success? %s", false));
            postSocialLoginError(GOOGLE_LOGIN_ERROR);
            AccountLinkLog.debug(String.format("handleSignInResult(): error = [%s]", e.getStatusCode()));
        }

        loginInProgress = false;
    }

    private void postSocialLoginError(int errorCode) {
        AccountLinkLog.debug(String.format("handleSocialLoginError => %s", errorCode));
        loginResult.postValue(new LoginResult(errorCode));
    }

    private void initFacebookLogin() {
        if (facebookCallbackManager == null) {
            // inicializa o SDK do Facebook
            if (!FacebookSdk.getAutoInitEnabled()) {
                FacebookSdk.setAutoInitEnabled(true);
                FacebookSdk.fullyInitialize();
            }

            if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
                FacebookSdk.setAutoLogAppEventsEnabled(true);
            }

            // The null check above makes this run once per instance. This object then receives
            // onSuccess, onCancel and onError.
            facebookCallbackManager = CallbackManager.Factory.create();

            // Callback registration
            LoginManager.getInstance().registerCallback(facebookCallbackManager, this);
        }
    }

    private void initCredentialsClient(Context context) {
        CredentialsOptions options = new CredentialsOptions.Builder().build();
        new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .setAccountTypes("https://accounts.google.com")
                .build();
        googleCredentialsClient = Credentials.getClient(context, options);
    }

    /**
     * Google clients are built only when Play Services is available, and Facebook is set up only
     * if online at construction. Otherwise the fields stay null and methods that check them do
     * nothing.
     */
    private void initSocialSdks(@NonNull Context context) {
        if (isGooglePlayServicesAvailable(context)) {
            // init Google Sign In no momento da criação da VM.
            buildGoogleClient(context, null);
            // monta o client do 'CredentialsManager'.

            initCredentialsClient(context);
        }

        if (!ConnectivityUtils.isOffline(context)) {
            // por hora só faz o setup inicial do Facebook.
            initFacebookLogin();
        }
    }

    public void loginWithFacebook(Activity activity) {
        loginWithFacebookPermissions(activity, readPermissions);
    }

    /**
     * The flag set here is cleared by postFacebookLogin or by the Facebook callbacks below. Both
     * onFailure and onError fall back to the permissions login.
     */
    public void loginWithFacebookPermissions(final Activity activity, final List<String> permissions) {
        // só faz uma chamada de login por vez.
        if (!loginInProgress) {
            loginInProgress = true;

            // tenta recuperar o access token atual antes de abrir o login.
            LoginManager.getInstance().retrieveLoginStatus(activity, new LoginStatusCallback() {
                @Override
                public void onFailure() {
                    AccountLinkLog.info("retrieve Login Status failure");
                    LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                }

                @Override
                public void onCompleted(AccessToken accessToken) {

                    // When isDataAccessActive() is false the token from the status check is not posted, and
                    // reauthorizeDataAccess(activity) is called instead.
                    if (AccessToken.isDataAccessActive()) {
                        postFacebookLogin(accessToken);
                    } else {
                        LoginManager.getInstance().reauthorizeDataAccess(activity);
                    }
                }

                @Override
                public void onError(Exception e) {
                    AccountLinkLog.error(e, "retrieve Login Status error");
                    LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                }
            });
        }
    }

    /**
     * The flag is cleared when RC_FACEBOOK_CODE_TV returns, whatever the result.
     */
    public void launchFacebookCodeTv(Activity activity) {
        if (!loginInProgress) {
            postLoadingState();
            loginInProgress = true;
            Intent intent = new Intent(activity, FacebookCodeTvActivity.class);
            activity.startActivityForResult(intent, RC_FACEBOOK_CODE_TV);
        }
    }

    public void launchGoogleSignIn(Activity activity) {
        if (!loginInProgress && googleSignInClient != null) {
            postLoadingState();
            loginInProgress = true;
            Intent signInIntent = googleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE_ID);
        }
    }

    /**
     * loginInProgress is set only after discovery succeeds and an SDK token exists (see
     * onAuthServiceDiscovered).
     */
    public void startGoogleOpenIdLogin(Activity activity) {

        if (!loginInProgress) {
            postLoadingState();

            net.openid.appauth.AuthorizationServiceConfiguration.fetchFromIssuer(
                    Uri.parse("https://accounts.google.com/"), // the auth service discovery endpoint
                    (configuration, ex) -> onAuthServiceDiscovered(activity, configuration, ex));

        }
    }

    public void logout() {
        logOutSdks();

        AccountLinkLog.debug("logout() called");

        if (googleCredentialsClient != null) {
            googleCredentialsClient.disableAutoSignIn();
        }
    }

    /**
     * Returns true for every request code owned by this class, even when that flow failed. Returns
     * false for an unknown code when there is no Facebook manager.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_CREDENTIAL_READ) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");

                if (credential != null) {
                    // Process credential
                    handleCredential(credential);
                }
            }
            // A cancelled read or an empty read posts nothing.
            return true;
        }

        if (requestCode == RC_CREDENTIAL_SAVE) {
            runPendingAction();
            return true;
        }

        // Result returned from launching the Intent from Google SignIn client
        if (requestCode == RC_SIGN_IN_GOOGLE_ID) {
            // The task is built even when resultCode is not OK. That failure surfaces as
            // ApiException in handleSignInResult2.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult2(task);
            return true;
        }

        if (requestCode == RC_FACEBOOK_CODE_TV) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // pega o token obtido no Serviço
                final String tokenFromCode = data.getStringExtra("tokenUserSignUp");
                // Only whether a token arrived is logged, never the token itself.
                AccountLinkLog.debug("facebook tokenFromCode => " + (tokenFromCode != null ? "<redacted>" : "null"));

                if (!TextUtils.isEmpty(tokenFromCode)) {
                    loginResult.postValue(new LoginResult(tokenFromCode));
                } else {
                    postSocialLoginError(FACEBOOK_LOGIN_ERROR);
                }
            } else {
                postSocialLoginError(FACEBOOK_LOGIN_ERROR);
            }

            loginInProgress = false;
            return true;
        }

        if (requestCode == RC_OPEN_ID_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final net.openid.appauth.AuthorizationResponse resp = net.openid.appauth.AuthorizationResponse.fromIntent(data);
                final net.openid.appauth.AuthorizationException authorizationException = net.openid.appauth.AuthorizationException.fromIntent(data);
                final net.openid.appauth.AuthState authState =
                        new net.openid.appauth.AuthState(resp, authorizationException);

                // With RESULT_OK but no response, nothing is posted.
                if (resp != null) {
                    // authorization completed
                    // agora tenta obter o token de acesso
                    net.openid.appauth.AuthorizationService authorizationService =
                            new net.openid.appauth.AuthorizationService(getApplication().getApplicationContext());

                    authorizationService.performTokenRequest(resp.createTokenExchangeRequest(),
                            (response, ex) -> {
                                onAuthorizationResponse(authState, response, ex);
                                authorizationService.dispose();
                            });
                }
            } else {
                postSocialLoginError(GOOGLE_LOGIN_ERROR);
            }

            loginInProgress = false;

            return true;
        }

        return facebookCallbackManager != null
                && facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(com.facebook.login.LoginResult result) {
        AccessToken accessToken = result.getAccessToken();

        AccountLinkLog.debug("facebook token => " + (accessToken != null && accessToken.getToken() != null ? "<redacted>" : null));

        // A null token or an empty getToken() value becomes FACEBOOK_LOGIN_ERROR.
        if (accessToken != null && !TextUtils.isEmpty(accessToken.getToken())) {
            postFacebookLogin(accessToken);
        } else {
            loginInProgress = false;
            postSocialLoginError(FACEBOOK_LOGIN_ERROR);
        }
    }

    @Override
    public void onCancel() {
        // Cancelling clears the Facebook token and posts FACEBOOK_NO_REDIRECT_URL_ERROR.
        loginInProgress = false;

        // O usuário cancelou o login do Facebook. Vamos remover o access token.
        AccessToken.setCurrentAccessToken(null);

        postSocialLoginError(FACEBOOK_NO_REDIRECT_URL_ERROR);
    }

    @Override
    public void onError(FacebookException exception) {
        AccountLinkLog.info("onError", exception);
        loginInProgress = false;

        // remove o access token do Facebook
        AccessToken.setCurrentAccessToken(null);
        postSocialLoginError(FACEBOOK_LOGIN_ERROR);
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        // Only a status of zero counts as available.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (facebookCallbackManager != null) {
            LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
        }

        // Ao limpar o ViewModel sai dos SDKs de login social.
        logOutSdks();

        // The client is dropped without clear(), so saved credentials remain. Only logout clears
        // them.
        googleCredentialsClient = null;
    }

    public LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    public void saveCredential(Credential credential) {
        if (googleCredentialsClient != null) {
            googleCredentialsClient.save(credential);
        }
    }

    /**
     * An empty identifier is skipped. Only Email and Google produce a credential. A Google
     * credential carries the Google accounts URL and an Email credential carries none, which
     * matches the cases handleCredential reads back.
     */
    public void saveLogin(@NonNull String identifier, @NonNull LoginType loginType) {
        if (googleCredentialsClient != null && !TextUtils.isEmpty(identifier)) {
            Credential.Builder builder = new Credential.Builder(identifier);
            Credential credential = null;

            if (loginType == LoginType.Email) {
                credential = builder.build();
            } else if (loginType == LoginType.Google) {
                credential = builder
                        .setAccountType("https://accounts.google.com")
                        .build();
            }

            if (credential != null) {

                saveCredential(credential);
            }
        }
    }

    // ~~~ Model ~~~

    public static class LoginResult {
        // Facebook Token
        private AccessToken facebookAccessToken = null;
        // token obtido pelo login via código
        @Nullable
        private String accessToken = null;
        // Google
        private String googleIdToken = null;
        private Credential credential = null;
        private int errorCode = NO_LOGIN_ERROR;

        /**
         * The empty result is the loading state: every token is null and errorCode is
         * NO_LOGIN_ERROR.
         */
        public LoginResult() {
        }

        /**
         * Cria o objeto `LoginResult` com o token obtido pelo login via código.
         *
         * @param accessToken token de acesso.
         */
        LoginResult(String accessToken) {
            this.accessToken = accessToken;
        }

        LoginResult(AccessToken token) {
            this.facebookAccessToken = token;
        }

        LoginResult(GoogleSignInAccount googleSignInAccount) {
            // Only getIdToken() is kept; the account itself is not stored.
            this.googleIdToken = googleSignInAccount.getIdToken();
        }

        LoginResult(@NonNull Credential credential) {
            this.credential = credential;
        }

        /**
         * Constructor.
         *
         * @param errorCode código de erro.
         */
        LoginResult(int errorCode) {
            this.errorCode = errorCode;
        }

        /**
         * Constructor. Usa o token do estado de autorização do OpenId.
         *
         * @param state estado atual da autorização.
         */
        LoginResult(net.openid.appauth.AuthState state) {
            this.googleIdToken = state.getIdToken();
        }

        @Nullable
        public Credential getCredential() {
            return credential;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public boolean hasCredential() {
            return credential != null;
        }

        public boolean hasToken() {
            // The Google token is not counted here; hasAnyToken includes it.
            return facebookAccessToken != null || accessToken != null;
        }

        public boolean hasGoogleToken() {
            return googleIdToken != null;
        }

        public boolean hasAnyToken() {
            return facebookAccessToken != null || accessToken != null || googleIdToken != null;
        }

        /**
         * Returns null when no token is set.
         */
        public String getToken() {
            // se tiver mais de um token vamos dar prioridade para o Facebook
            if (facebookAccessToken != null) {
                return facebookAccessToken.getToken();
            }

            if (accessToken != null) {
                return accessToken;
            }

            if (googleIdToken != null) {
                return googleIdToken;
            }

            return null;
        }
    }
}
