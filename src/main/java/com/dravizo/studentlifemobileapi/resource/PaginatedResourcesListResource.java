package com.dravizo.studentlifemobileapi.resource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dravizo.utils.Utils;
import com.dravizo.utils.tuple.Tuple2;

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
	 * @return the Tuple2<prev<String>, next<String>> (same order as constructor), either null when its part is missing
	 */
	@Nullable
	private static Tuple2<String, String> getPrevNextLinksFromHeadersLinkString(@Nullable String headersLinkString){
		
		if(Utils.isStringNullOrEmpty(headersLinkString)){
			return null;
		}
		
		// The header must split into one or two parts: a first or last page has only one. With
		// more than two, both links end up null.
		String[] headersLinkParts = headersLinkString.split(",");
		if(headersLinkParts.length > 2){
			return null;
		}
		
		String prevLink = null;
		String nextLink = null;
		
		String leftPart = headersLinkParts[0];
		String rightPart = headersLinkParts.length == 2 ? headersLinkParts[1] : null;
		
		// Whichever part carries rel="prev" is taken as prev. Otherwise the left part is taken as
		// next and the right, if any, as prev.
		if(leftPart.contains("rel=\"prev\"")){
			prevLink = getLinkFromHeaderLinkPart(leftPart);
			nextLink = rightPart == null ? null : getLinkFromHeaderLinkPart(rightPart);
		}
		else{
			prevLink = rightPart == null ? null : getLinkFromHeaderLinkPart(rightPart);
			nextLink = getLinkFromHeaderLinkPart(leftPart);
		}

		return new Tuple2<String, String>(prevLink, nextLink);
	}

	
	public PaginatedResourcesListResource(@NonNull List<T> list, @Nullable String headersLinkString) {
		super(list);
		Tuple2<String, String> links_result = getPrevNextLinksFromHeadersLinkString(headersLinkString);
		// Both links are null when the header is null, empty or more than two comma-separated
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
