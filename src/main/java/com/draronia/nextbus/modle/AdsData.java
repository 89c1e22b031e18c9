package com.draronia.nextbus.modle;

/**
 * An ad: its image and the page its tap opens.
 */
public class AdsData {
	private String url;
	private String link;

	public String getUrl() {
		return url;
	}

	public String getLink() {
		return link;
	}
}
