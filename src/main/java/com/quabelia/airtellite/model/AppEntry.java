/*
 * Holds one entry's id, name, link and amount text, plus a mark flag that can be set but never
 * cleared.
 */
package com.quabelia.airtellite.model;

import java.math.BigDecimal;

public class AppEntry {
	String id = "";
	String name = "";
	String url = "";
	String amount = "";
	private boolean marked;
	
	public AppEntry(String id, String name, String url, String amount) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.amount = amount;
		this.marked = false;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
	
	/**
	 * Parses the stored text on each call, so "12.50" gives 12.50, while text such as "abc" gives
	 * zero instead of throwing.
	 */
	public BigDecimal getAmount() {
		try {
			return new BigDecimal(amount);
		} catch (NumberFormatException e) {
			return new BigDecimal(0);
		}
	}

	public boolean isMarked() {
		return marked;
	}

    public void mark() {
        marked = true;
    }
}
