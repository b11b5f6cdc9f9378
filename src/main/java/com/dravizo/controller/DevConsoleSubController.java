/*
 * Runs an on-screen developer console that collects app log entries and shows them alongside
 * settings switches and a list of session objects. startDevConsole installs a static log receiver
 * that appends each entry to the shared LOGS_LIST under its own lock, then builds the UI once, on
 * the first call. The console pager has three pages: options, a logs list filtered by category
 * through a header spinner, and a list of current user, session, school and device values. A
 * refresh copies LOGS_LIST under the lock and refills both lists on the UI thread.
 * shutDownDevConsole, reached by a long press on the open button or from kill once the UI exists,
 * removes the receiver, empties the list and hides the views.
 */
package com.dravizo.controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravizo.OLLAppConstants;
import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnCheckListener;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnLongClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.OnOffOptionView;
import com.dravizo.androidutils.view.uicomponents.listview.OLLArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay.SLEDParams;
import com.dravizo.androidutils.view.uicomponents.listview.SimpleListElementDisplay.SimpleListElementViewHolder;
import com.dravizo.androidutils.view.uicomponents.tabview.OLLViewPagerWrapper;
import com.dravizo.controller.mainactivity.MainActivity;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.logs.OLLLogsManager;
import com.dravizo.logs.OLLLogsManager.LogCategory;
import com.dravizo.logs.OLLLogsManager.LogEntry;
import com.dravizo.logs.OLLLogsManager.OLLLogsReceiver;
import com.dravizo.model.OLLModel;
import com.dravizo.studentlifemobileapi.resource.AbstractResource;
import com.dravizo.studentlifemobileapi.resource.School;
import com.dravizo.utils.CallbackNN;
import com.dravizo.utils.tuple.Tuple2;
import com.dravizo.utils.tuple.Tuple2NN;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.attendance.RatingSubPage;
import com.dravizo.view.page.campusguide.CampusGuidePage;
import com.dravizo.view.page.rcview.RCViewPage;
import com.dravizo.view.uicomponents.OLLListElementDisplay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds its views lazily from the pages container, so no console view is touched until
 * startDevConsole runs.
 */
public class DevConsoleSubController extends AbstractSubController {

    /**
     * Static and shared with the log receiver installed in startDevConsole, so it keeps entries
     * across instances; every read and write synchronizes on the list itself, and readers copy it
     * before use rather than iterate it in place.
     */
    private static final List<LogEntry> LOGS_LIST = new ArrayList<LogEntry>();
    /**
     * Written here by the future posts options switch; being static, it keeps its value for the
     * life of the process.
     */
    public static boolean SHOW_FUTURE_POSTS_OPTIONS = false;

    /**
     * Used only inside the logs adapter's row builder to turn a LogEntry's millisecond time into
     * the title, in the pattern year_month_day_hour:minute:second.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss");

    /**
     * Together with viewPager this is the part of the console the open button shows and hides; its
     * visibility decides whether a tap opens or closes.
     */
    private @Nullable View headerButtonsContainer;

    /**
     * Holds the three inflated pages: index 0 options, 1 logs list, 2 session objects list.
     */
    private @Nullable OLLViewPagerWrapper viewPager;

    /**
     * Stays null until initUIIfNotInitialized has run, and serves as the marker for that: init
     * skips its body when it is set, and kill only shuts down when it is set.
     */
    private @Nullable View devButtonsContainer = null;

    /**
     * Gets its adapter only in refreshLogsListViewRun, so this page stays empty until the first
     * refresh.
     */
    private @Nullable ListView jsonObjsListView;

    public DevConsoleSubController(OLLController controller, OLLModel model) {
        super(controller, model);
    }

    /**
     * The dialog work runs only when the permissions manager runs the Runnable, so nothing happens
     * here if it never does.
     */
    private void actionOverwriteWLConfig() {
        controller.getMainActivity().getPermissionsManager().runActionWithPermission(
                2,
                true,
                new Runnable() {

                    @Override
                    public void run() {
                        actionOverwriteWLConfigRun();
                    }
                });
    }

    /**
     * Ensures the overwrite folder exists, then offers one choice to clear the overwrite and one
     * per file found in it. Each choice stores the setting, logs out and ends the process with
     * System.exit(0), so the app does not keep running with the old setting. Any exception is only
     * printed, which skips the logout and exit.
     */
    private void actionOverwriteWLConfigRun() {
        OLLAppConstants.attemptCreateWLOverwriteFolderIfNotExisting();
        List<File> availableWLOverwrites = OLLAppConstants.getAvailableWLOverwrites();

        AndroidUtils.OLLMultiChoiceDialogParams params = new AndroidUtils.OLLMultiChoiceDialogParams(controller.getMainActivity(), 0);

        params.addChoice(OLLAAppAction.UNDEFINED).setName("APK BIN").setRunnable(new Runnable() {

            @Override
            public void run() {
                try {
                    // Null clears the overwrite, in contrast to the per-file choices below, which
                    // store an absolute path.
                    OLLAppConstants.setWLOverwrite(null);
                    controller.getMainActivity().actionLogout();
                    System.exit(0);
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });


        // One choice per file, in the order the list returns them, each closing over its own File.
        for (final File f : availableWLOverwrites) {

            params.addChoice(OLLAAppAction.UNDEFINED).setName(f.getName()).setRunnable(new Runnable() {

                @Override
                public void run() {
                    try {
                        OLLAppConstants.setWLOverwrite(f.getAbsolutePath());
                        controller.getMainActivity().actionLogout();
                        System.exit(0);
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        AndroidUtils.showMultiChoiceDialog(params);
    }

    /**
     * The spinner displays each entry through toString, which is overridden to return the label. A
     * null category becomes "No filter", so the spinner can hold a clear-filter row next to the
     * real categories.
     */
    private @NonNull
    Tuple2<String, LogCategory> createSpinnerAdapterEntry(LogCategory logCategory) {
        String text = logCategory == null ? "No filter" : logCategory.name();
        return new Tuple2<String, LogCategory>(text, logCategory) {

            @Override
            public String toString() {
                return get1();
            }
        };
    }

    /**
     * Produces the full text shown in the tap dialog and in the shared text for the objects page.
     * Resources become JSON built with argument 1, and pairs give their second value's toString.
     * Anything else, including a resource whose JSON build throws, falls through to "???".
     */
    private static String getItemFullString(@Nullable Object item) {
        if (item instanceof AbstractResource) {
            try {
                return ((AbstractResource) item).toJSONString(1);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else if (item instanceof Tuple2NN) {
            // The pairs built in refreshLogsListViewRun all have a String key and a non-null
            // value, which is what this unchecked cast relies on.
            return ((Tuple2NN<String, Object>) item).get2().toString();
        }
        return "???";
    }

    /**
     * Null means every category is shown; otherwise a log entry is kept only if its category is
     * this exact enum value.
     */
    private @Nullable LogCategory currentlySelectedLogCategoryFilter = null;
    /**
     * Created in initUIIfNotInitialized and dereferenced without a check in
     * refreshLogsListViewRun, so a refresh must not run before init.
     */
    private @Nullable OLLArrayAdapter<LogEntry> logsListAdapter;

    /**
     * Builds all console views and listeners at most once per instance, keyed on
     * devButtonsContainer being null.
     */
    private void initUIIfNotInitialized() {

        if (devButtonsContainer == null) {
            // The console views are looked up under the pages container, so it must already hold
            // the console layout.
            View devConsoleContainer = controller.getMainView().getPagesContainer().findViewById(R.id.component_dev_console_container);
            headerButtonsContainer = devConsoleContainer.findViewById(R.id.dev_console_header_buttons_container);


            this.viewPager = (OLLViewPagerWrapper) devConsoleContainer.findViewById(R.id.component_dev_console_pager);

            viewPager.setOnPageChangeListener(null);

            viewPager.setTabsColors(Color.BLACK, Color.GRAY);


            View refreshButton = devConsoleContainer.findViewById(R.id.dev_console_header_refresh_button);
            refreshButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    // refreshLogsListView only posts the work to the UI thread, and that work
                    // takes the same lock itself while copying.
                    synchronized (LOGS_LIST) {
                        refreshLogsListView();
                    }
                }
            });
            // Empties the shared log list before redrawing. Returning true consumes the long press
            // so the plain click refresh does not also fire.
            refreshButton.setOnLongClickListener(new OLLAOnLongClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public boolean onLongClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    synchronized (LOGS_LIST) {
                        LOGS_LIST.clear();
                        refreshLogsListView();
                        return true;
                    }
                }
            });


            // Page indexes are tied to the pager layout: 0 is this options page, 1 the logs
            // ListView, 2 the objects ListView.
            View optionsPage = viewPager.getInflatedPageView(0);
            OnOffOptionView startOnLaunchSwitch = (OnOffOptionView) optionsPage.findViewById(R.id.dev_console_start_console_on_app_launch);
            startOnLaunchSwitch.setText("Start console on app launch");
            // Each switch below starts from the stored setting and writes the new state back to
            // the settings manager on every change.
            startOnLaunchSwitch.setChecked(controller.getSettingsManager().isStartDevConsoleOnAppLaunch());
            startOnLaunchSwitch.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.UNDEFINED) {

                @Override
                protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
                    controller.getSettingsManager().setStartDevConsoleOnAppLaunch(isChecked);
                }
            });

            OnOffOptionView disableMockLocationsCheckSwitch = (OnOffOptionView) optionsPage.findViewById(R.id.dev_console_disable_mock_locations_check_switch);
            disableMockLocationsCheckSwitch.setText("Disable mock locations check");
            disableMockLocationsCheckSwitch.setChecked(controller.getSettingsManager().isDisableMockLocationsCheck());
            disableMockLocationsCheckSwitch.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.UNDEFINED) {

                @Override
                protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
                    controller.getSettingsManager().setDisableMockLocationsCheck(isChecked);
                }
            });

            OnOffOptionView keepCookiesCheckSwitch = (OnOffOptionView) optionsPage.findViewById(R.id.dev_console_keep_cookies_check_switch);
            keepCookiesCheckSwitch.setText("Keep cookies");
            keepCookiesCheckSwitch.setChecked(controller.getSettingsManager().isKeepCookies());
            keepCookiesCheckSwitch.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.UNDEFINED) {

                @Override
                protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
                    controller.getSettingsManager().setKeepCookies(isChecked);
                }
            });



            final OnOffOptionView integrationDevEnvCheckSwitch = (OnOffOptionView) optionsPage.findViewById(R.id.dev_console_integration_dev_env_switch);
            integrationDevEnvCheckSwitch.setText("Integration dev env");
            integrationDevEnvCheckSwitch.setChecked(controller.getSettingsManager().isIntegrationDevEnvForDevUser());
            integrationDevEnvCheckSwitch.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.UNDEFINED) {

                @Override
                protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
                    controller.getSettingsManager().setIntegrationDevEnvForDevUser(integrationDevEnvCheckSwitch.isChecked());
                }
            });

            final OnOffOptionView showFuturePostsOptionsCheckSwitch = (OnOffOptionView) optionsPage.findViewById(R.id.dev_console_show_future_posts_options_switch);
            showFuturePostsOptionsCheckSwitch.setText("Future posts options");
            // Unlike the switches above, this one gets no starting state; a change writes the
            // static flag at the top of the class.
            showFuturePostsOptionsCheckSwitch.setOnCheckedChangeListener(new OLLAOnCheckListener(OLLAAppAction.UNDEFINED) {

                @Override
                protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, OLLAUIActionListenerCallback callback) {
                    SHOW_FUTURE_POSTS_OPTIONS = showFuturePostsOptionsCheckSwitch.isChecked();
                }
            });



            final TextView subPaneMinWidthTextView = (TextView) optionsPage.findViewById(R.id.dev_console_sub_pane_min_width);
            // Shows the container's current threshold; the dialog below applies a new value
            // immediately and refreshes this text to match.
            subPaneMinWidthTextView.setText("Sub pane px threshold: " + controller.getMainView().getPagesContainer().getMinSubPaneWidth());
            subPaneMinWidthTextView.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    AndroidUtils.showNumberInputDialog(controller.getMainActivity(), "Threshold in pixels", new CallbackNN<Integer>() {

                        @Override
                        public void result(@NonNull Integer r) {
                            controller.getMainView().getPagesContainer().setMinSubPaneWidth(r);
                            subPaneMinWidthTextView.setText("Sub pane px threshold: " + r);
                        }
                    });
                }
            });



            final TextView checkinRatingDelayButton = (TextView) optionsPage.findViewById(R.id.dev_console_checkin_rating_delay);
            checkinRatingDelayButton.setText("Checkin rating delay: " + RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS);
            checkinRatingDelayButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    AndroidUtils.showNumberInputDialog(controller.getMainActivity(), "Delay in seconds", new CallbackNN<Integer>() {

                        @Override
                        public void result(@NonNull Integer r) {
                            // A static field on RatingSubPage, so the new delay holds for the rest
                            // of the process and the label reads the field back after setting it.
                            RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS = r;
                            checkinRatingDelayButton.setText("Checkin rating delay: " + RatingSubPage.CHECKIN_TIME_TO_RATE_SECONDS);
                        }
                    });
                }
            });


            TextView openRecommendedContentViewTextView = (TextView) optionsPage.findViewById(R.id.dev_console_open_rc_view);
            openRecommendedContentViewTextView.setText("Open recommended content view");
            openRecommendedContentViewTextView.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    // Each tap opens a fresh RCViewPage on top of the current pages.
                    controller.getMainView().getPagesContainer().openPage(new RCViewPage(controller.getMainView()));
                }
            });


            TextView forceCloseTopPageTextView = (TextView) optionsPage.findViewById(R.id.dev_console_force_close_top_page);
            forceCloseTopPageTextView.setText("Force close top page");
            forceCloseTopPageTextView.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    // There may be no page open, so a null top page is skipped.
                    AbstractPage topPage = controller.getMainView().getPagesContainer().getTopPage();
                    if (topPage != null) {
                        topPage.closeSubPage();
                    }
                }
            });


            TextView clearAppDataToWLButton = (TextView) optionsPage.findViewById(R.id.dev_console_clear_app_data_to_wl_button);
            clearAppDataToWLButton.setText("Clear app data to WL");
            clearAppDataToWLButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    // The school is read before logging out, and without one nothing is done.
                    School school = controller.getModel().getSchoolInfo().getSchool();
                    if (school == null) {
                        return;
                    }

                    MainActivity mainActivity = controller.getMainActivity();

                    mainActivity.actionLogout();

                    // This local name shadows the field. After logout, the controller the activity
                    // now returns is used, and the steps stop if the activity has none.
                    OLLController controller = mainActivity.getController();
                    if (controller == null) {
                        return;
                    }

                    controller.actionChangeUsedSchoolId(school.id);
                    MainView mainView = controller.getMainView();
                    mainView.openPage(new CampusGuidePage(mainView));
                }
            });


            TextView overwriteWLTextView = (TextView) optionsPage.findViewById(R.id.dev_console_overwrite_wl_config_button);
            overwriteWLTextView.setText("Overwrite WL config");
            overwriteWLTextView.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    actionOverwriteWLConfig();
                }
            });


            // The spinner header is added before setAdapter, the order ListView required on older
            // Android versions.
            final ListView logsListView = (ListView) viewPager.getInflatedPageView(1);
            Spinner logsFilterSpinner = new Spinner(controller.getMainActivity());

            // Row 0 is the null "No filter" entry, followed by every LogCategory in declaration
            // order, so choosing position 0 clears the filter.
            List<Tuple2<String, LogCategory>> logCategoriesList = new ArrayList<Tuple2<String, LogCategory>>();
            logCategoriesList.add(createSpinnerAdapterEntry(null));//no filter
            for (LogCategory lc : LogCategory.values()) {
                logCategoriesList.add(createSpinnerAdapterEntry(lc));
            }

            final OLLArrayAdapter<Tuple2<String, LogCategory>> logsFilterSpinnerAdapter = new OLLArrayAdapter<Tuple2<String, LogCategory>>(controller.getMainActivity(), android.R.layout.simple_list_item_1, logCategoriesList);
            logsFilterSpinner.setAdapter(logsFilterSpinnerAdapter);


            logsFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Tuple2<String, LogCategory> item = logsFilterSpinnerAdapter.getItem(position);
                    assert (item != null);
                    // Stores the chosen category, then redraws so the list shows only matching
                    // entries, or all of them for the null entry.
                    currentlySelectedLogCategoryFilter = item.get2();
                    synchronized (LOGS_LIST) {
                        refreshLogsListView();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            logsListView.addHeaderView(logsFilterSpinner);
            // A row's title is the category name plus the formatted time, for example a WARNING
            // entry gives "WARNING - " followed by the date; the body is the log text over up to
            // 20 lines, red for warnings and black otherwise.
            logsListAdapter = new OLLArrayAdapter<LogEntry>(controller.getMainActivity(), android.R.layout.simple_list_item_1) {

                @Override
                public @NonNull
                View ollGetView(int position, View convertView, ViewGroup parent) {
                    LogEntry item = getItem(position);
                    assert (item != null);
                    SLEDParams.Builder params = new SLEDParams.Builder().setTitle(item.logCategory.name() + " - " + sdf.format(new Date(item.logTime))).setLongDescription(item.logStr);
                    SimpleListElementViewHolder vh = OLLListElementDisplay.getViewHolderForListAdapter(controller, convertView, parent, params);
                    vh.longDescriptionTextView.setSingleLine(false);
                    vh.longDescriptionTextView.setMaxLines(20);
                    vh.longDescriptionTextView.setTextColor(item.isWarning ? Color.RED : Color.BLACK);
                    // Lets a row grow to fit multi-line text instead of keeping the height the
                    // list element display sets.
                    vh.rootView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    return vh.rootView;
                }
            };


            logsListView.setAdapter(logsListAdapter);
            logsListView.setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
                    // ListView positions include the spinner header, so the header count is
                    // subtracted; with the one header, position 1 maps to adapter item 0.
                    LogEntry item = logsListAdapter.getItem(position - logsListView.getHeaderViewsCount());
                    assert (item != null);
                    AndroidUtils.showOLLDialog(new AndroidUtils.OLLDialogParams(controller.getMainActivity()).setMessage(item.logStr));
                }
            });
            // A long press shares the entry's text and returns true so the tap dialog does not
            // also open.
            logsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    LogEntry item = logsListAdapter.getItem(position - logsListView.getHeaderViewsCount());
                    assert (item != null);
                    controller.actionShareText(item.logStr);
                    return true;
                }
            });


            jsonObjsListView = (ListView) viewPager.getInflatedPageView(2);


            this.devButtonsContainer = devConsoleContainer.findViewById(R.id.dev_console_buttons_container);
            // Single-element arrays let the anonymous listeners below change shared position
            // state. Horizontal -1, 0, 1 means left, centre, right. Vertical runs from -2 to 2:
            // the sign picks top, centre or bottom, and ±2 means flush against that edge with no
            // margin. The pad starts centred horizontally and flush at the top.
            final int[] hDirection = new int[] { 0 };
            final int[] vDirection = new int[] { -2 };


            final View leftButton = devConsoleContainer.findViewById(R.id.dev_console_left_button);
            final View rightButton = devConsoleContainer.findViewById(R.id.dev_console_right_button);
            final View upButton = devConsoleContainer.findViewById(R.id.dev_console_up_button);
            final View downButton = devConsoleContainer.findViewById(R.id.dev_console_down_button);

            upButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    // Moves one step up and reapplies the layout; the up button is hidden where a
                    // further step would leave its range.
                    vDirection[0]--;
                    updateButtonsContainer(devButtonsContainer, leftButton, rightButton, upButton, downButton, hDirection[0], vDirection[0]);
                }
            });
            downButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    vDirection[0]++;
                    updateButtonsContainer(devButtonsContainer, leftButton, rightButton, upButton, downButton, hDirection[0], vDirection[0]);
                }
            });
            leftButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    // Moving off centre pulls a non-centre row one step toward the middle, and
                    // moving back to centre pushes it out again. Example from h=0, v=-2: left
                    // gives h=-1, v=-1, which is top-left with a 48dp top margin; right then gives
                    // h=0, v=-2, back to flush top centre.
                    hDirection[0]--;

                    if (vDirection[0] != 0) {
                        if (hDirection[0] == 0) {
                            if (vDirection[0] < 0) {
                                vDirection[0]--;
                            }
                            else {
                                vDirection[0]++;
                            }
                        }
                        else {
                            if (vDirection[0] < 0) {
                                vDirection[0]++;
                            }
                            else {
                                vDirection[0]--;
                            }
                        }
                    }
                    updateButtonsContainer(devButtonsContainer, leftButton, rightButton, upButton, downButton, hDirection[0], vDirection[0]);
                }
            });
            rightButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    // Mirror of the left button. From h=0, v=2, right gives h=1, v=1, which is
                    // bottom-right with margins; left returns to h=0, v=2.
                    hDirection[0]++;

                    if (vDirection[0] != 0) {
                        if (hDirection[0] == 0) {
                            if (vDirection[0] < 0) {
                                vDirection[0]--;
                            }
                            else {
                                vDirection[0]++;
                            }
                        }
                        else {
                            if (vDirection[0] < 0) {
                                vDirection[0]++;
                            }
                            else {
                                vDirection[0]--;
                            }
                        }
                    }
                    updateButtonsContainer(devButtonsContainer, leftButton, rightButton, upButton, downButton, hDirection[0], vDirection[0]);
                }
            });


            final View openButton = devConsoleContainer.findViewById(R.id.dev_console_open_button);
            openButton.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public void onClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    // The header's visibility stands for the open state of both views, so they
                    // always toggle together.
                    if (headerButtonsContainer.getVisibility() == View.VISIBLE) {
                        //currently opened, close
                        headerButtonsContainer.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                    }
                    else {
                        headerButtonsContainer.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                    }
                }
            });

            // A long press shuts the whole console down and consumes the press so the open/close
            // toggle does not also run.
            openButton.setOnLongClickListener(new OLLAOnLongClickListener(OLLAAppAction.UNDEFINED) {

                @Override
                public boolean onLongClickImpl(View view, OLLAUIActionListenerCallback callback) {
                    shutDownDevConsole();
                    return true;
                }
            });
        }
    }

    /**
     * Can be called from any thread; adapter changes are posted to the UI thread.
     */
    private void refreshLogsListView() {
        controller.getMainActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshLogsListViewRun();
            }
        });
    }

    /**
     * The shared list is copied while holding the lock, and the adapter is filled from the copy,
     * so receivers can keep appending without waiting for the UI work.
     */
    private void refreshLogsListViewRun() {
        List<LogEntry> clonedLogsList = new ArrayList<LogEntry>();
        synchronized (LOGS_LIST) {
            clonedLogsList.addAll(LOGS_LIST);
        }
        logsListAdapter.clear();

        for (LogEntry le : clonedLogsList) {
            // With a filter set, an entry is skipped unless its category is that same enum value;
            // with no filter, every entry is added.
            if ((currentlySelectedLogCategoryFilter != null) && (le.logCategory != currentlySelectedLogCategoryFilter)) {
                continue;
            }
            logsListAdapter.add(le);
        }

        logsListAdapter.notifyDataSetChanged();



        // User, session, app configuration and school may each be null, and the removal loop below
        // drops them.
        List<Object> jsonObjects = new ArrayList<Object>();
        jsonObjects.add(controller.getSessionManager().getCurrentUser());
        jsonObjects.add(controller.getSessionManager().getCurrentSession());
        jsonObjects.add(controller.getModel().getSchoolInfo().getAppConfiguration());
        jsonObjects.add(controller.getModel().getSchoolInfo().getSchool());

        // No push id is stored without a push service: the null is dropped below rather than put in a Tuple2NN.
        String gcmRegistrationId = controller.getMainActivity().getService().getGCMRegistrationId();
        jsonObjects.add(gcmRegistrationId == null ? null : new Tuple2NN<String, Object>("GCM Registration ID", gcmRegistrationId));
        jsonObjects.add(new Tuple2NN<String, Object>("OLLA ID", controller.getMainActivity().getService().getAnalyticsManager().getDeviceIdentifierId()));

        // Walks backwards so removing an item does not shift the unvisited ones. For example [a,
        // null, b, null] removes index 3, then index 1, leaving [a, b].
        for (int i = jsonObjects.size() - 1; i >= 0; i--) {
            if (jsonObjects.get(i) == null) {
                jsonObjects.remove(i);
            }
        }


        // Rebuilt on every refresh, so this page shows a snapshot as of the last refresh. It has
        // no header, so click positions match adapter indexes directly.
        final OLLArrayAdapter<Object> jsonObjectsAdapter = new OLLArrayAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1, jsonObjects) {

            @Override
            public @NonNull
            View ollGetView(int position, View convertView, ViewGroup parent) {
                Object item = getItem(position);


                String title = null;
                String description = null;

                // Resources are titled by their class's simple name and described by their JSON. A
                // pair uses its key as title and its value as body. Anything else, or a JSON build
                // that throws, shows "PARSE ERROR".
                if (item instanceof AbstractResource) {
                    title = item.getClass().getSimpleName();
                    try {
                        description = ((AbstractResource) item).toJSONString(1);
                    }
                    catch (Throwable e) {
                        e.printStackTrace();
                        description = "PARSE ERROR";
                    }
                }
                else if (item instanceof Tuple2NN) {
                    title = ((Tuple2NN<String, Object>) item).get1().toString();
                    description = ((Tuple2NN<String, Object>) item).get2().toString();
                }
                else {
                    title = "???";
                    description = "PARSE ERROR";
                }


                SLEDParams.Builder paramsBuilder = new SLEDParams.Builder();
                paramsBuilder.setTitle(title);
                paramsBuilder.setLongDescription(description);

                SimpleListElementViewHolder vh = OLLListElementDisplay.getViewHolderForListAdapter(controller, convertView, parent, paramsBuilder);
                vh.longDescriptionTextView.setSingleLine(false);
                vh.longDescriptionTextView.setMaxLines(20);
                vh.rootView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                return vh.rootView;
            }
        };
        this.jsonObjsListView.setAdapter(jsonObjectsAdapter);
        this.jsonObjsListView.setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.UNDEFINED) {

            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback callback) {
                try {
                    // Any exception from building the text or showing the dialog is only printed,
                    // so a bad item cannot crash the tap.
                    AndroidUtils.showOLLDialog(new AndroidUtils.OLLDialogParams(controller.getMainActivity()).setMessage(getItemFullString(jsonObjectsAdapter.getItem(position))));
                }
                catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        });
        this.jsonObjsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    controller.actionShareText(getItemFullString(jsonObjectsAdapter.getItem(position)));
                }
                catch (Throwable e1) {
                    e1.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Sets the vertical gravity on the parent of v, assuming that parent sits in a LinearLayout,
     * because the cast requires its params to be LinearLayout params. setLayoutParams is called
     * again so the changed gravity is laid out.
     */
    private void setViewParentLLVGravity(View v, int gravity) {
        View parent = (View) v.getParent();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
        lp.gravity = gravity;
        parent.setLayoutParams(lp);
    }

    /**
     * Shuts a started console down, so the static receiver no longer holds this controller.
     */
    @Override
    void kill(boolean isFinishing) {
        // A non-null devButtonsContainer means init has run, so the views shutDownDevConsole hides
        // all exist.
        if (devButtonsContainer != null) {
            shutDownDevConsole();
        }
    }

    /**
     * Requires initUIIfNotInitialized to have run, since the three views are used without null
     * checks. Nulling the static receiver stops log entries from reaching LOGS_LIST and releases
     * this instance from it.
     */
    private void shutDownDevConsole() {
        OLLLogsManager.LOGS_RECEIVER = null;
        synchronized (LOGS_LIST) {
            LOGS_LIST.clear();
        }

        headerButtonsContainer.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        devButtonsContainer.setVisibility(View.GONE);
    }

    /**
     * Sets the verbose log level and installs a receiver that only appends to LOGS_LIST under its
     * lock; the lists on screen change only on a refresh, from the button or a filter change.
     * Calling this again replaces the receiver, and init skips its body.
     */
    public void startDevConsole() {
        OLLLogsManager.LOGS_VERBOSE_LEVEL = Log.VERBOSE;
        OLLLogsManager.LOGS_RECEIVER = new OLLLogsReceiver() {

            @Override
            public void logReceived(LogEntry logEntry) {
                synchronized (LOGS_LIST) {
                    LOGS_LIST.add(logEntry);
                }
            }
        };

        initUIIfNotInitialized();
        devButtonsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only the sign of each direction picks the gravity: negative gives left or top, zero gives
     * centre, positive gives right or bottom. Magnitude matters only for the margins and button
     * visibility below.
     */
    @SuppressLint("RtlHardcoded")
    private void updateButtonsContainer(View buttonsContainer, View leftButton, View rightButton, View upButton, View downButton, int hDirection, int vDirection) {
        int hGravity = Gravity.CENTER_HORIZONTAL;

        if (hDirection < 0) {
            hGravity = Gravity.LEFT;
        }
        else if (hDirection > 0) {
            hGravity = Gravity.RIGHT;
        }

        int vGravity = Gravity.CENTER_VERTICAL;
        if (vDirection < 0) {
            vGravity = Gravity.TOP;
        }
        else if (vDirection > 0) {
            vGravity = Gravity.BOTTOM;
        }


        // The side buttons' parents take the vertical gravity, so the side buttons sit at the same
        // top, centre or bottom as the pad.
        setViewParentLLVGravity(leftButton, vGravity);
        setViewParentLLVGravity(rightButton, vGravity);




        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) buttonsContainer.getLayoutParams();
        lp.gravity = hGravity | vGravity;
        // The top margin is 48dp except at v=-2, and the bottom margin is 48dp except at v=2, so
        // ±2 is flush against the edge and ±1 keeps a 48dp gap on both sides.
        lp.topMargin = vDirection > -2 ? (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 48) : 0;
        lp.bottomMargin = vDirection < 2 ? (int) AndroidUtils.dipToPixels(controller.getMainActivity(), 48) : 0;

        // Side buttons are hidden on the middle row (v=0) and when the pad is already at that
        // side; for example at h=-1 only the right button stays.
        leftButton.setVisibility((vDirection != 0) && (hDirection >= 0) ? View.VISIBLE : View.GONE);
        rightButton.setVisibility((vDirection != 0) && (hDirection <= 0) ? View.VISIBLE : View.GONE);

        // Up shows only for v of 0 or 1, and down only for v of -1 or 0, so up and down alone keep
        // v within -1 to 1; the ±2 rows are reached only through the side buttons' vertical
        // adjustment.
        upButton.setVisibility((vDirection > -1) && (vDirection < 2) ? View.VISIBLE : View.GONE);
        downButton.setVisibility((vDirection < 1) && (vDirection > -2) ? View.VISIBLE : View.GONE);

        // Applied after the visibility changes, so the container lays out once with its new
        // gravity and margins.
        buttonsContainer.setLayoutParams(lp);
    }
}
