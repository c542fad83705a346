// Stand-in for the AdMob SDK's AdRequest (the ad service is not rebuilt here): what an ad is asked
// for with.
package com.google.ads;

import java.util.Set;

public class AdRequest {
	boolean testing;
	Set<String> keywords;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	public void setKeywords(Set<String> keywords) {
		this.keywords = keywords;
	}
}
