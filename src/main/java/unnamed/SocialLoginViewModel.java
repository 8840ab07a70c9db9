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

import com.facebook.login.m;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.torvito.android.api.LoginType;
import com.torvito.android.ui.social.FacebookCodeTvActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Runs the Facebook, Google Sign-In, Credentials and OpenID login flows and publishes every
 * outcome as a LoginResult on one LiveData. The loginInProgress flag keeps the launchers from
 * starting a second flow while one is open.
 */
public class SocialLoginViewModel extends AndroidViewModel implements FacebookResultCallback<FacebookLoginResult> {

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
    private final ResultLiveData<LoginResult> loginResult = new ResultLiveData<>();

    // recursos
    private FacebookCallbackManager facebookCallbackManager;
    private com.google.android.gms.auth.api.signin.b googleSignInClient;

    // credential manager
    private CredentialsManager googleCredentialsClient;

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
     * A failed task whose exception is a SuccessResult is ignored. Any other failure falls back to
     * saving the credential, after the loading state is posted.
     */
    private void onSilentSignInComplete(Credential credential, GmsTask<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            // The signed in account is stored in the task's result.
            handleSignInResult2(task);
        } else {
            if (!(task.getException() instanceof SuccessResult)) {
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
                                         @Nullable net.openid.appauth.i configuration,
                                         @Nullable net.openid.appauth.d ex) {

        // A discovery error is only reported here. Nothing is posted to loginResult and
        // loginInProgress is left as it was.
        if (ex != null) {
            ErrorReporter.report(ex.d_3);
        } else {
            SessionStore store = null;
            try {
                //noinspection ConstantConditions
                if (false) throw new PackageManager.NameNotFoundException();

                final SessionManager manager = SessionManager.getManager(getApplication()
                        .getApplicationContext());
                store = manager.getSessionStore();

            } catch (PackageManager.NameNotFoundException e) {
                ErrorReporter.reportError(e);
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
                    net.openid.appauth.f.b authRequestBuilder = new net.openid.appauth.f.b(configuration,
                            clientId,
                            "code",
                            redirectUri);

                    // The OAuth scopes are given as one space-separated string.
                    authRequestBuilder.i("email profile");

                    net.openid.appauth.h authorizationService = new net.openid.appauth.h(activity);
                    Intent authorizationIntent = authorizationService.c(authRequestBuilder.a());
                    // The result comes back through handleActivityResult under RC_OPEN_ID_SIGN_IN.
                    activity.startActivityForResult(authorizationIntent, RC_OPEN_ID_SIGN_IN);
                }
            }
        }
    }

    private void onAuthorizationResponse(@NonNull final net.openid.appauth.c authState,
                                         @Nullable net.openid.appauth.r response,
                                         @Nullable net.openid.appauth.d ex) {
        if (response != null) {
            // authState takes the response first, because the LoginResult below is built from that
            // state.
            authState.c(response, ex);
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
            Log2.debug("logOutSDKs() called");
            googleSignInClient.signOut();
        }
        m.g().o();
    }

    /**
     * Clears the flag only after the token has been posted.
     */
    private void postFacebookLogin(com.facebook.a accessToken) {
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

            final SessionManager manager = SessionManager.getManager(context.getApplicationContext());
            store = manager.getSessionStore();

        } catch (PackageManager.NameNotFoundException e) {
            Log2.error(e, "buildGoogleClient");
        }

        if (store != null) {
            // precisa do serverClientId
            final String serverId = store.getPlatform();

            if (!TextUtils.isEmpty(serverId)) {
                GoogleSignInOptions.a builder = new GoogleSignInOptions.a(GoogleSignInOptions.q)
                        .d(serverId)
                        .b()
                        .e();

                if (accountName != null) {
                    builder.g(accountName);
                }

                GoogleSignInOptions options = builder.a();

                // Build a GoogleSignInClient with the options specified.
                googleSignInClient = com.google.android.gms.auth.api.signin.a.a(context, options);
            }
        }
    }

    private void googleSilentSignIn2(final Credential credential) {
        Log2.debug("googleSilentSignIn() called");

        // valida se o googleSignInClient está valido
        if (googleSignInClient != null) {
            // Only a task that has already completed and succeeded is handled synchronously. A
            // pending or failed task goes through onSilentSignInComplete.
            GmsTask<GoogleSignInAccount> task = googleSignInClient.h();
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
        Log2.debug(String.format("handleCredential => id:%s | type:%s",
                credential.p(),
                credential.m()));

        // Credentials with no m() value are the kind saveLogin builds for LoginType.Email. A
        // Google-typed credential goes to silent sign-in. Any other type is ignored.
        if (credential.m() == null) {

            if (TextUtils.isEmpty(credential.B())) {
                // retornou somente o identificador
                postLoadingState();
                saveCredential(credential);
            } else {
                loginResult.postValue(new LoginResult(credential));
            }

        } else if ("https://accounts.google.com".equals(credential.m())) {
            // sign-in via 'Credential API'. Vamos iniciar o client do Google SignIn
            buildGoogleClient(getApplication().getApplicationContext(), credential.p());
            googleSilentSignIn2(credential);
        }
    }

    /**
     * getResult throws StatusResult on failure, which becomes GOOGLE_LOGIN_ERROR. loginInProgress
     * is cleared on every path.
     */
    private void handleSignInResult2(@NonNull GmsTask<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask
                    .getResult(StatusResult.class);

            Log2.debug(String.format("handleSignInResult-success? %s", true));

            // A null account posts nothing.
            if (account != null) {
                Credential credential = new Credential.a(account.n())
                        .b("https://accounts.google.com")
                        .c(account.m())
                        .d(account.B())
                        .a();
                loginResult.postValue(new LoginResult(account));
            }
        } catch (StatusResult e) {
            // The status code indicates the detailed failure reason.
            Log2.debug(String.format("handleSignInResult-success? %s", false));
            postSocialLoginError(GOOGLE_LOGIN_ERROR);
            Log2.debug(String.format("handleSignInResult(): error = [%s]", e.getStatusCode()));
        }

        loginInProgress = false;
    }

    private void postSocialLoginError(int errorCode) {
        Log2.debug(String.format("handleSocialLoginError => %s", errorCode));
        loginResult.postValue(new LoginResult(errorCode));
    }

    private void initFacebookLogin() {
        if (facebookCallbackManager == null) {
            // inicializa o SDK do Facebook
            if (!com.facebook.f.h()) {
                com.facebook.f.E(true);
                com.facebook.f.c();
            }

            if (!com.facebook.f.i()) {
                com.facebook.f.F(true);
            }

            // The null check above makes this run once per instance. This object then receives
            // onSuccess, onCancel and onError.
            facebookCallbackManager = FacebookCallbackManager.Factory.create();

            // Callback registration
            m.g().t(facebookCallbackManager, this);
        }
    }

    private void initCredentialsClient(Context context) {
        CredentialsManagerOptions options = new CredentialsManagerOptions.Builder().build();
        new com.google.android.gms.auth.api.credentials.a.a_2()
                .c(true)
                .b("https://accounts.google.com")
                .a();
        googleCredentialsClient = CredentialsManagerFactory.create(context, options);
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
            m.g().w(activity, new FacebookLoginStatusCallback() {
                @Override
                public void onFailure() {
                    Log2.info("retrieve Login Status failure");
                    m.g().n(activity, permissions);
                }

                @Override
                public void onSuccess(com.facebook.a accessToken) {

                    // When H() is false the token from the status check is not posted, and
                    // s(activity) is called instead.
                    if (com.facebook.a.H()) {
                        postFacebookLogin(accessToken);
                    } else {
                        m.g().s(activity);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log2.error(e, "retrieve Login Status error");
                    m.g().n(activity, permissions);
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
            Intent signInIntent = googleSignInClient.f();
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

            net.openid.appauth.i.b(
                    Uri.parse("https://accounts.google.com/"), // the auth service discovery endpoint
                    (configuration, ex) -> onAuthServiceDiscovered(activity, configuration, ex));

        }
    }

    public void logout2() {
        logOutSdks();

        Log2.debug("logout() called");

        if (googleCredentialsClient != null) {
            googleCredentialsClient.clear();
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
            // StatusResult in handleSignInResult2.
            GmsTask<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.a.b(data);
            handleSignInResult2(task);
            return true;
        }

        if (requestCode == RC_FACEBOOK_CODE_TV) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // pega o token obtido no Serviço
                final String tokenFromCode = data.getStringExtra("tokenUserSignUp");
                // Only whether a token arrived is logged, never the token itself.
                Log2.debug("facebook tokenFromCode => " + (tokenFromCode != null ? "<redacted>" : "null"));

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
                final net.openid.appauth.g resp = net.openid.appauth.g.h(data);
                final net.openid.appauth.d authorizationException = net.openid.appauth.d.g(data);
                final net.openid.appauth.c authState =
                        new net.openid.appauth.c(resp, authorizationException);

                // With RESULT_OK but no response, nothing is posted.
                if (resp != null) {
                    // authorization completed
                    // agora tenta obter o token de acesso
                    net.openid.appauth.h authorizationService =
                            new net.openid.appauth.h(getApplication().getApplicationContext());

                    authorizationService.f(resp.f(),
                            (response, ex) -> onAuthorizationResponse(authState, response, ex));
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
    public void onSuccess(FacebookLoginResult result) {
        com.facebook.a accessToken = result.getAccessToken();

        Log2.debug("facebook token => " + (accessToken != null && accessToken.D() != null ? "<redacted>" : null));

        // A null token or an empty D() value becomes FACEBOOK_LOGIN_ERROR.
        if (accessToken != null && !TextUtils.isEmpty(accessToken.D())) {
            postFacebookLogin(accessToken);
        } else {
            postSocialLoginError(FACEBOOK_LOGIN_ERROR);
        }
    }

    @Override
    public void onCancel() {
        // Cancelling clears the Facebook token and posts FACEBOOK_NO_REDIRECT_URL_ERROR.
        loginInProgress = false;

        // O usuário cancelou o login do Facebook. Vamos remover o access token.
        com.facebook.a.O(null);

        postSocialLoginError(FACEBOOK_NO_REDIRECT_URL_ERROR);
    }

    @Override
    public void onError(FacebookLoginException exception) {
        Log2.info("onError", exception);
        loginInProgress = false;

        // remove o access token do Facebook
        com.facebook.a.O(null);
        postSocialLoginError(FACEBOOK_LOGIN_ERROR);
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        // Only a status of zero counts as available.
        return com.google.android.gms.common.a.r().i(context) == 0;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (facebookCallbackManager != null) {
            m.g().B(facebookCallbackManager);
        }

        // Ao limpar o ViewModel sai dos SDKs de login social.
        logOutSdks();

        // The client is dropped without clear(), so saved credentials remain. Only logout2 clears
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
            Credential.a builder = new Credential.a(identifier);
            Credential credential = null;

            if (loginType == LoginType.Email) {
                credential = builder.a();
            } else if (loginType == LoginType.Google) {
                credential = builder
                        .b("https://accounts.google.com")
                        .a();
            }

            if (credential != null) {

                saveCredential(credential);
            }
        }
    }

    // ~~~ Model ~~~

    public static class LoginResult {
        // Facebook Token
        private com.facebook.a facebookAccessToken = null;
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

        LoginResult(com.facebook.a token) {
            this.facebookAccessToken = token;
        }

        LoginResult(GoogleSignInAccount googleSignInAccount) {
            // Only A() is kept; the account itself is not stored.
            this.googleIdToken = googleSignInAccount.A();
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
        LoginResult(net.openid.appauth.c state) {
            this.googleIdToken = state.a();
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
                return facebookAccessToken.D();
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
