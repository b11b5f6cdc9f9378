/*
 * Shows a store's details: a map at its coordinates with location text, call, mail and web
 * actions, an optional Twitter row and the description. Everything comes from the
 * StoreSubPageModel it is given, so the page makes no requests of its own. It runs either as an
 * opened page or embedded in StoreHomeSubPage's header, which calls initComponents on its own
 * container and kills it when the header changes. kill releases the map view.
 */
package com.dravizo.view.page.store;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dravizo.R;
import com.dravizo.androidutils.view.listeners.OLLAOnClickListener;
import com.dravizo.androidutils.view.listeners.OLLAUIActionListenerCallback;
import com.dravizo.controller.service.analytics.OLLAAppAction;
import com.dravizo.controller.service.analytics.OLLAAppContext;
import com.dravizo.studentlifemobileapi.resource.CampusLink;
import com.dravizo.studentlifemobileapi.resource.Store;
import com.dravizo.utils.Utils;
import com.dravizo.view.MainView;
import com.dravizo.view.page.AbstractSubPage;
import com.dravizo.view.page.campuslinks.CampusLinkDetailsSubPage;
import com.dravizo.view.uicomponents.MapLocationDisplayView;
import com.dravizo.view.uidatainfo.UICallMailWwwInfo;

public class StoreInfoSubPage extends AbstractSubPage {

    @NonNull
    private final StoreSubPageModel storeSubPageModel;

    private MapLocationDisplayView mapLocationDisplayView;

    /**
     * Constructor
     *
     * @param _mainView
     * @param _storeSubPageModel
     */
    public StoreInfoSubPage(@NonNull MainView _mainView, @NonNull StoreSubPageModel _storeSubPageModel) {
        super(_mainView);
        this.storeSubPageModel = _storeSubPageModel;
    }

    @Override
    public @NonNull OLLAAppContext getAnalyticsCurrentContext() {
        return OLLAAppContext.STORE_INFO;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_store_info;
    }

    @Override
    protected int getTitleStringResId() {
        // Title follows the store category, for example club details for category 0.
        return this.storeSubPageModel.getTitleComponentTextResId();
    }

    @Override
    protected void initComponents(View _view) {


        Store store = this.storeSubPageModel.getStore();

        //MAP----------------------------------------
        //initialize map view
        this.mapLocationDisplayView = _view.findViewById(R.id.subpage_store_info_map_location_mapview);

        // The map is initialized with the activity before its location is set.
        this.mapLocationDisplayView.init(this.controller.getMainActivity());
        this.mapLocationDisplayView.setSelectedLocation(this.controller, null, store.latitude, store.longitude);

        //don't display container if no relevant information
        View mapLocationTextViewContainer = _view.findViewById(R.id.subpage_store_info_map_location_textview_container);
        String storeLocation = Store.getLocationString(store);
        // Only the location text row is hidden when Store.getLocationString gives null or empty
        // text; the map is still shown.
        if (Utils.isStringNullOrEmpty(storeLocation)) {
            mapLocationTextViewContainer.setVisibility(View.GONE);
        }else {
            TextView textView = _view.findViewById(R.id.subpage_store_info_map_location_textview);
            textView.setText(storeLocation);
        }

        // Phone, email and website actions are bound on this view by the helper.
        new UICallMailWwwInfo(this.controller, _view, store.phone, store.email, store.website);

        View twitterContainer = _view.findViewById(R.id.subpage_store_info_twitter_container);
        // Without Twitter info the row is hidden; otherwise it shows the handle after an @ sign,
        // and a tap opens the twitter.com profile in a link details page.
        if (store.twitter_info == null) {
            twitterContainer.setVisibility(View.GONE);
        }else {
            //set twitter handle
            TextView twitterTextView = _view.findViewById(R.id.subpage_store_info_twitter_textview);
            final String twitterHandle = store.twitter_info.twitter_handle;
            twitterTextView.setText("@" + twitterHandle);

            twitterContainer.setOnClickListener(new OLLAOnClickListener(OLLAAppAction.TWITTER_SUB_TAB) {
                @Override
                public void onClickImpl(View _view, OLLAUIActionListenerCallback _callback) {
                    StoreInfoSubPage.this.openPage(new CampusLinkDetailsSubPage(StoreInfoSubPage.this.mainView, new CampusLink(twitterHandle, "https://twitter.com/" + twitterHandle)));
                }
            });
        }

        //set description text
        ((TextView) _view.findViewById(R.id.subpage_store_info_description_text)).setText(store.description);
    }

    @Override
    public void kill() {
        super.kill();
        // Notify components we are not going to use them anymore
        if (this.mapLocationDisplayView != null) {
            this.mapLocationDisplayView.kill();
        }
    }
}
