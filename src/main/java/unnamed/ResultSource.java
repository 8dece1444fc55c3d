package unnamed;

/**
 * Holder for a {@link LocationApi} result.
 */
public interface ResultSource {

    void setResult(LocationApi data);

    LocationApi getResult();

    void clearResult();

}
