/*
 * Drives the inbox list: a pull-to-refresh list whose adapter mixes one section-title string with
 * UserInbox rows fetched page by page from the web service. initComponents must run first. It
 * wires row clicks (open a chat), long clicks (delete a conversation), the add button (pick a
 * recipient) and model events, then loads the first page. Push notifications and closing a chat
 * page refresh single rows through updateInboxWithUserId, which finds a row by the other user's id
 * and asks the adapter to reload that inbox by its own id. Deleting a conversation or receiving a
 * friend request reloads the most recent page.
 */
package com.dravizo.view.page.inbox;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.b.a.d;
import com.dravizo.R;
import com.dravizo.androidutils.AndroidUtils;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnItemClickListener;
import com.dravizo.androidutils.view.listeners.OLLAOnItemLongClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.androidutils.view.uicomponents.listview.AbstractFeedArrayAdapter;
import com.dravizo.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.dravizo.androidutils.view.uicomponents.slidingtitlelistview.SlidingTitleListViewAdapter;
import com.dravizo.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.dravizo.controller.OLLController;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.pushnotification.PushNotification;
import com.dravizo.model.listener.OLLModelAdapter;
import com.dravizo.studentlifemobileapi.resource.ResourcesListResource;
import com.dravizo.studentlifemobileapi.resource.User;
import com.dravizo.studentlifemobileapi.resource.UserChatMessage;
import com.dravizo.studentlifemobileapi.resource.UserInbox;
import com.dravizo.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.dravizo.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.dravizo.utils.DateFormatUtils;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractPage;
import com.dravizo.view.page.userprofile.userpage.OtherUserSubPage;
import com.dravizo.view.uicomponents.OLLFABMenuOverlay;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * This class manages the view of the inbox page
 *
 *
 */
class InboxPageDisplay{

    /**
     * Source of the controller and the page stack, and the target of openPage when starting a new
     * message.
     */
    private final MainView mainView;
    /**
     * Taken from mainView in the constructor; used for the activity, strings and every web service
     * call.
     */
    private final OLLController controller;
    /**
     * The owning page; initComponents registers the model listener on it, so push and page-closed
     * events reach this display.
     */
    private final InboxPage parent;


    /**
     * Assigned in initComponents before the adapter is built, because createArrayAdapter hands
     * this container to the adapter's constructor.
     */
    private PullToRefreshListViewContainer inboxListView;
    /**
     * Typed on Object because it holds the section-title String as well as UserInbox rows.
     */
    private AbstractFeedArrayAdapter<Object> inboxListViewAdapter;




    /**
     * Constructor
     *
     * @param _mainView The main view
     * @param _parent The parent page
     */
    public InboxPageDisplay(MainView _mainView, InboxPage _parent){
        // Only references are stored here; no views exist until initComponents is called with the
        // inflated root.
        this.mainView = _mainView;
        this.controller = this.mainView.getController();
        this.parent = _parent;
    }




    /**
     * Inits the components of the page
     *
     * @param _root The root view of the page
     */
    public void initComponents(View _root){
        // Must be assigned before createArrayAdapter runs on the next line, or the adapter would
        // receive a null container.
        this.inboxListView = (PullToRefreshListViewContainer)_root.findViewById(R.id.page_students_inbox_list);

        this.inboxListViewAdapter = this.createArrayAdapter();
        this.inboxListView.setAdapter(this.inboxListViewAdapter);

        // Only UserInbox rows react; the section-title String row is skipped, so no chat opens and
        // no completion is reported for it.
        this.inboxListView.getListView().setOnItemClickListener(new OLLAOnItemClickListener(OLLAAppAction.ROW_SELECTION) {

            @Override
            protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, OLLAUIActionListenerCallback _uiActionListenerCallback) {
            	
				Object item = InboxPageDisplay.this.inboxListView.getListView().getAdapter().getItem(position);
				
				if(item instanceof UserInbox){
					Integer otherUserId = ((UserInbox)item).other_user_id;
					InboxPageDisplay.this.openChatSubPageWithUser( otherUserId );
					// The other user's id is passed to the completion callback along with the
					// completed action.
					_uiActionListenerCallback.onUIActionCompleted(otherUserId);
				}
            }
        });
        // Returning false leaves the long click unconsumed; returning true consumes it after the
        // option dialog is shown.
        this.inboxListView.getListView().setOnItemLongClickListener(new OLLAOnItemLongClickListener(OLLAAppAction.ROW_LONG_CLICK){

            @Override
            protected boolean onItemLongClickImpl(AdapterView<?> parent, View view, int position, long id, @NonNull OLLAUIActionListenerCallback _uiActionListenerCallback) {
                Object item = InboxPageDisplay.this.inboxListView.getListView().getItemAtPosition(position);
                if(item != null && item instanceof UserInbox){
                    UserInbox inbox = (UserInbox)item;

                    // -1 marks an inbox with no message yet, the same case getInboxView renders as
                    // a "chat with" row, so there is nothing to delete.
                    if(inbox.last_message_time == -1){
                        return false;
                    }

                    InboxPageDisplay.this.handleInboxLongClick(_uiActionListenerCallback, inbox);
                    return true;
                }
                return false;
            }
        });

        OLLFABMenuOverlay fabMenuOverlay = (OLLFABMenuOverlay) _root.findViewById(R.id.page_inbox_fab_menu_overlay);
        // The add button of the FAB overlay opens the recipient picker through newMessageAction.
        fabMenuOverlay.setOnAddButtonClickListener(controller.getMainActivity(), new OLLAOnClickListener(OLLAAppAction.INBOX_NEW_MESSAGE) {
            @Override
            public void onClickImpl(View view, OLLAUIActionListenerCallback _uiActionListenerCallback) {
                InboxPageDisplay.this.newMessageAction(_uiActionListenerCallback);
            }
        });

        // Events come through the parent page: pushes update single rows or the whole list, and
        // closing a chat page refreshes that user's row.
        this.parent.addModelListener(new OLLModelAdapter(){

            @Override
            public void onPushNotificationReceived(PushNotification _pushNotification) {
                InboxPageDisplay.this.managePushNotification(_pushNotification);
            }

            @Override
            public void pageClosed(AbstractPage _page) {
                InboxPageDisplay.this.handlePageClosed(_page);
            }
        });

        // Triggers the first page load; without it the list stays empty until a pull or a push.
        this.inboxListViewAdapter.refreshMostRecent();
    }

    /**
     * Creates the array adapter for this view
     *
     * @return The array adapter
     */
    @NonNull
    private AbstractFeedArrayAdapter<Object> createArrayAdapter(){
        // The adapter positions are one-based in refreshQuery: position 1 is the "messages" title,
        // and inbox k of the server list sits at position k+1.
        return new AbstractFeedArrayAdapter<Object>(this.controller.getMainActivity(), this.inboxListView) {

            private static final int ITEM_TYPE_TITLE = 0;
            private static final int ITEM_TYPE_INBOX_ITEM = 1;

            @Override
            public int getViewTypeCount(){
                // Must match the two distinct values getItemViewType returns, so recycled views of
                // one kind are never handed to the other.
                return 2;
            }

            @Override
            public int getItemViewType(int position){
                Object item = this.getItem(position);

                // Only the section title is stored as a String; every other item is treated as an
                // inbox row.
                if(item instanceof String){
                    //section title
                    return ITEM_TYPE_TITLE;
                }

                return ITEM_TYPE_INBOX_ITEM;
            }

            @Override
            public boolean ollIsEnabled(int position){
                // Title rows are reported disabled so they don't act as selectable rows.
                return this.getItemViewType(position) != ITEM_TYPE_TITLE;
            }

            @Override
            protected boolean isDuplicateObject(Object obj){
                // Titles and any other non-inbox objects are never duplicates, so the base check
                // only ever compares UserInbox or User items.
                if(!((obj instanceof UserInbox) || (obj instanceof User))){
                    return false;
                }
                return super.isDuplicateObject(obj);
            }

            @Override
            protected int getObjectId(Object obj) {
                // Non-inbox items such as the title get id 0; inbox ids are what updateItemWithId
                // and refreshQuery(int) use to reload one row.
                return obj instanceof UserInbox ? ((UserInbox)obj).id : 0;
            }

            @Override
            protected View createView(int position, Object obj, ViewGroup parent, View convertView) {
                if(this.getItemViewType(position) == ITEM_TYPE_TITLE){

                    return SlidingTitleListViewAdapter.getDefaultTitleView(
                            InboxPageDisplay.this.controller.getMainActivity(), convertView, parent, (String)obj);
                }

                // The cast is safe only because every non-String item is a UserInbox.
                return InboxPageDisplay.getInboxView(InboxPageDisplay.this.controller,convertView, parent, (UserInbox)obj);
            }

            @Override
            protected void refreshQuery(int _itemId) {
                // Reloads a single inbox by its id, used when updateInboxWithUserId asks for one
                // row to be refreshed, and hands the result back under the same id.
                InboxPageDisplay.this.controller.getWebserviceAPISubController().getCurrentUserInboxById(_itemId, new GetRequestCallBack<UserInbox>(){

                    @Override
                    public void requestResult(UserInbox _result) {
                        queryResult(_itemId, _result);
                    }
                });
            }

            @Override
            protected void refreshQuery(int _start, int _end, Runnable _preRunnable, Runnable _postRunnable) {

                // The first page is fetched with the same range but gets the title prepended, so
                // it must be trimmed. For example, with start 1 and end 20 up to 20 inboxes
                // arrive, the title makes 21 items, and the last inbox is dropped to keep 20.
                if(_start == 1){
                    InboxPageDisplay.this.controller.getWebserviceAPISubController().getCurrentUserInbox(_start, _end, new GetRequestCallBack<ResourcesListResource<UserInbox>>(){

                        @Override
                        protected void requestResult(ResourcesListResource<UserInbox> _resource) {
                            List<Object> list;
                            // A null resource is passed on as a null list rather than an empty
                            // one, keeping a failed request distinct from an empty inbox.
                            if(_resource == null){
                                list = null;
                            }
                            else{
                                list = new ArrayList<Object>();

                                // An empty inbox yields an empty list with no title, so the
                                // adapter can show its empty-state footer instead of a lone
                                // heading.
                                if(!_resource.resourcesList.isEmpty()){
                                    list.add(InboxPageDisplay.this.controller.getMainActivity().getString(R.string.messages));
                                    list.addAll(_resource.resourcesList);
                                }

                                int expectedNumberOfInboxElements = _end - _start + 1;

                                // Removes from the end until the list fits the requested range;
                                // this only bites when the title pushes the count one over.
                                while(!list.isEmpty() && (list.size() > expectedNumberOfInboxElements)){
                                    list.remove(list.size() - 1);
                                }
                            }

                            queryResult(_start, _end, _preRunnable, _postRunnable, list);
                        }
                    });
                }
                else{
                    // Later pages are shifted down by one to make up for the title row. Adapter
                    // positions 21..40 request inbox entries 20..39, which includes the entry
                    // trimmed from the first page.
                    InboxPageDisplay.this.controller.getWebserviceAPISubController().getCurrentUserInbox(_start -1, _end - 1, new GetRequestCallBack<ResourcesListResource<UserInbox>>(){

                        @Override
                        protected void requestResult(ResourcesListResource<UserInbox> resource) {
                            queryResult(_start, _end, _preRunnable, _postRunnable, resource);
                        }
                    });
                }
            }

            @Override
            protected View getLoadFailedStateFooterView() {
                // Footer shown when loading fails; its refresh action lets the user retry.
                return this.createFooterViewForRefreshAction(InboxPageDisplay.this.controller.getMainActivity(),
                        InboxPageDisplay.this.controller.getMainActivity().getString(R.string.refresh));
            }

            @Override
            protected View getEmptyStateFooterView() {
                // Footer for an empty inbox, prompting the user to message other students.
                return createFooterView(InboxPageDisplay.this.controller.getMainActivity(), R.drawable.flat_icon_empty_inbox, InboxPageDisplay.this.controller.getMainActivity().getString(R.string.send_private_messages_to_other_students), null, null);
            }
        };
    }

    /**
     * Returns the inbox view
     * @param controller The controller
     * @param cv The view to reuse, or null
     * @param parent The parent view group
     * @param inbox The inbox to create/fill the view for
     * @return The inbox view
     */
    private static View getInboxView(OLLController controller, View cv, ViewGroup parent, UserInbox inbox){
        // A fresh row is inflated only when there is no view to recycle, and its holder is stored
        // in the tag so later binds skip the lookups.
        if(cv == null){
            cv = controller.getMainActivity().getLayoutInflater().inflate(R.layout.component_inbox_list_element_display, parent, false);
            cv.setTag(new InboxViewHolder(cv));
        }
        //update view

        InboxViewHolder viewHolder = (InboxViewHolder)cv.getTag();

        viewHolder.avatarImageView.setBitmapUrl(inbox.other_user.avatar_thumb_url);
        viewHolder.userNameTextView.setText(inbox.other_user.username);

        // Forced visible on every bind so the row is always shown, whatever state the recycled
        // view was in.
        viewHolder.messageContainer.setVisibility(View.VISIBLE);
        // -1 means no message has been exchanged yet, so the row shows a "chat with" prompt using
        // the first name and hides the date.
        if(inbox.last_message_time == -1){
            viewHolder.lastMessageTextView.setText(controller.getMainActivity().getString(R.string.chat_with, inbox.other_user.firstname));
            viewHolder.lastMessageDateTextView.setVisibility(View.GONE);
        }
        else{
            viewHolder.lastMessageTextView.setText(d.a(inbox.last_message));
            viewHolder.lastMessageDateTextView.setVisibility(View.VISIBLE);
            // The stored time is in seconds; lastMessageDateToString turns it into a relative
            // label.
            viewHolder.lastMessageDateTextView.setText(lastMessageDateToString(controller.getMainActivity(), inbox.last_message_time));
        }


        // A count of zero or less hides the badge. Because recycled rows may carry an old badge,
        // both branches must set it on every bind.
        if(inbox.num_unread > 0){
            AndroidUtils.updateTextViewWithNumber(controller.getMainActivity(), viewHolder.unreadCounterTextView, inbox.num_unread);
        }
        else{
            viewHolder.unreadCounterTextView.setVisibility(View.GONE);
        }


        return cv;
    }


    /**
     * Handler for a long click on an inbox
     *
     * @param _uiActionListenerCallback The call back to check if the event was handled
     * @param _userInbox The inbox that was long clicked
     */
    private void handleInboxLongClick(@NonNull OLLAUIActionListenerCallback _uiActionListenerCallback, @NonNull final UserInbox _userInbox){

        // Builds a dark-themed option dialog with one choice, delete, which itself opens a yes/no
        // confirmation before anything is removed.
        AndroidUtils.OLLMultiChoiceDialogParams params = new AndroidUtils.OLLMultiChoiceDialogParams(
            this.controller.getMainActivity(), AlertDialog.THEME_HOLO_DARK);
        
        params.addChoice(OLLAAppAction.DIALOG_OPTION_DELETE)
            .setName(R.string.delete_conversation)
            .setRunnable(new Runnable(){

                @Override
                public void run() {
                    AndroidUtils.showOLLDialog(new AndroidUtils.OLLDialogParams(InboxPageDisplay.this.controller.getMainActivity())
                        .setTitle(R.string.delete_conversation)
                        .setMessage(R.string.delete_conversation_confirmation_message)
                        .setYesOptionText(R.string.yes)
                        .setNoOptionText(R.string.no)
                        .setYesActionRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Runs only after the user confirms with yes; choosing no leaves
                                // the conversation untouched.
                                InboxPageDisplay.this.performConversationDeletion(_userInbox);
                            }
                        }));
                }
            });

        AndroidUtils.showMultiChoiceDialog(params);
            
        // Reported as completed once the dialog is shown, not when the user picks an option or the
        // deletion finishes.
        _uiActionListenerCallback.onUIActionCompleted();
    }



    /**
     * Handler for a page closed event
     *
     * @param _page The page closed
     */
    private void handlePageClosed(AbstractPage _page){
        //update the inbox element of the user whose page was closed
        if(_page instanceof OtherUserSubPage){
            // The id is taken from the closed page's params and declared final so the async
            // callback below can use it.
            final int otherUserId = ((OtherUserSubPage)_page).getPageParams().otherUserId;

            // Requests just the newest message (range 1..1). Its content is not used: a non-null
            // reply only gates the row refresh, so a failed request leaves the row as it was.
            InboxPageDisplay.this.controller.getWebserviceAPISubController().getUserChatMessages(otherUserId, 1, 1, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>(){

                @Override
                protected void requestResult(ResourcesListResource<UserChatMessage> _chatMessageList) {
                    if(_chatMessageList != null){
                        InboxPageDisplay.this.updateInboxWithUserId(otherUserId);
                    }
                }
            });
        }
    }

    /**
     * Creates the string that represents the last message date
     *
     * @param _context The context used to get strings
     * @param _lastMessageTimeInSeconds The last message time
     * @return The last message date string
     */
    private static String lastMessageDateToString(Context _context, long _lastMessageTimeInSeconds){
        // Compares the message time against four boundaries, all at midnight local time, and picks
        // the first matching format from the oldest down.
        GregorianCalendar cal = new GregorianCalendar();
        // The argument is a long, so the multiplication by 1000 is done in long arithmetic.
        cal.setTimeInMillis(1000 * _lastMessageTimeInSeconds);

        GregorianCalendar now = new GregorianCalendar();
        now.setTimeInMillis(System.currentTimeMillis());
        int year = now.get(GregorianCalendar.YEAR);
        int month = now.get(GregorianCalendar.MONTH);
        int day = now.get(GregorianCalendar.DAY_OF_MONTH);

        // Clearing and resetting only the date moves now to today's midnight, so any message from
        // today falls into the final branch and shows the time alone.
        now.clear();
        now.set(GregorianCalendar.YEAR, year);
        now.set(GregorianCalendar.MONTH, month);
        now.set(GregorianCalendar.DAY_OF_MONTH, day);

        GregorianCalendar yesterday = new GregorianCalendar();
        yesterday.clear();
        yesterday.set(GregorianCalendar.YEAR, year);
        yesterday.set(GregorianCalendar.MONTH, month);
        // Calendars are lenient by default, so day - 1 on the first of a month rolls back to the
        // last day of the previous month.
        yesterday.set(GregorianCalendar.DAY_OF_MONTH, day - 1);

        GregorianCalendar fourDaysBeforeUntilYesterday = new GregorianCalendar();
        fourDaysBeforeUntilYesterday.clear();
        fourDaysBeforeUntilYesterday.set(GregorianCalendar.YEAR, year);
        fourDaysBeforeUntilYesterday.set(GregorianCalendar.MONTH, month);
        // Four days before today. For example, if today is 10 March this is 6 March, and messages
        // from 6 to 8 March show a weekday name.
        fourDaysBeforeUntilYesterday.set(GregorianCalendar.DAY_OF_MONTH, day - 4);

        GregorianCalendar fourMonthsBefore = new GregorianCalendar();
        fourMonthsBefore.clear();
        fourMonthsBefore.set(GregorianCalendar.YEAR, year);
        fourMonthsBefore.set(GregorianCalendar.MONTH, month - 4);
        // Day 0 rolls back to the last day of the month before month - 4. For example, on 10
        // March, month - 4 is November of the previous year, so this boundary is 31 October of
        // that year.
        fourMonthsBefore.set(GregorianCalendar.DAY_OF_MONTH, 0);

        String lastMessageDateString;

        // Older than the four-month boundary: medium date including the year.
        if(cal.before(fourMonthsBefore)){
            lastMessageDateString = DateFormatUtils.getMediumDateFormat().format(cal.getTime());
        }
        else if(cal.before(fourDaysBeforeUntilYesterday)){
            // Between the four-month and four-day boundaries: medium date without the year.
            lastMessageDateString = DateFormatUtils.getMediumDateFormatWithoutYear().format(cal.getTime());
        }
        else if(cal.before(yesterday)){
            // From four days ago up to yesterday's midnight: short weekday name in the default
            // locale.
            lastMessageDateString = cal.getDisplayName(GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.SHORT, Locale.getDefault());
        }
        else if(cal.before(now)){
            // Yesterday: a localized "yesterday at" string with the time of day.
            lastMessageDateString = _context.getString(R.string.yesterday_at_x, DateFormatUtils.getTimeOfDayString(cal.getTime()));
        }
        else{
            lastMessageDateString = DateFormatUtils.getTimeOfDayString(cal.getTime());
        }
        return lastMessageDateString;
    }




    /**
     * The inbox view holder
     *
     *
     */
    private static class InboxViewHolder{

        /**
         * Caches the child views of one inflated row so getInboxView rebinds without calling
         * findViewById again.
         */
        public final WebRoundImageView avatarImageView;
        public final View messageContainer;
        public final TextView userNameTextView;
        public final TextView lastMessageTextView;
        public final TextView lastMessageDateTextView;
        public final TextView unreadCounterTextView;




        /**
         * Constructor
         *
         * @param _parent The parent view
         */
        public InboxViewHolder(View _parent){
            // The ids must exist in component_inbox_list_element_display, the layout getInboxView
            // inflates before building this holder.
            this.avatarImageView = (WebRoundImageView)_parent.findViewById(R.id.component_inbox_list_element_display_avatar_imageview);
            this.messageContainer = _parent.findViewById(R.id.component_inbox_list_element_display_message_container);
            this.userNameTextView = (TextView)_parent.findViewById(R.id.component_inbox_list_element_display_user_name);
            this.lastMessageTextView = (TextView)_parent.findViewById(R.id.component_inbox_list_element_display_last_message_textview);
            this.lastMessageDateTextView = (TextView)_parent.findViewById(R.id.component_inbox_list_element_display_last_message_date_textview);
            this.unreadCounterTextView = (TextView)_parent.findViewById(R.id.component_inbox_list_element_display_unread_counter_textview);
        }
    }

    /**
     * This methods manages a push notification
     *
     * @param _pushNotification The push notification received
     */
    private void managePushNotification(PushNotification _pushNotification){
        // A new chat message refreshes only the sender's row. A friend request reloads the most
        // recent page. Other types are ignored.
        if(_pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_NEW_CHAT_MESSAGE){
            AbstractPage currentPage = this.mainView.getPagesContainer().getTopPage();

            //no user id for the notification, nothing to update
            if(_pushNotification.user_id == null){
                return;
            }

            // If the top page is already the sender's chat page, that row is skipped; otherwise
            // the sender's row is refreshed.
            if(currentPage instanceof OtherUserSubPage){
                OtherUserSubPage otherUserPage = (OtherUserSubPage)currentPage;

                if(otherUserPage.getOtherUserId() != _pushNotification.user_id){
                    this.updateInboxWithUserId(_pushNotification.user_id);
                }
            }
            else{
                this.updateInboxWithUserId(_pushNotification.user_id);
            }
        }
        else if(_pushNotification.type == PushNotification.PUSH_NOTIFICATION_TYPE_USER_FRIEND_REQUEST){//refresh inbox
            this.inboxListViewAdapter.refreshMostRecent();
        }
    }//end managePushNotification(PushNotification)




    /**
     * Open a new message action
     *
     * @param _uiActionListenerCallback The callback to notify when the ui action is completed
     */
    private void newMessageAction(OLLAUIActionListenerCallback _uiActionListenerCallback){
        // Opens the recipient picker on top of the inbox; completion is reported right after the
        // page is opened.
        this.mainView.openPage(new SelectMessageRecipientSubPage(this.mainView));
        _uiActionListenerCallback.onUIActionCompleted();
    }

    /**
     * Updates the inbox element that has the given user id
     *
     * @param _userId The user id
     */
    private void updateInboxWithUserId(final int _userId) {
        // Posted to the UI thread because callers include web service and push callbacks, and the
        // list adapter should only be read and changed there.
        this.controller.getMainActivity().runOnUiThread(new Runnable(){

            @Override
            public void run() {
                ListAdapter inboxAdapter = InboxPageDisplay.this.inboxListView.getListView().getAdapter();
                // Linear scan that stops at the first inbox for this user. If no row matches,
                // nothing is reloaded, so a brand-new conversation only appears after a full
                // refresh.
                for(int i=0;i<inboxAdapter.getCount();i++){
                    Object o = inboxAdapter.getItem(i);
                    if(o != null && (o instanceof UserInbox)){
                        UserInbox inbox = (UserInbox)o;
                        if(inbox.other_user_id == _userId){
                            // Reloads by the inbox's own id, which reaches refreshQuery(int)
                            // through the adapter, not by the user id.
                            InboxPageDisplay.this.inboxListViewAdapter.updateItemWithId(inbox.id);
                            break;
                        }
                    }
                }
            }
        });
    }


    /**
     * Deletes the conversation of the given inbox
     *
     * @param _inboxObject The inbox object to try to delete
     */
    private void performConversationDeletion(@NonNull UserInbox _inboxObject) {
        // Deletes all chat messages with the other user in one request; the inbox row goes away
        // only through the following refresh.
        this.controller.getWebserviceAPISubController().deleteChatMessageBulk(_inboxObject.other_user_id, new DeleteRequestCallBack<UserChatMessage>(){
            @Override
            public void requestResult(boolean _success) {
                if(_success){
                    // On success the most recent page is reloaded so the removed conversation
                    // disappears from the list.
                    InboxPageDisplay.this.inboxListViewAdapter.refreshMostRecent();
                }
                else{
                    AndroidUtils.showShortToastMessage(InboxPageDisplay.this.controller.getMainActivity(), R.string.could_not_delete_chat_message);
                }
            }
        });
    }




    /**
     * This methods opens the chat sub page with the given user id
     *
     * @param otherUserId The user id
     */
    void openChatSubPageWithUser(int otherUserId) {
    	// The page is opened on mainView for the given user id, with 1 as the third argument.
    	OtherUserSubPage.openOtherUserSubPage(InboxPageDisplay.this.mainView, otherUserId, 1);
    }

    /**
     * Refreshes the UI
     */
    public void refreshUI(){
        // Reloads the most recent page, the same call initComponents makes at the end.
        this.inboxListViewAdapter.refreshMostRecent();
    }


}//end class InboxPageDisplay
