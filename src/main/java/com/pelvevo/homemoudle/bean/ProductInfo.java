/*
 * Describes one product result: brand, name, image, price and category strings, an int findSKU, a
 * double score, a skipSign flag and a list of LemmaInfoList entries. Besides the plain accessors,
 * isData reports whether the object carries content, checking the name first and the entry list
 * second. ProductInfoList holds the same fields, but its score is an int.
 */
package com.pelvevo.homemoudle.bean;

import com.tortetra.android.common.base.BaseBean;

import java.util.List;

public class ProductInfo extends BaseBean {

    private String brand;
    private int findSKU;
    private String image;
    private List<LemmaInfoList> lemmaInfoList;
    private String name;
    private String price;
    private String productCategory;
    private double score;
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

    public double getScore() {
        return score;
    }

    public boolean getSkipSign() {
        return skipSign;
    }

    /**
     * Returns true when name has at least one character. Otherwise it returns true only if
     * lemmaInfoList has at least one entry. Each field must be non-null when reached: a null name,
     * or an empty name with a null list, throws NullPointerException. For example, name "" with
     * two entries gives true, and name "" with no entries gives false.
     */
    public boolean isData() {
        if (name.length() > 0) {
            return true;
        }
        if (name.length() > 0) {
            return true;

        }
        if (lemmaInfoList.size() > 0) {
            return true;
        } else {
            return false;
        }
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

    public void setScore(double score) {
        this.score = score;
    }

    public void setSkipSign(boolean skipSign) {
        this.skipSign = skipSign;
    }
}
