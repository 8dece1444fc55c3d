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
import io.reactivex.Observable;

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
    public ServiceClassResolver serviceClassResolver;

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
        this.serviceClassResolver = appComponent.getServiceClassResolver();
    }

    public AppContainer appComponent;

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
    public Observable observeConnectivity() {
        return qf2.a(context)
                .subscribeOn(so2.b())
                .filter(cu.a(NetworkInfo.State.CONNECTED))
                .observeOn(Schedulers.a());

    }

    /**
     * Instantiate a new http client that logs request and response bodies
     *
     * @return instance representing the client
     */
    public final rv1 createLoggingClient() {
        // Body level logging writes whole request and response bodies to the log. Only
        // googleService goes through this client.
        zq0 httpLoggingInterceptor = new zq0();
        httpLoggingInterceptor.c(zq0.a.BODY);

        rv1.a builder = new rv1.a()
                .a(httpLoggingInterceptor);
        return builder.b();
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
        Class type = serviceClassResolver.resolve(serviceType);
        // A new Retrofit and HTTP client are built on every call; nothing is cached.
        return (T) createRetrofitWithJwt(server, jwt).create(type);
    }

    /**
     * Provides a instance of {@link AedService}, the service is used
     * to handle the api requests in order to deal with a single AED
     *
     * @return instance representing the service
     */
    public AedService aedService() {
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
    public FirstResponderService firstResponderService() {
        return createService("SERVICE_FIRST_RESPONDER_SIGNUP", ServerUrls.primaryBaseUrl, true);
    }

    /**
     * Provides a instance of {@link GoogleService}, the service is used
     * to handle the api requests in order to deal with GoogleAPI
     *
     * @return instance representing the service
     */
    public GoogleService googleService() {
        // Fixed Google host with the logging client and no JWT header.
        Retrofit retrofit = createRetrofit("https://maps.googleapis.com/");
        return retrofit.create(GoogleService.class);
    }

    /**
     * Provides a instance of {@link InterventionService}, the service is used
     * to handle the api requests in order to do something with the interventions
     *
     * @return instance representing the service
     */
    public InterventionService interventionService() {
        // Interventions go to the secondary server; AED, signup and training go to the primary
        // one.
        return createService("SERVICE_INTERVENTION",ServerUrls.secondaryBaseUrl, true);
    }

    /**
     * Create a new http client with a JWT authorization header
     *
     * @return instance representing the client
     */
    public rv1 createJwtClient() {
        Log.d("PRESENTER",  "NetworkManager getJWTHttpClient");
        rv1.a builder = new rv1.a();
        builder.H().add(new tx0() {
            @Override
            public mj2 intercept(a chain) throws IOException {
                nh2 request = chain.request();
                // Writes device information to the log on every request.
                AfprLogger.logWithDeviceInfo(context, "NetworkManager>getJWTHttpClient ", true);
                String jwtToken = preferences.cardiacPreferences.getJwtToken();
                Log.d("TEST-RX", "sending JWT token");
                // A null token fails the request with an IOException before anything is sent. An
                // empty token is not rejected.
                if (jwtToken == null) throw new IOException("JWT_TOKEN_NULL");
                Log.d("TEST-RX", "sending JWT token");
                // The header value is "JWT " plus the token; for example, the token abc gives "JWT
                // abc".
                nh2 newRequest = request.i()
                        .c("Authorization", "JWT " + jwtToken)
                        .e(request.h(), request.a())
                        .a();
                return chain.a(newRequest);

            }
        });

        return builder.b();
    }

    /**
     * Provides a instance of {@link LoginService}, the service is used
     * to handle the api requests in order to do the user login.
     *
     * @return instance representing the service
     */
    public LoginService loginService() {
        // Built without JWT, so login works while no token is stored; a JWT client would fail
        // every request until one is saved.
        return createService("SERVICE_API_LOGIN", ServerUrls.secondaryBaseUrl, false);
    }

    /**
     * No interceptors: no logging and no Authorization header.
     */
    public rv1 createPlainClient() {
        return new rv1.a().b();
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
        Gson gson = new vo0()
                .c(int.class, new IntegerTypeAdapter())
                .c(Integer.class,  new IntegerTypeAdapter()).d().b();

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
    public boolean isNetworkConnected() {
        // Synchronous counterpart of networkStateObservable.
        return NetworkUtils.isConnected(context);
    }
}
