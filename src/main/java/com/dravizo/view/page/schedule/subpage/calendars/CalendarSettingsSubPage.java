/*
 * Settings page for one user calendar, offering a color choice that is applied on validate and an
 * unsubscribe button. A schedule listener keeps the stored calendar up to date and refreshes
 * whenever this calendar id changes or starts or ends a modification. refreshUIRun closes the page
 * once the calendar is no longer subscribed. While a modification is running it shows a wait view;
 * otherwise it fills in the title and the color.
 */
package com.dravizo.view.page.schedule.subpage.calendars;

import android.support.annotation.NonNull;
import android.view.View;

import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.app.AppBranding;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.controller.service.schedule.listener.OLLScheduleAdapter;
import com.dravizo.studentlifemobileapi.resource.UserCalendar;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.uicomponents.radiobuton.ColorSelectionView;

/**
 * Calendar settings page
 */
public class CalendarSettingsSubPage extends AbstractSubPage {

    /**
     * The current selection view showing colors to select from
     */
    private ColorSelectionView calendarColorSelectionView;
    
    /**
     * The calendar
     */
    private UserCalendar calendar;
    
    
    /**
     * The calendar must be non-null, because its id and fields are read without checks. Later
     * versions of it arrive through userCalendarChanged.
     */
    public CalendarSettingsSubPage(MainView mainView, @NonNull UserCalendar calendar) {
        super(mainView);
        this.calendar = calendar;
    }
    
    @NonNull
    @Override
    public OLLAAppContext getAnalyticsCurrentContext() {
        return OLLAAppContext.CALENDAR_SETTINGS;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_calendar_settings;
    }

    @Override
    public void initComponents(View root) {
        this.calendarColorSelectionView = root.findViewById(R.id.subpage_calendar_details_color_selection_view);
        
        
        root.findViewById(R.id.subpage_calendar_details_unsubscribe_button).setOnClickListener(new OLLAOnClickListener(OLLAAppAction.CALENDAR_DETAILS_UNSUBSCRIBE_BUTTON) {
            
            @Override
            public void onClickImpl(View v, OLLAUIActionListenerCallback callback) {
                // The wait view goes up before the request. An integration calendar is deleted and
                // the page closes at once. Any other calendar is unsubscribed, and the page stays
                // open until refreshUIRun sees is_subscribed is false and closes it.
                CalendarSettingsSubPage.this.setWaitViewVisible(true);
                
                if(UserCalendar.isIntegrationCalendar(CalendarSettingsSubPage.this.calendar.type)){
                    // We delete it directly
                    CalendarSettingsSubPage.this.controller.getScheduleManager().applyCalendarDelete(CalendarSettingsSubPage.this.calendar.id);
                    CalendarSettingsSubPage.this.closeSubPage();
                }
                else{
                    CalendarSettingsSubPage.this.controller.getScheduleManager().applyUserCalendarUnSubscribe(CalendarSettingsSubPage.this.calendar.id);
                }
                callback.onUIActionCompleted();
            }
        });
        
        // Hidden until refreshUIRun finds a subscribed calendar that is not being modified.
        this.setValidateButtonVisible(false);
        

        this.addScheduleListener(new OLLScheduleAdapter() {
            @Override
            public void calendarModificationOnGoing(int calendarId, boolean onGoing) {
                // Events for other calendars are ignored.
                if(calendarId == CalendarSettingsSubPage.this.calendar.id){
                    CalendarSettingsSubPage.this.refreshUI();
                }
            }
            
            @Override
            public void userCalendarChanged(@NonNull UserCalendar _calendar) {
                if(_calendar.id == CalendarSettingsSubPage.this.calendar.id){
                    // Replaces the stored calendar so that refreshUIRun reads the new
                    // is_subscribed, name and color.
                    CalendarSettingsSubPage.this.calendar = _calendar;
                    CalendarSettingsSubPage.this.refreshUI();
                }
            }
        });
        this.refreshUI();
    }
    
    @Override
    protected void actionValidateButton(OLLAUIActionListenerCallback callback) {
        // A null value means no color is selected. The page then closes without any change.
        Integer selectedColor = this.calendarColorSelectionView.getSelectedColor();
        if(selectedColor != null){
            this.controller.getScheduleManager().applyUserCalendarColorChange(this.calendar.id, selectedColor.intValue());
        }
        this.closeSubPage();
        callback.onUIActionCompleted();
    }
    
    @Override
    protected void refreshUIRun() {
        // Checked first, so an unsubscribe that has just completed closes the page even if other
        // fields changed.
        if(!this.calendar.is_subscribed){
            this.closeSubPage();
        }
        else if(this.controller.getScheduleManager().isCalendarModificationOnGoing(this.calendar.id)){
            this.setWaitViewVisible(true);
        }
        else{

            this.setTitleComponentText(this.calendar.name);
            
            // Always true in this branch, since an unsubscribed calendar was handled by the first
            // branch.
            this.setValidateButtonVisible(this.calendar.is_subscribed);
            
            // The stored color string is parsed with the app's branding color for UI controls
            // passed as the second argument.
            this.calendarColorSelectionView.selectColor(AndroidUtils.parseColor(this.calendar.color, AppBranding.getBrandingColorForUIControl(this.controller.getMainActivity())));
            
            // The wait view is only hidden here, so it stays up for as long as a modification is
            // running.
            this.setWaitViewVisible(false);
        }
    }
}
