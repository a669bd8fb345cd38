/*
 * One entry of the product list in JsonRootBean. It has the same fields as ProductInfo, except
 * that score is an int rather than a double and there is no isData check. Getters and setters
 * store and return values as given, so lemmaInfoList stays null if it is never set.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class ProductInfoList extends BaseBean {

    private String brand;
    private int findSKU;
    private String image;
    private List<LemmaInfoList> lemmaInfoList;
    private String name;
    private String price;
    private String productCategory;
    /**
     * Because this is an int, it cannot hold a fraction. Setting it from a double needs a cast
     * that truncates, so 0.87 becomes 0.
     */
    private int score;
    private boolean skipSign;

    public String getBrand() {
        return brand;
    }

    public int getFindSKU() {
        return findSKU;
    }

    public String getImage() {
        return image;
    }

    public List<LemmaInfoList> getLemmaInfoList() {
        return lemmaInfoList;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public int getScore() {
        return score;
    }

    public boolean getSkipSign() {
        return skipSign;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setFindSKU(int findSKU) {
        this.findSKU = findSKU;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLemmaInfoList(List<LemmaInfoList> lemmaInfoList) {
        this.lemmaInfoList = lemmaInfoList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSkipSign(boolean skipSign) {
        this.skipSign = skipSign;
    }

}
