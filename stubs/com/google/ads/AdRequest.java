/*
 * Stand-in for the ad service's request: it keeps the keywords it is given.
 */
package com.google.ads;

import java.util.Set;

public class AdRequest
{
	public Set<String> keywords = null;

	public void setKeywords(Set<String> keywords)
	{
		this.keywords = keywords;
	}
}
