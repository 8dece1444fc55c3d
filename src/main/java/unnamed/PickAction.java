package unnamed;

import io.reactivex.Emitter;

/**
 * What a picker does when a value has been picked; it may emit to the stream of the pick.
 */
public interface PickAction {

    void onPick(Emitter emitter) throws Exception;
}
