/*
 * Builds the three card blocks of the sheet menu (AED, first responder, information) and holds
 * their click handlers. Every block gets four actions, padded with blank ones. The system language
 * and, for the first-responder block, the sign-up state choose which actions appear. A handler
 * either opens a web page at once through FragmentUtils, or hands an action to the menu's close
 * listener so it runs after the sheet collapses. The blocks are read only when built, so later
 * changes to language or sign-up state do not alter an existing block.
 */
package com.galranix.cardiac.main.view.widgets.bottom_sheet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galranix.cardiac.R;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.card_action_block.CardMenuAction;
import com.galranix.cardiac.main.view.widgets.bottom_sheet.menu.card_action_block.CardMenuBlock;

import java.util.Locale;

import unnamed.AppContainer;
import unnamed.FragmentUtils;
import unnamed.MapController;
import unnamed.UrlUtils;

public class BottomSheetMenuBlocks extends BottomSheetNavigator {

    /**
     * Opens the same faq.html asset as the first-responder FAQ. The only difference is the
     * EXTRA_HOOK value in the arguments, "AED_HOOK" here. The page opens at once and the sheet
     * state is not changed.
     */
    private void onAedFaqClick(View v) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("EXTRA_HOOK", "AED_HOOK");
        String sourcePath = UrlUtils.getAssetUrl(context, "faq.html");
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_faq),
                2,
                fragmentArgs);
    }

    /**
     * Opens the AED statistics asset page under the graph title, with null arguments.
     */
    private void onAedStatsClick(View v) {
        String sourcePath = UrlUtils.getAssetUrl(context, "stat_aed.html");
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_graph),
                4,
                null);
    }

    /**
     * Goes through openFragment, so the about screen is shown only once the sheet reports
     * collapsed.
     */
    private void onAboutFrClick(View v) {
        openFragment("FRAGMENT_ABOUT");
    }

    /**
     * Opens avertissements.html at once under the disclaimer title. This one is bound in the
     * French information block.
     */
    private void onDisclaimerFrClick(View v) {
        String sourcePath = UrlUtils.getAssetUrl(context, "avertissements.html");
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_disclaimer),
                0,
                null);
    }

    /**
     * Only the French information block carries this training action. Like the about screen, it is
     * deferred until the sheet collapses.
     */
    private void onTrainingClick(View v) {
        openFragment("FRAGMENT_TRAINING");
    }

    /**
     * Bound in the non-French information block and does the same work as onAboutFrClick.
     */
    private void onAboutClick(View v) {
        openFragment("FRAGMENT_ABOUT");
    }

    /**
     * Bound in the non-French information block and identical in effect to onDisclaimerFrClick.
     */
    private void onDisclaimerClick(View v) {
        String sourcePath = UrlUtils.getAssetUrl(context, "avertissements.html");
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_disclaimer),
                0,
                null);
    }

    /**
     * Bound in the signed-up French first-responder block. It passes "FIRST_RESPONDER_HOOK" as
     * EXTRA_HOOK for the shared faq.html page.
     */
    private void onResponderFaqClick(View v) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("EXTRA_HOOK", "FIRST_RESPONDER_HOOK");
        String sourcePath = UrlUtils.getAssetUrl(context, "faq.html");
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_faq),
                2,
                fragmentArgs);
    }

    /**
     * Opens the responder statistics asset page under the graph title, with null arguments.
     */
    private void onResponderStatsClick(View v) {
        String sourcePath = UrlUtils.getAssetUrl(context, "stat_responder.html");
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_graph),
                5,
                null);
    }

    /**
     * userToken is the capture URL captured when the block was built, not read at click time.
     * UrlUtils.getUrl derives the page address from it, and the page opens at once.
     */
    private void onSponsorshipClick(String userToken, View v) {
        String sourcePath = UrlUtils.getUrl(userToken);
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_sponsorship),
                5,
                null);
    }

    /**
     * The Alt handlers are bound in the other first-responder branch and do the same work as their
     * non-Alt versions.
     */
    private void onResponderFaqAltClick(View v) {
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putString("EXTRA_HOOK", "FIRST_RESPONDER_HOOK");
        String sourcePath = UrlUtils.getAssetUrl(context, "faq.html");
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_faq),
                2,
                fragmentArgs);
    }

    /**
     * Same page, title and arguments as onResponderStatsClick.
     */
    private void onResponderStatsAltClick(View v) {
        String sourcePath = UrlUtils.getAssetUrl(context, "stat_responder.html");
        FragmentUtils.openWebPage(session.getNavigator(),
                sourcePath,
                context.getString(R.string.menu_block_graph),
                5,
                null);
    }

    /**
     * All state lives in BottomSheetNavigator and BasePresenter. The menu is kept so that handlers
     * can set its close listener.
     */
    public BottomSheetMenuBlocks(
            AppContainer session,
            Context context,
            BottomSheetMenu menu,
            MapController mapController
    ) {
        super(session, context, menu, mapController);
    }

    /**
     * Runs as the close listener. After the collapse it resets navigation to search, then calls
     * setCloseListener(null). That clears the action so it won't repeat on the next collapse, and
     * it also collapses the sheet and resets the toggle again.
     */
    private void refreshAndCloseMenu() {
        session.getNavigator().resetToSearch();
        this.menu.setCloseListener(null);
    }

    private void onSearchClick(View v) {
        // Nothing happens at once. Storing the listener collapses the sheet, and the collapse
        // callback then runs refreshAndCloseMenu.
        this.menu.setCloseListener(this::refreshAndCloseMenu);
    }

    private void onAddAedClick(View v) {
        // Changes the map mode right away and leaves the sheet state as it is.
        mapController.showMode(1, true);
    }

    /**
     * Example: if the user is signed up and the language is "fr", the block holds FAQ, statistics,
     * sponsorship and one blank slot. In every other case it holds the Alt FAQ and statistics plus
     * two blank slots.
     */
    public LinearLayout createFirstResponderBlock() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        // Every block uses the same weight of 0.25, with full width and content height.
        params.weight = 0.25f;

        // getLanguage returns only the lowercase language code, so "fr" matches a French locale
        // whatever its country.
        String syst_lang = Locale.getDefault().getLanguage();
        CardMenuBlock firstResponderMenu;

        // Both conditions must hold. A signed-up user on a non-French system gets the Alt branch.
        if (session.getAppState().account.isSignedUp() && "fr".equals(syst_lang)) {

            // Get responder capture url
            String captureUrl = FragmentUtils.getResponderCaptureUrl(context);

            // The closing blank action (empty label, icon 0) fills the last slot so the block
            // still has four actions.
            firstResponderMenu = new CardMenuBlock(context)
                    .setTitle(context.getString(R.string.menu_first_responder_block_title).toUpperCase())
                    .setColor(R.color.orange_menu_first_responder)
                    // Create actions
                    .setActions(
                            // 1st-responder FAQ
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_faq)
                                    .setLabel(context.getString(R.string.menu_block_faq))
                                    .onClick(this::onResponderFaqClick),
                            // 1st-responder impact statistics
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_stats)
                                    .setLabel(context.getString(R.string.menu_block_graph))
                                    .onClick(this::onResponderStatsClick),
                            // 1st-responder sponsorship link
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_sponsorship)
                                    .setLabel(context.getString(R.string.menu_block_sponsorship))
                                    .onClick(view -> onSponsorshipClick(captureUrl, view)),
                            new CardMenuAction(context)
                                    .setLabel("")
                                    .setIcon(0)
                    );
        }
        else {

            // Reached when the user is not signed up or the language is not French. The
            // sponsorship slot becomes a second blank.
            firstResponderMenu = new CardMenuBlock(context)
                    .setTitle(context.getString(R.string.menu_first_responder_block_title).toUpperCase())
                    .setColor(R.color.orange_menu_first_responder)
                    // Create actions
                    .setActions(
                            // 1st-responder FAQ
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_faq)
                                    .setLabel(context.getString(R.string.menu_block_faq))
                                    .onClick(this::onResponderFaqAltClick),
                            // 1st-responder impact statistics
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_stats)
                                    .setLabel(context.getString(R.string.menu_block_graph))
                                    .onClick(this::onResponderStatsAltClick),
                            new CardMenuAction(context)
                                    .setLabel("")
                                    .setIcon(0),
                            new CardMenuAction(context)
                                    .setLabel("")
                                    .setIcon(0)
                    );
        }
        // The layout params are applied before build, which returns the LinearLayout that
        // FormView.addField receives.
        return firstResponderMenu.withLayoutParams(params).build();
    }

    public LinearLayout createAedBlock() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        // Same weight and sizing as the other two blocks.
        params.weight = 0.25f;

        // The AED block has the same four actions in every locale. Search defers through the close
        // listener, add switches the map mode, and FAQ and statistics open web pages.
        return new CardMenuBlock(context)
                .setColor(R.color.vert)
                .setTitle(context.getString(R.string.menu_aed_block_title).toUpperCase())
                // Create actions
                .setActions(
                // AED search
                new CardMenuAction(context)
                    .setIcon(R.drawable.ic_bt_menu_inside_search)
                    .setLabel(context.getString(R.string.menu_block_search))
                    .onClick(this::onSearchClick),
                // AED adding
                new CardMenuAction(context)
                    .setIcon(R.drawable.ic_bt_menu_inside_add)
                    .setLabel(context.getString(R.string.menu_block_add))
                    .onClick(this::onAddAedClick),
                // AED FAQ
                new CardMenuAction(context)
                    .setIcon(R.drawable.ic_bt_menu_inside_faq)
                    .setLabel(context.getString(R.string.menu_block_faq))
                    .onClick(this::onAedFaqClick),
                // AED impact statistics
                new CardMenuAction(context)
                    .setIcon(R.drawable.ic_bt_menu_inside_stats)
                    .setLabel(context.getString(R.string.menu_block_graph))
                    .onClick(this::onAedStatsClick)
                ).withLayoutParams(params).build();
    }

    public LinearLayout createInformationBlock() {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        params.weight = 0.25f;
        CardMenuBlock informationActions;

        // Read at build time only. A language change affects the block only if it is built again.
        String syst_lang = Locale.getDefault().getLanguage();

        // French adds the CPR training action in the third slot. Any other language pads that slot
        // with a blank.
        if("fr".equals(syst_lang)) {
            informationActions = new CardMenuBlock(context)
                    .setTitle(context.getString(R.string.menu_informations_block_title).toUpperCase())
                    .setColor(R.color.grey_menu_about)
                    .setActions(
                            // "About" page
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_info)
                                    .setLabel(context.getString(R.string.menu_block_about))
                                    .onClick(this::onAboutFrClick),
                            // Basic disclaimers page
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_warning)
                                    .setLabel(context.getString(R.string.menu_block_disclaimer))
                                    .onClick(this::onDisclaimerFrClick),
                            // CPR training link
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_cpr_training_2)
                                    .setLabel(context.getString(R.string.menu_block_training))
                                    .onClick(this::onTrainingClick),
                            // Empty space
                            new CardMenuAction(context)
                                    .setLabel("")
                                    .setIcon(0)
                    );
        }
        else {
            // Non-French branch: about and disclaimer, then two blank slots to keep four actions.
            informationActions = new CardMenuBlock(context)
                    .setTitle(context.getString(R.string.menu_informations_block_title).toUpperCase())
                    .setColor(R.color.grey_menu_about)
                    .setActions(
                            // "About" page
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_info)
                                    .setLabel(context.getString(R.string.menu_block_about))
                                    .onClick(this::onAboutClick),
                            // Basic disclaimers page
                            new CardMenuAction(context)
                                    .setIcon(R.drawable.ic_bt_menu_inside_warning)
                                    .setLabel(context.getString(R.string.menu_block_disclaimer))
                                    .onClick(this::onDisclaimerClick),
                            // Empty space
                            new CardMenuAction(context)
                                    .setLabel("")
                                    .setIcon(0),
                            // Empty space
                            new CardMenuAction(context)
                                    .setLabel("")
                                    .setIcon(0)
                    );
        }
        // Returned in the same way as the other blocks, after the shared layout params are
        // applied.
        return informationActions.withLayoutParams(params).build();
    }
}
