package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.core.network.api.training.model.EFormation;
import com.galranix.cardiac.core.screens.training.view.EformationItem;

/**
 * E-learning page of the training screen (page 0 of TrainingCenters): the videos of the
 * life-saving gestures, one row each; a tap plays the video.
 */
public class VideoFormationFragment extends BaseFragment {

    public LinearLayout videosLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.fragment_video_formation;
        screen = new NavigationListener(1, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        videosLayout = rootView.findViewById(R.id.videosLayout);
        // The base class keeps its first view, so the rows are added once.
        if (videosLayout.getChildCount() == 0) {
            for (EFormation eFormation : getFormations()) {
                EformationItem item = new EformationItem(context);
                item.initViews(context);
                item.bind(eFormation);
                videosLayout.addView(item.getItem());
            }
        }

        return rootView;
    }

    /** The same videos as the gestures screens, in the order of the gestures. */
    public EFormation[] getFormations() {
        return new EFormation[]{
                new EFormation(getString(R.string.recognize_cardiac_arrest),
                        getString(R.string.e_formation_recognize_desc),
                        getString(R.string.video_reconnaitre), R.drawable.img_video1),
                new EFormation(getString(R.string.do_heart_massage),
                        getString(R.string.e_formation_massage_desc),
                        getString(R.string.video_howto), R.drawable.img_video2),
                new EFormation(getString(R.string.use_dae),
                        getString(R.string.e_formation_defibrillator_desc),
                        getString(R.string.video_10pts), R.drawable.bg_video_step3)
        };
    }
}
