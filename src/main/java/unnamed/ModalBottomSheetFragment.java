/*
 * Bottom sheet dialog fragment that shows the frag_dialog_modal layout and dismisses itself once
 * the sheet reaches the hidden state. setupDialog inflates the content and sets it on the dialog.
 * It then reads the layout params of the content's parent to find the sheet's behavior and
 * attaches the hide-watching callback to it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galranix.cardiac.R;

public class ModalBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Kept as a field so this one instance is what setupDialog registers with the sheet's
     * behavior.
     */
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Only reaching STATE_HIDDEN dismisses the dialog; other states and slide offsets are ignored.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }
    };


    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.frag_dialog_modal, null);
        dialog.setContentView(contentView);
        // The cast assumes the content's parent sits in a CoordinatorLayout, as the
        // BottomSheetDialog sheet container does; other layout params would throw
        // ClassCastException.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // The callback is added only when the sheet uses a BottomSheetBehavior; otherwise
        // hiding is never observed.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(bottomSheetCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
