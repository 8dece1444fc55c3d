package unnamed;

import com.galranix.cardiac.core.network.api.aed.AedService;
import com.galranix.cardiac.core.network.api.firstresponder.intervention.InterventionService;
import com.galranix.cardiac.core.network.api.firstresponder.signup.FirstResponderService;
import com.galranix.cardiac.core.network.api.login.model.LoginService;
import com.galranix.cardiac.core.network.api.training.TrainingService;
import com.galranix.cardiac.core.network.locator.LocatorService;

/**
 * The app's FragmentFactory: screen keys go to ScreenRouter, SERVICE_* keys to the services below
 * (the background locator and the Retrofit interfaces NetworkManager.createService builds).
 */
public class FragmentFactoryImpl<T> implements FragmentFactory {
    public BaseRouter router;

    public FragmentFactoryImpl() {
        this.router = new ScreenRouter();
    }

    /**
     * Screens are built with their public no-argument constructor, as the system rebuilds them.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T create(String key) {
        Class type = router.getFragmentClass(key);
        if (type == null) {
            return null;
        }
        try {
            return (T) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the screen " + key, e);
        }
    }

    @Override
    public Class resolveClass(String key) {
        switch (key) {
            case "SERVICE_BACKGROUND_LOCATOR":
                return LocatorService.class;
            case "SERVICE_AED":
                return AedService.class;
            case "SERVICE_FIRST_RESPONDER_SIGNUP":
                return FirstResponderService.class;
            case "SERVICE_INTERVENTION":
                return InterventionService.class;
            case "SERVICE_API_LOGIN":
                return LoginService.class;
            case "SERVICE_TRAINING":
                return TrainingService.class;
            default:
                return router.getFragmentClass(key);
        }
    }
}
