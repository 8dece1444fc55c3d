/*
 * Resolves string screen keys to the classes that implement those screens, through a single switch
 * in the getFragmentClass override of BaseRouter. Keys starting with FRAGMENT_ return screen
 * classes, and the three ACTIVITY_ keys return MainActivity, InterventionDialog and LoadingError.
 * Any key the switch does not list gives null.
 */
package unnamed;

import com.galranix.cardiac.core.screens.about.view.AboutWeb;
import com.galranix.cardiac.core.screens.aed.add.view.AedAdd;
import com.galranix.cardiac.core.screens.aed.add.view.AedExtra;
import com.galranix.cardiac.core.screens.aed.add.view.PinPlacerScreen;
import com.galranix.cardiac.core.screens.aed.add.view.widget.cards.address.AedAddress;
import com.galranix.cardiac.core.screens.aed.detail.view.AedDetailFrag;
import com.galranix.cardiac.core.screens.aed.edit.view.AedEdit;
import com.galranix.cardiac.core.screens.aed.report.view.ReportView;
import com.galranix.cardiac.core.screens.dialogs.LoadingError;
import com.galranix.cardiac.core.screens.faq.view.Faq;
import com.galranix.cardiac.core.screens.firstresponder.info.view.FirstResponderInfo;
import com.galranix.cardiac.core.screens.firstresponder.intervention.engagement_dialog.view.InterventionDialog;
import com.galranix.cardiac.core.screens.firstresponder.intervention.map.view.AlertMap;
import com.galranix.cardiac.core.screens.firstresponder.signup.cgu.view.Cgu;
import com.galranix.cardiac.core.screens.firstresponder.signup.code.view.CodeValidation;
import com.galranix.cardiac.core.screens.firstresponder.signup.personal_info.view.PersonalInfoForm;
import com.galranix.cardiac.core.screens.firstresponder.signup.phone.view.PhoneNumber;
import com.galranix.cardiac.core.screens.firstresponder.signup.profile.view.MyProfile;
import com.galranix.cardiac.core.screens.firstresponder.signup.skills.view.PersonalSkills;
import com.galranix.cardiac.core.screens.firstresponder.signup.test_device.view.TestDevice;
import com.galranix.cardiac.core.screens.firstresponder.signup.training_state.view.TrainingState;
import com.galranix.cardiac.core.screens.gestures.view.CallMain;
import com.galranix.cardiac.core.screens.gestures.view.Defibrillate;
import com.galranix.cardiac.core.screens.gestures.view.Gestures;
import com.galranix.cardiac.core.screens.gestures.view.Massage;
import com.galranix.cardiac.core.screens.gestures.view.Wait;
import com.galranix.cardiac.core.screens.gestures.view.hands_position.view.HandsPosition;
import com.galranix.cardiac.core.screens.route.view.RouteMap;
import com.galranix.cardiac.core.screens.search.view.Search;
import com.galranix.cardiac.core.screens.training.view.TrainingCenterItemScreen;
import com.galranix.cardiac.core.screens.training.view.TrainingCenters;
import com.galranix.cardiac.core.screens.tunnel_init.view.Tunnel2;
import com.galranix.cardiac.core.screens.tunnel_init.view.Tunnel3;
import com.galranix.cardiac.core.screens.tunnel_init.view.Tunnel4;
import com.galranix.cardiac.core.screens.tunnel_init.view.Tunnel5Main;
import com.galranix.cardiac.core.screens.tunnel_init.view.pages.AvailableFormations;
import com.galranix.cardiac.core.screens.tunnel_init.view.pages.GesturesFormation;
import com.galranix.cardiac.core.screens.tunnel_init.view.pages.SaveLives;
import com.galranix.cardiac.core.screens.urgence.call.view.UrgenceCall;
import com.galranix.cardiac.core.screens.urgence.list.view.UrgenceList;
import com.galranix.cardiac.core.screens.urgence.main.UrgenceMain;
import com.galranix.cardiac.core.screens.web.view.Web;
import com.galranix.cardiac.main.view.MainActivity;

/**
 * Overrides only getFragmentClass. Unimported names such as PagerFragment, AedAddThanks,
 * ModalBottomSheetFragment, TunnelPager and Tunnel1 resolve from this same package.
 */
public class ScreenRouter extends BaseRouter {

	// Maps a screen key to its fragment or activity class, or null if unknown
	@Override public Class getFragmentClass( String key ) {
		// A switch on a String compares with hashCode and then equals, so a null key throws
		// NullPointerException instead of reaching default. Matching is exact and case-sensitive,
		// so "fragment_web" returns null. Every case returns at once, so there is no fall-through.
		// Duplicate labels do not compile, so the order of cases does not change any result.
		switch ( key ) {
			case "FRAGMENT_PAGER":
				return PagerFragment.class;
			case "FRAGMENT_GESTURES_CALL":
				return CallMain.class;
			case "FRAGMENT_GESTURES_WAIT":
				return Wait.class;
			case "FRAGMENT_GESTURES":
				return Gestures.class;
			case "FRAGMENT_GESTURES_DEFIBRILLATE":
				return Defibrillate.class;
			case "FRAGMENT_GESTURES_MASSAGE":
				return Massage.class;
			case "FRAGMENT_GESTURES_HANDS_POSITION":
				return HandsPosition.class;
			// The numbers in the tunnel page keys give 1 to GesturesFormation, 2 to SaveLives and
			// 3 to AvailableFormations, even though the cases are written in reverse order.
			case "FRAGMENT_TUNNEL_INIT_3_AVAILABLE_FORMATIONS":
				return AvailableFormations.class;
			case "FRAGMENT_TUNNEL_INIT_2_SAVE_LIVES":
				return SaveLives.class;
			case "FRAGMENT_TUNNEL_INIT_1_GESTURES_FORMATION":
				return GesturesFormation.class;
			case "FRAGMENT_AED_ADD":
				return AedAdd.class;
			case "FRAGMENT_AED_ADD_ADDRESS":
				return AedAddress.class;
			case "FRAGMENT_AED_ADD_EXTRA":
				return AedExtra.class;
			case "FRAGMENT_AED_ADD_THANKS":
				return AedAddThanks.class;
			case "FRAGMENT_AED_EDIT":
				return AedEdit.class;
			// FRAGMENT_AED_DETAIL and FRAGMENT_AED_DETAIL_NEW are separate keys that return
			// different classes, ModalBottomSheetFragment and AedDetailFrag. A caller gets
			// whichever class matches the key it passes.
			case "FRAGMENT_AED_DETAIL":
				return ModalBottomSheetFragment.class;
			case "FRAGMENT_AED_DETAIL_NEW":
				return AedDetailFrag.class;
			case "FRAGMENT_AED_REPORT":
				return ReportView.class;
			case "FRAGMENT_FIRST_RESPONDER_CODE_VALIDATION":
				return CodeValidation.class;
			case "FRAGMENT_FIRST_RESPONDER_TESTING_DEVICE":
				return TestDevice.class;
			case "FRAGMENT_FIRST_RESPONDER_PROFILE":
				return MyProfile.class;
			case "FRAGMENT_FIRST_RESPONDER_CGU":
				return Cgu.class;
			case "FRAGMENT_FIRST_RESPONDER_MAP_INTERVENTION":
				return AlertMap.class;
			case "FRAGMENT_FIRST_RESPONDER_INFO":
				return FirstResponderInfo.class;
			case "FRAGMENT_FIRST_RESPONDER_PERSONAL_INFO":
				return PersonalInfoForm.class;
			case "FRAGMENT_FIRST_RESPONDER_TRAINING_STATE":
				return TrainingState.class;
			case "FRAGMENT_FIRST_RESPONDER_PHONE_NUMBER":
				return PhoneNumber.class;
			case "FRAGMENT_FIRST_RESPONDER_PERSONAL_SKILLS":
				return PersonalSkills.class;
			case "FRAGMENT_WEB":
				return Web.class;
			case "FRAGMENT_TRAINING_ITEM":
				return TrainingCenterItemScreen.class;
			case "FRAGMENT_TRAINING":
				return TrainingCenters.class;
			case "FRAGMENT_CALL_URGENCE":
				return UrgenceCall.class;
			case "FRAGMENT_URGENCE_MAIN":
				return UrgenceMain.class;
			case "FRAGMENT_URGENCE_LIST":
				return UrgenceList.class;
			case "FRAGMENT_ROUTE_MAP":
				return RouteMap.class;
			// FRAGMENT_TUNNEL_INIT_2 through _5 give the Tunnel2, Tunnel3, Tunnel4 and Tunnel5Main
			// screens. FRAGMENT_TUNNEL_INIT_1 and FRAGMENT_TUNNEL_INIT_PAGER follow them further
			// down. These keys differ from the _1_GESTURES_FORMATION style keys above only by
			// their suffix, so a key must be spelled out in full to be matched.
			case "FRAGMENT_TUNNEL_INIT_2":
				return Tunnel2.class;
			case "FRAGMENT_TUNNEL_INIT_3":
				return Tunnel3.class;
			case "FRAGMENT_TUNNEL_INIT_4":
				return Tunnel4.class;
			case "FRAGMENT_TUNNEL_INIT_5":
				return Tunnel5Main.class;
			case "FRAGMENT_TUNNEL_INIT_PAGER":
				return TunnelPager.class;
			case "FRAGMENT_TUNNEL_INIT_1":
				return Tunnel1.class;
			case "FRAGMENT_PIN_PLACER":
				return PinPlacerScreen.class;
			case "FRAGMENT_SEARCH":
				return Search.class;
			case "FRAGMENT_ABOUT":
				return AboutWeb.class;
			case "FRAGMENT_FAQ":
				return Faq.class;
			// The return type is a raw Class, so activities and fragments come back through the
			// same method. Nothing in the returned type tells the caller which kind of class it
			// got.
			case "ACTIVITY_MAIN":
				return MainActivity.class;
			case "ACTIVITY_FIRST_RESPONDER_INTERVENTION_DIALOG":
				return InterventionDialog.class;
			case "ACTIVITY_DIALOG_LOADING_ERROR":
				return LoadingError.class;
			// Unknown keys, including the empty string, end here and give null. A new screen needs
			// its own case here, or lookups of its key also give null.
			default:
				return null;
		}
	}

}
