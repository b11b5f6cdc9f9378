package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;
import com.dravizo.utils.tuple.Tuple2NN;

import java.util.List;

/**A resources list with the previous and next page links
 * 
 *
 * @param <T> a {@link AbstractResource}
 */
public class PaginatedResourcesListResource<T extends AbstractResource> extends ResourcesListResource<T> {

	/**
	 * The previous link or none if the first page
	 */
	public final @Nullable String prevLink;

	/**
	 * The next link or none if the last page
	 */
	public final @Nullable String nextLink;
	
	/**
	 * Gets the link from a string of a format like <link>
	 * @param aLink the string in a format like "<link>"
	 * @return the link
	 */
	@NonNull
	private static String getLinkFromHeaderLinkPart(@NonNull String aLink){
		
		int linkStartIdx 	= aLink.indexOf("<");
		int linkEndIdx		= aLink.indexOf(">");
		
		if(linkStartIdx == -1 || linkEndIdx == -1){
			//no link found, return an empty string instead of throwing
			return "";
		}
		
		return aLink.substring(linkStartIdx + 1, linkEndIdx);
	}
	
	
	/**Retrieve prevLink and nextLink from a "Link" headers. 
	 * Essentially we have <link>;rel="name",<link>;rel="name", and that's it for us
	 * 
	 * @param headersLinkString the "Link" headers
	 * @return if we retrieved both <next> and <prev> we return a Tuple2NN<prev<String>, next<String>> (same order as constructor)
	 */
	@Nullable
	private static Tuple2NN<String, String> getPrevNextLinksFromHeadersLinkString(@Nullable String headersLinkString){
		
		if(Utils.isStringNullOrEmpty(headersLinkString)){
			return null;
		}
		
		// The header must split into exactly two parts. With only one part, as on a first or last
		// page, or with more than two, both links end up null.
		String[] headersLinkParts = headersLinkString.split(",");
		if(headersLinkParts.length != 2){
			
			/* we do not have both prev and next */
			return null;
		}
		
		String prevLink = null;
		String nextLink = null;
		
		String leftPart = headersLinkParts[0];
		String rightPart = headersLinkParts[1];
		
		// Whichever part carries rel="prev" is taken as prev. Otherwise the left part is taken as
		// next and the right as prev.
		if(leftPart.contains("rel=\"prev\"")){
			prevLink = getLinkFromHeaderLinkPart(leftPart);
			nextLink = getLinkFromHeaderLinkPart(rightPart);
		}
		else{
			prevLink = getLinkFromHeaderLinkPart(rightPart);
			nextLink = getLinkFromHeaderLinkPart(leftPart);
		}

		return new Tuple2NN<String, String>(prevLink, nextLink);
	}

	
	public PaginatedResourcesListResource(@NonNull List<T> list, @Nullable String headersLinkString) {
		super(list);
		Tuple2NN<String, String> links_result = getPrevNextLinksFromHeadersLinkString(headersLinkString);
		// Both links are null when the header is null, empty or not exactly two comma-separated
		// parts.
		if(links_result == null){
			this.nextLink = null;
			this.prevLink = null;
		}else{
			this.prevLink = links_result.get1();
			this.nextLink = links_result.get2();
		}
		
	}

	

}
