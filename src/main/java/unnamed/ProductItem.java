/*
 * Describes a product list entry whose getType is always 1, filled through setters. Prices live in
 * two fields: getPrice returns the display text from setPriceText, while getPriceValue returns the
 * raw value from setPrice, which getFormattedPrice parses.
 */
package unnamed;

import com.alibaba.mobileim.gingko.model.base.IBaseType;

import java.text.DecimalFormat;

public class ProductItem implements IBaseType {
    private String name;
    private String url;
    private int quantity;
    private String imageBase;
    private String price;
    private String promotionPrice;
    private String priceText;
    private int stock;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * 商品 缩略图
     */
    public String getThumbnail() {
        // The thumbnail link is imageBase with "_90x90.jpg" appended. StringBuffer throws
        // NullPointerException if imageBase was never set.
        StringBuffer sb = new StringBuffer(imageBase).append("_90x90.jpg");
        return sb.toString();
    }

    public void setImageBase(String imageBase) {
        this.imageBase = imageBase;
    }

    public String getPrice() {
       return priceText;
    }

    public void setPriceText(String price){
        this.priceText=price;
    }

    public String getPriceValue() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getFormattedPrice() {
        double sprice = 0d;
        // If the raw price fails to parse, the promotion price is never examined and the result is
        // 0.00. A promotion price that parses to nonzero replaces the raw one. For example, price
        // "12.5" with promotion "9.9" gives "9.90", and with promotion "0" or "abc" it gives
        // "12.50".
        try {
            sprice = Double.parseDouble(getPriceValue());
            double ppsrice = Double.parseDouble(getPromotionPrice());
            if (ppsrice != 0) {
                sprice = ppsrice;
            }
        } catch (Exception e) {
        }
        // The pattern "0.00" always renders two decimals and at least one integer digit, so 0
        // becomes "0.00".
        DecimalFormat df = new DecimalFormat();
        String style = "0.00";
        df.applyPattern(style);
        return df.format(sprice);
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    private int sold;
    private int rank;

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int getType() {
        return 1;
    }
}
