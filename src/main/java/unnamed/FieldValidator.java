package unnamed;

import android.os.Bundle;

/**
 * Extra check a form field runs on its value (the Bundle it would hand to the form) before the
 * form counts it as valid. Fields with nothing to check ignore it.
 */
public interface FieldValidator {

    boolean validate(Bundle value);
}
