package unnamed;

/**
 * A sign-in request of the network layer: NetworkManager.getSignInEvents() emits one when a
 * JWT-protected request finds no token stored, and MainActivity then signs in.
 */
public class SignInResult {
}
