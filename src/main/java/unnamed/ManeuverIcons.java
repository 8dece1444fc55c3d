package unnamed;

import com.galranix.cardiac.R;

/**
 * Icon of a Google Directions manoeuvre ("turn-left", "turn-right", "straight"...; none on a
 * first step): an arrow to the left for a left turn, else an arrow ahead - the same choice as
 * AlertMap.getManeuverIcon.
 */
public class ManeuverIcons {

    public static int getIconRes(String maneuver) {
        if ("turn-slight-left".equals(maneuver) || "turn-left".equals(maneuver)) {
            return R.drawable.ic_arrow_back_black_24px;
        }
        return R.drawable.ic_arrow_forward_black_24px;
    }
}
