package unnamed;

import android.content.Context;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.galranix.cardiac.core.network.api.aed.AedService;
import com.galranix.cardiac.core.network.api.download.DownloadService;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.InterventionService;
import com.galranix.cardiac.core.network.api.firstresponder.signup.FirstResponderService;
import com.galranix.cardiac.core.network.api.google.GoogleService;
import com.galranix.cardiac.core.network.api.login.model.LoginService;
import com.galranix.cardiac.core.network.api.training.TrainingService;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import io.reactivex.ObservableEmitter;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.reactivex.Observable;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.gson.GsonBuilder;

/**
 * <p>
 *  The class is responsible for providing network manager objects
 * </p>
 */
public class NetworkManager {

    public Context context;

    public AppState preferences;

    /**
     * Resolves service interface classes by their key
     */
    public FragmentFactory serviceClassResolver;

    /**
     * Constructor class
     *
     * @param context Reference to global application context.
     */
    public NetworkManager(Context context) {
        this.context = context;
        // The context must be an object implementing AppContainer, or construction fails with
        // ClassCastException.
        this.appComponent = (AppContainer) context;
        this.preferences = appComponent.getAppState();
        this.serviceClassResolver = appComponent.getConfigStore();
    }

    public AppContainer appComponent;

    /**
     * Sign-in requests, one each time a JWT-protected request finds no token stored.
     */
    public final Subject<SignInResult> signInEvents = PublishSubject.<SignInResult>create().toSerialized();

    /**
     * Emits on the main thread.
     */
    public Observable<SignInResult> getSignInEvents() {
        return signInEvents.observeOn(Schedulers.mainThread());
    }

    /**
     * Emits whether the user is connected to a network, then completes
     *
     * @throws Exception runtime
     */
    private void emitNetworkState(ObservableEmitter e) throws Exception {
        // Emits one connectivity snapshot and completes, so subscribers never see later changes.
        e.onNext(NetworkUtils.isConnected(context) ? Boolean.TRUE : Boolean.FALSE);
        e.onComplete();
    }

    /**
     * Checks if the user is connected to a network
     *
     * @return Observable that emits true if he is or false if he isn't
     */
    public Observable<Boolean> networkStateObservable() {
        return Observable.create(networkState -> emitNetworkState(networkState));
    }

    /**
     * Observes the network connectivity
     *
     * @return Observable that emits only when a {@link NetworkInfo.State#CONNECTED} state is reached
     */
    public Observable<Connectivity> statusChanges() {
        return ReactiveNetwork.observeNetworkConnectivity(context)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED))
                .observeOn(Schedulers.mainThread());

    }

    /**
     * Instantiate a new http client that logs request and response bodies
     *
     * @return instance representing the client
     */
    public final OkHttpClient createLoggingClient() {
        // Body level logging writes whole request and response bodies to the log. Only
        // googleService goes through this client.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor);
        return builder.build();
    }

    /**
     * Instantiate a new retrofit's handles provider
     *
     * @param url String that represent API server URL.
     * @return instance representing the provider
     */
    public final Retrofit createRetrofit(String url) {
        // Uses a default Gson without IntegerTypeAdapter, unlike createRetrofitWithJwt. Retrofit
        // requires the base URL to end with '/'.
        return new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createLoggingClient()).build();
    }

    /**
     * Creates the service registered under the given key, optionally sending the
     * JWT authorization token with its requests
     *
     * @return instance representing the service
     */
    @SuppressWarnings("unchecked")
    public <T> T createService(String serviceType, String server, boolean jwt) {
        // The key must be known to the resolver. Because of the unchecked cast, a wrong T fails
        // only where the caller assigns the result.
        Class type = serviceClassResolver.resolveClass(serviceType);
        // A new Retrofit and HTTP client are built on every call; nothing is cached.
        return (T) createRetrofitWithJwt(server, jwt).create(type);
    }

    /**
     * Provides a instance of {@link AedService}, the service is used
     * to handle the api requests in order to deal with a single AED
     *
     * @return instance representing the service
     */
    public AedService getAedApi() {
        return createService("SERVICE_AED", ServerUrls.primaryBaseUrl,true);
    }

    public DownloadService downloadService() {
        return new DownloadService(context);
    }

    /**
     * Provides a instance of {@link FirstResponderService}, the service is used
     * to handle the api requests in order to People registry
     *
     * @return instance representing the service
     */
    public FirstResponderService getFirstResponderApi() {
        return createService("SERVICE_FIRST_RESPONDER_SIGNUP", ServerUrls.primaryBaseUrl, true);
    }

    /**
     * Provides a instance of {@link GoogleService}, the service is used
     * to handle the api requests in order to deal with GoogleAPI
     *
     * @return instance representing the service
     */
    public GoogleService googleService() {
        // Google host (ServerUrls.googleBaseUrl) with the logging client and no JWT header.
        Retrofit retrofit = createRetrofit(ServerUrls.googleBaseUrl);
        return retrofit.create(GoogleService.class);
    }

    /**
     * Provides a instance of {@link InterventionService}, the service is used
     * to handle the api requests in order to do something with the interventions
     *
     * @return instance representing the service
     */
    public InterventionService getInterventionService() {
        // Interventions go to the secondary server; AED, signup and training go to the primary
        // one.
        return createService("SERVICE_INTERVENTION",ServerUrls.secondaryBaseUrl, true);
    }

    /**
     * Create a new http client with a JWT authorization header
     *
     * @return instance representing the client
     */
    public OkHttpClient createJwtClient() {
        Log.d("PRESENTER",  "NetworkManager getJWTHttpClient");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Writes device information to the log on every request.
                AfprLogger.logWithDeviceInfo(context, "NetworkManager>getJWTHttpClient ", true);
                String jwtToken = preferences.settings.getJwtToken();
                Log.d("TEST-RX", "sending JWT token");
                // A null token asks for a sign-in and fails the request with an IOException before
                // anything is sent. An empty token is not rejected.
                if (jwtToken == null) {
                    signInEvents.onNext(new SignInResult());
                    throw new IOException("JWT_TOKEN_NULL");
                }
                Log.d("TEST-RX", "sending JWT token");
                // The header value is "JWT " plus the token; for example, the token abc gives "JWT
                // abc".
                Request newRequest = request.newBuilder()
                        .header("Authorization", "JWT " + jwtToken)
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(newRequest);

            }
        });

        return builder.build();
    }

    /**
     * Provides a instance of {@link LoginService}, the service is used
     * to handle the api requests in order to do the user login.
     *
     * @return instance representing the service
     */
    public LoginService getLoginService() {
        // Built without JWT, so login works while no token is stored; a JWT client would fail
        // every request until one is saved.
        return createService("SERVICE_API_LOGIN", ServerUrls.secondaryBaseUrl, false);
    }

    /**
     * No interceptors: no logging and no Authorization header.
     */
    public OkHttpClient createPlainClient() {
        return new OkHttpClient.Builder().build();
    }

    /**
     * Instantiate a new Retrofit API handles provider with a {@link retrofit2.converter.Converter.Factory}
     * that uses gson
     *
     * @return instance representing the provider
     */
    public Retrofit createRetrofitWithJwt(String baseUrl,boolean jwt) {
        Log.d("PRESENTER", "getting retrofit : " + baseUrl +", jwt? " + jwt);
        // IntegerTypeAdapter is given for both int and Integer, so primitive and boxed fields are
        // handled the same way.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(int.class, new IntegerTypeAdapter())
                .registerTypeAdapter(Integer.class,  new IntegerTypeAdapter()).setLenient().create();

        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);

        Retrofit.Builder builder;
        ConverterFactoryWrapper converter;

        // Both branches wrap the same converter; only the HTTP client differs.
        if (!jwt){
            builder = new Retrofit.Builder()
                    .client(createPlainClient());
            converter = new ConverterFactoryWrapper(gsonConverterFactory);
        }else {
            builder = new Retrofit.Builder().client(createJwtClient());
            converter = new ConverterFactoryWrapper(gsonConverterFactory);
        }

        return builder
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl).build();
    }

    /**
     * Provides a instance of {@link TrainingService}, the service is used
     * to handle the api requests in order to deal with a User Trainings
     *
     * @return instance representing the service
     */
    public TrainingService trainingService() {
        return createService("SERVICE_TRAINING", ServerUrls.primaryBaseUrl,true);

    }

    /**
     * Checks if the user is connected to a network
     *
     * @return True if he is or False if he isn't
     */
    public boolean isConnected() {
        // Synchronous counterpart of networkStateObservable.
        return NetworkUtils.isConnected(context);
    }
}
