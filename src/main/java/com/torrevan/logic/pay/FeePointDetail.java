/*
 * Holds the data for one billing point. The constructor fills the IDs, price, currency, title and
 * description, while type and the display fields (shown price, symbol, price digits, smallest-unit
 * price) are filled only through setters. No method derives one field from another.
 */
package com.torrevan.logic.pay;

/**
 * 计费细目
 *
 */

public class FeePointDetail {
	// 业务计费点id
	private String feepointId;
	// 商品id
	private String productId;
	/**
	 * Stays null until setType is called, because the constructor does not take a type.
	 */
	private String type;
	private int price;
	private String currency;
	private String title;
	private String description;

    //显示价格，含价格单位， 如   100 元
    private String showPrice;
    //货币符号 如￥
    private String symbol;
    //价格的数字 100
    private String priceDollars;
    //价格的数字  ,最小单位
    private int priceCents;
	/**
	 * Until their setters run, showPrice, symbol, priceDollars and type stay null and priceCents
	 * stays 0, so callers must set them before reading.
	 */
	public FeePointDetail(String feepointId, String productId, int price,
			String currency, String title, String description) {
		super();
		this.feepointId = feepointId;
		this.productId = productId;
		this.price = price;
		this.currency = currency;
		this.title = title;
		this.description = description;
	}
	
	public String getCurrency() {
		return currency;
	}
	public String getDescription() {
		return description;
	}
	
	public String getFeepointId() {
		return feepointId;
	}
	public int getPrice() {
		return price;
	}
    /*
     * 价格的数字，最小单位
     */
    public int getPriceCents() {
        // Held separately and not computed from price or priceDollars, so the values agree only if
        // callers keep them in step.
        return priceCents;
    }
    /*
     * 价格的数字
     */
    public String getPriceDollars() {
        return priceDollars;
    }
	public String getProductId() {
		return productId;
	}
    //显示价格
    public String getShowPrice() {
        return showPrice;
    }
    //货币符号
    public String getSymbol() {
        return symbol;
    }
	public String getTitle() {
		return title;
	}
    public String getType() {
        return type;
    }

    public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public void setFeepointId(String feepointId) {
		this.feepointId = feepointId;
	}

	/**
	 * Changing price does not update priceCents, priceDollars or showPrice.
	 */
	public void setPrice(int price) {
		this.price = price;
	}

    // 价格的数字，最小单位
    public void setPriceCents(int priceCents) {
        this.priceCents = priceCents;
    }

    // 价格的数字
    public void setPriceDollars(String priceDollars) {
        this.priceDollars = priceDollars;
    }

    //显示价格
    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

	public void setTitle(String title) {
		this.title = title;
	}

    public void setType(String type) {
        this.type = type;
    }
}
