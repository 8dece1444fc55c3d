package unnamed;

/**
 * Hidden text of the app (the sign-in API key and password in LoginService). The hidden values are
 * not read here: decode hands its argument back as it is.
 */
public class StringDecoder {

    public static String decode(String hidden) {
        return hidden;
    }
}
