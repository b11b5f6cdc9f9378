/*
 * Checks rules that resource classes apply when parsed from JSON. These include how
 * AppConfiguration orders guide categories, picks the campus security link and builds
 * terms-of-service HTML. They also include how CampusLink reads its link params and type, how
 * PaginatedResourcesListResource splits a Link header, and UserNotification's JSON round trip and
 * equality. The JSON uses single quotes, which org.json accepts. Nested objects stored as strings
 * (extra_info, link_params, tos_data_dict) appear as double-quoted strings.
 */
package com.dravizo.studentlifemobileapi.resource;

import com.dravizo.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest {

	/**
	 * Builds one guide category with one tile whose extra_info is a CampusLink to the campus
	 * security URL. linkType chooses a web or app-internal link, and featuredRank sets the tile's
	 * featured rank.
	 */
	private static String category(int id, int rank, int linkType, int featuredRank) {
		return "{'id':" + id + ",'name':'c','rank':" + rank + ",'tiles':[{'id':1,'name':'t','description':'','rank':1,'img_url':'','color':'','type':0,"
				+ "'featured_rank':" + featuredRank + ",'extra_info':\"{'id':0,'name':'S','description':'','link_type':" + linkType
				+ ",'link_url':'" + CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE + "','link_params':'','img_url':''}\"}]}";
	}

	/**
	 * Wraps the two guides in the smallest AppConfiguration JSON used here. The tos fragment is
	 * appended as is, so a non-empty one must begin with a comma.
	 */
	private static AppConfiguration config(String personalized, String customization, String tos) throws Exception {
		return ResourceFactory.createResourceFromJSON(AppConfiguration.class, "{'feature_info':{'campus_events_enabled':1,'attendance_verification_enabled':0,"
				+ "'campus_wall_enabled':true,'group_wall_enabled':false},'xmpp_host':'x','post_char_limit':1,'chat_char_limit':1,'thread_hidden_threshold':1,"
				+ "'has_update':0,'is_update_mandatory':0,'campus_wall_fb_share_url':'','event_fb_share_url':'','club_fb_share_url':'',"
				+ "'personalized_guide':[" + personalized + "],'guide_customization':[" + customization + "]" + tos + "}");
	}

	@Test
	public void appConfigurationGuideFallbackRankAndSecurityLink() throws Exception {
		// category 1 comes first by rank, but its security link is a web link: only app-internal ones count
		String web = category(1, 1, CampusLink.TYPE_HTTP, 0);
		String internal = category(2, 2, CampusLink.TYPE_APP_INTERNAL, -1);
		// personalized_guide is empty, so the customization guide is used, sorted by rank.
		// Category 1 ends up before 2 even though 2 is listed first.
		AppConfiguration conf = config("", internal + "," + web, "");
		assertEquals(1, conf.personalized_guide.get(0).id);
		assertEquals(2, conf.personalized_guide.get(1).id);
		// Category 1's link is a web link, so the security link comes from category 2.
		assertEquals(CampusLink.TYPE_APP_INTERNAL, conf.getSecurityServiceLink().link_type);
		// A featured rank of -1 does not count as featured; 0 does, as the next line shows.
		assertFalse(conf.hasFeaturedSecurityTile());
		assertTrue(config("", category(2, 2, CampusLink.TYPE_APP_INTERNAL, 0), "").hasFeaturedSecurityTile());
		// A non-empty personalized guide is used as given, so it has one category and the
		// customization guide is ignored.
		assertEquals(1, config(web, internal, "").personalized_guide.size());
	}

	@Test
	public void appConfigurationTosHTMLText() throws Exception {
		AppConfiguration conf = config("", "", ",'tos_str':'Read TERMS, PRIV and X','tos_data_dict':\"{'TERMS':['Terms','http://t'],'PRIV':['Privacy','']}\"");
		// Each key in tos_str is replaced by its title. TERMS has a URL and becomes a link; PRIV's
		// URL is empty and it stays plain text; X has no entry and is left unchanged.
		assertEquals("<html>Read <a href=http://t>Terms</a>, Privacy and X</html>", conf.getTosHTMLText());
		// Without tos_data_dict, tos_str is only wrapped in html tags.
		assertEquals("<html>Read</html>", config("", "", ",'tos_str':'Read'").getTosHTMLText());
	}

	@Test
	public void campusLinkParamsAndType() throws Exception {
		CampusLink link = new CampusLink("{'id':1,'name':'n','description':'','link_type':3,'link_url':'dravizo://store','link_params':\"{'category_ids':[4,7],'id':9}\",'img_url':''}");
		// category_ids becomes a list and id an Integer. The absent id list gives an empty list,
		// and an app-internal link has an empty web URL.
		assertEquals(Arrays.asList(4, 7), link.getCategoryIdListFromLinkParams());
		assertEquals(Integer.valueOf(9), link.getIdFromLinkParams());
		assertTrue(link.getIdListFromLinkParams().isEmpty());
		assertEquals("", link.getWebLinkUrl());
		assertEquals(CampusLink.TYPE_APP_INTERNAL, new CampusLink("n", "dravizo://event_list").link_type);
		assertEquals("http://w", new CampusLink("n", "http://w").getWebLinkUrl());
	}

	@Test
	public void paginationLinks() {
		PaginatedResourcesListResource<CampusLink> page = new PaginatedResourcesListResource<CampusLink>(new ArrayList<CampusLink>(),
				"<http://h/n?page=3>; rel=\"next\", <http://h/n?page=1>; rel=\"prev\"");
		assertEquals("http://h/n?page=1", page.prevLink);
		assertEquals("http://h/n?page=3", page.nextLink);
		// a first page has only its next link
		page = new PaginatedResourcesListResource<CampusLink>(new ArrayList<CampusLink>(), "<http://h/n?page=2>; rel=\"next\"");
		assertNull(page.prevLink);
		assertEquals("http://h/n?page=2", page.nextLink);
		// A null header leaves both links null.
		assertNull(new PaginatedResourcesListResource<CampusLink>(new ArrayList<CampusLink>(), null).nextLink);
	}

	@Test
	public void jsonRoundTripAndEquals() throws Exception {
		JSONObject json = new JSONObject("{'id':4,'notification_type':1,'related_obj_id':2,'extra_obj_id':0,'display_text':'hi',"
				+ "'display_text_data':{'a':'b'},'image_list':[{'url':'u','thumb_url':'t'}],'content_updated_time_epoch':5,'read_at_epoch':0}");
		UserNotification notification = new UserNotification(json);
		// Re-parsing the toJSONObject output must give an equal object with an equal hash, nested
		// images and display_text_data included.
		UserNotification copy = new UserNotification(notification.toJSONObject());
		assertEquals(notification, copy);
		assertEquals(notification.hashCode(), copy.hashCode());
		assertEquals("t", copy.image_list.get(0).thumb_url);
		assertEquals("b", copy.display_text_data.get("a"));
		json.put("read_at_epoch", 6);
		// Only read_at_epoch differs, so equals must compare that field.
		assertNotEquals(notification, new UserNotification(json));
	}
}
