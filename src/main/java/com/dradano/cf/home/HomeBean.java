/*
 * Turns the home-page JSON text into public fields. The constructor checks each known key, reads
 * its value as a string and hands it to a matching parse method. That method re-parses the string
 * as a JSON array or object and builds inner-class instances or BannerBean objects. Most parse
 * methods catch their own errors and return what they built so far. A few steps can instead throw
 * JSONException into the constructor, which then skips every later key. The urlRule inside
 * topShowUrl is not stored here but pushed into the CacheUtil singleton, which the rest of the app
 * shares.
 */
package com.dradano.cf.home;

import com.velnevik.icolleague2.utils.CacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBean {
    /**
     * Each field stays null when its key is absent or when parsing stops before reaching it, so
     * readers must check for null.
     */
    public RecommendProduct PRODUCT_K;
    public List<Banner> banner;
    public List<midBanner> midBanner;
    public List<midLink> midLink;
    public List<midTitleName> midTitleName;
    /**
     * Each banner source has a single BannerBean read by parseBanner(String) and a list read by
     * parseBannerBeanList, filled independently from separate keys.
     */
    public BannerBean hbBanner;
    public List<BannerBean> hbBannerList;
    public BannerBean ouyeelBanner;
    public List<BannerBean> ouyeelBannerList;
    public BannerBean paBanner;
    public List<BannerBean> paBannerList;
    public BannerBean htfBanner;
    public List<BannerBean> htfBannerList;
    public BannerBean dkBanner;
    public List<BannerBean> dkBannerList;
    public BannerBean jdBanner;
    public List<BannerBean> jdBannerList;
    public List<Menu> menu;
    public List<HotProduct> hotproduct;
    /**
     * Fallback colours parseBanner assigns when a banner object has no border or background key,
     * so a missing key never leaves those two fields unset.
     */
    private static final String BORDER_DEFAULT = "#3b75f8";
    private static final String BACKGROUND_DEFAULT = "#80a7ff";

    /**
     * jsonString must be JSON object text; otherwise the first parse throws, the error is printed
     * and every field stays null.
     */
    public HomeBean(String jsonString){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            String tempString;
            // Keys are handled in this fixed order, and any JSONException jumps to the single
            // catch, so the order decides which fields survive bad input. A malformed "banner"
            // array leaves every later field, hbBanner through midTitleName, null. A malformed
            // hbBanner only nulls that field, because parseBanner(String) catches its own error.
            if(jsonObject.has("banner")){
                tempString = jsonObject.getString("banner");
                banner = parseBannerList(tempString);
            }

            if(jsonObject.has("hbBanner")){
                hbBanner = parseBanner(jsonObject.getString("hbBanner"));
            }

            if(jsonObject.has("ouyeelBanner")){
                ouyeelBanner = parseBanner(jsonObject.getString("ouyeelBanner"));
            }

            if(jsonObject.has("htfBanner")){
                htfBanner = parseBanner(jsonObject.getString("htfBanner"));
            }

            if(jsonObject.has("dkBanner")){
                dkBanner = parseBanner(jsonObject.getString("dkBanner"));
            }

            if(jsonObject.has("jdBanner")){
                jdBanner = parseBanner(jsonObject.getString("jdBanner"));
            }

            if(jsonObject.has("hbBannerList")){
                hbBannerList = parseBannerBeanList(jsonObject.getString("hbBannerList"));
            }

            if(jsonObject.has("ouyeelBannerList")){
                ouyeelBannerList = parseBannerBeanList(jsonObject.getString("ouyeelBannerList"));
            }

            if(jsonObject.has("htfBannerList")){
                htfBannerList = parseBannerBeanList(jsonObject.getString("htfBannerList"));
            }

            if(jsonObject.has("dkBannerList")){
                dkBannerList = parseBannerBeanList(jsonObject.getString("dkBannerList"));
            }

            if(jsonObject.has("paBanner")){
                paBanner = parseBanner(jsonObject.getString("paBanner"));
            }

            if(jsonObject.has("paBannerList")){
                paBannerList = parseBannerBeanList(jsonObject.getString("paBannerList"));
            }

            if(jsonObject.has("jdBannerList")){
                jdBannerList = parseBannerBeanList(jsonObject.getString("jdBannerList"));
            }

            // Only the urlRule string of this object is kept, and it goes to CacheUtil rather than
            // a field. An invalid object here throws and leaves menu, hotproduct, PRODUCT_K and
            // the mid fields null.
            if(jsonObject.has("topShowUrl")){
                JSONObject object = new JSONObject(jsonObject.getString("topShowUrl"));
                if(object!=null&&object.has("urlRule")){
                    CacheUtil.getInstance().setUrlRuleData(object.getString("urlRule"));
                }

            }

            if(jsonObject.has("menu")){
                tempString = jsonObject.getString("menu");
                menu = parseMenuList(tempString);
            }
            if(jsonObject.has("hotproduct")){
                tempString = jsonObject.getString("hotproduct");
                hotproduct = parseHotProductList(tempString);
            }

            // PRODUCT_K is read directly as a nested JSONObject; a value of another type throws
            // and skips midBanner, midLink and midTitleName.
            if(jsonObject.has("PRODUCT_K")){
                JSONObject object = jsonObject.getJSONObject("PRODUCT_K");
                PRODUCT_K = parseRecommendProductBean(object);
            }



            if(jsonObject.has("midBanner")){
                tempString = jsonObject.getString("midBanner");
                midBanner = parsemidBannerList(tempString);
            }

            if(jsonObject.has("midLink")){
                tempString = jsonObject.getString("midLink");
                midLink = parsemidLinkList(tempString);
            }

            if(jsonObject.has("midTitleName")){
                tempString = jsonObject.getString("midTitleName");
                midTitleName = parsemidTitleNameList(tempString);
            }

        } catch (JSONException e) {
            // Errors are only printed, so the caller still gets a HomeBean holding whatever fields
            // were set before the failure.
            e.printStackTrace();
        }
    }

    public  class  RecommendProduct {
        public String PRODUCT_TYPE_ID;
        public String PRODUCT_IMAGE;
        public String RAISE_END_TIME;
        public String NOWDATE;
        public String Product_pub_date;
        public String link;
        public String PRODUCT_NAME;
        public String BORROW_ENDDAY;
        public String BORROW_MONTH_TYPE_NAME;
        public String INVEST_SCHEDUL;
        public String INVEST_START;
        public String APPLY_INTEREST;
    }

    /**
     * Reads twelve string keys in the listed order. The first missing key throws and is caught, so
     * the object keeps the values read so far and the rest stay null. The result is never null; a
     * missing key shows only as null fields.
     */
    public RecommendProduct parseRecommendProductBean(JSONObject jsonObject) {
        RecommendProduct recommendProduct = new RecommendProduct();
        try {
            recommendProduct.PRODUCT_TYPE_ID = jsonObject.getString("PRODUCT_TYPE_ID");
            recommendProduct.PRODUCT_IMAGE = jsonObject.getString("PRODUCT_IMAGE");
            recommendProduct.RAISE_END_TIME = jsonObject.getString("RAISE_END_TIME");
            recommendProduct.NOWDATE = jsonObject.getString("NOWDATE");
            recommendProduct.Product_pub_date = jsonObject.getString("Product_pub_date");
            recommendProduct.link = jsonObject.getString("link");
            recommendProduct.PRODUCT_NAME = jsonObject.getString("PRODUCT_NAME");
            recommendProduct.BORROW_ENDDAY = jsonObject.getString("BORROW_ENDDAY");
            recommendProduct.BORROW_MONTH_TYPE_NAME = jsonObject.getString("BORROW_MONTH_TYPE_NAME");
            recommendProduct.INVEST_SCHEDUL = jsonObject.getString("INVEST_SCHEDUL");
            recommendProduct.INVEST_START = jsonObject.getString("INVEST_START");
            recommendProduct.APPLY_INTEREST = jsonObject.getString("APPLY_INTEREST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recommendProduct;
    }

    public class Banner {

        public String imgurl;
        public String link;
        public String clink;
        public String stimg;
    }

    public class midBanner {

        public String imgurl;
        public String llink;
        public String stimg;
    }

    public class midLink {

        public String link;
        public String name;
    }
    public class midTitleName {

        public String name;
    }

    /**
     * Converts each array element with parseBannerBean without catching. Invalid array text, or an
     * element that is not an object, throws to the constructor. An empty array gives an empty
     * list.
     */
    public List<Banner> parseBannerList(String jsonString) throws JSONException {
        List<Banner> banners = new ArrayList<Banner>(1);
        JSONArray jsonArray = new JSONArray(jsonString);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            Banner banner = parseBannerBean(jsonArray.getJSONObject(i));
            banners.add(banner);
        }

        return banners;
    }

    /**
     * Same loop as parseBannerList, but caught here. The result holds the items parsed before a
     * failure, and is empty when the text is not an array.
     */
    public List<midBanner> parsemidBannerList(String jsonString) {
        List<midBanner> banners = new ArrayList<midBanner>(1);
        try {
        JSONArray jsonArray = new JSONArray(jsonString);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            midBanner banner = parsemidBannerBean(jsonArray.getJSONObject(i));
            banners.add(banner);
        }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return banners;
    }

    /**
     * Fields are filled in key order; a missing key leaves it and every later field null, and the
     * partly filled Banner is still returned.
     */
    public Banner parseBannerBean(JSONObject jsonObject) {
        Banner banner = new Banner();
        try {
            banner.imgurl = jsonObject.getString("imgurl");
            banner.link = jsonObject.getString("link");
            banner.clink=jsonObject.getString("clink");
            banner.stimg=jsonObject.getString("stimg");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banner;
    }

    /**
     * The list exists before parsing starts, so on a bad array or element the caller gets the
     * items converted so far rather than null.
     */
    public List<BannerBean> parseBannerBeanList(String jsonString){
        List<BannerBean> banners =null;
        try {
            banners = new ArrayList<BannerBean>();
            JSONArray jsonArray = new JSONArray(jsonString);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                BannerBean banner = parseBanner(jsonArray.getJSONObject(i));
                banners.add(banner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return banners;
    }

    /**
     * Every key is optional, and an absent key leaves that field untouched. The exceptions are
     * border and background, which take the defaults. The JSON key "sublink" feeds subTagLink. For
     * example, {"title":"A"} gives title "A", border "#3b75f8" and background "#80a7ff".
     */
    public BannerBean parseBanner(JSONObject jsonObject){
        BannerBean banner = null;
        try {
            banner = new BannerBean();
            if(jsonObject.has("title"))
            banner.title = jsonObject.getString("title");
            if(jsonObject.has("link"))
            banner.link = jsonObject.getString("link");
            if(jsonObject.has("subTag"))
            banner.subTag=jsonObject.getString("subTag");
            if(jsonObject.has("sublink"))
            banner.subTagLink=jsonObject.getString("sublink");
            if(jsonObject.has("linkName"))
            banner.linkName=jsonObject.getString("linkName");
            if(jsonObject.has("tag"))
            banner.tag=jsonObject.getString("tag");
            if(jsonObject.has("desc"))
            banner.desc=jsonObject.getString("desc");
            if(jsonObject.has("msdesc"))
            banner.msdesc=jsonObject.getString("msdesc");
            if(jsonObject.has("border")) {
                banner.border = jsonObject.getString("border");
            } else {
                banner.border = BORDER_DEFAULT;
            }
            if(jsonObject.has("background")) {
                banner.background = jsonObject.getString("background");
            } else {
                banner.background = BACKGROUND_DEFAULT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    return banner;
    }
    /**
     * Returns null when the text is not a JSON object, since banner is only assigned after the
     * parse succeeds; the constructor then stores that null.
     */
    public BannerBean parseBanner(String jsonString){
        BannerBean banner = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            banner = parseBanner(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return banner;
    }

    /**
     * Behaves like parseBanner(String): null on unparsable text, otherwise the result of
     * parseBanner(JSONObject).
     */
    public BannerBean parseHtfBanner(String jsonString){
        BannerBean banner = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            banner = parseBanner(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return banner;
    }

    /**
     * Reads imgurl, llink and stimg in that order; the first missing key leaves it and any later
     * field null.
     */
    public midBanner parsemidBannerBean(JSONObject jsonObject) {
        midBanner banner = new midBanner();
        try {
            banner.imgurl = jsonObject.getString("imgurl");
            banner.llink = jsonObject.getString("llink");
            banner.stimg = jsonObject.getString("stimg");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return banner;
    }

    public class HotProduct {

        public String imgurl;
        public String link;
        public String stimg;
    }

    /**
     * Uncaught like parseBannerList, so an invalid array propagates and skips the keys handled
     * after hotproduct.
     */
    public List<HotProduct> parseHotProductList(String jsonString) throws JSONException {
        List<HotProduct> hotProducts = new ArrayList<HotProduct>(1);
        JSONArray jsonArray = new JSONArray(jsonString);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            HotProduct hotProduct = parseHotProductBean(jsonArray.getJSONObject(i));
            hotProducts.add(hotProduct);
        }

        return hotProducts;
    }

    /**
     * The value is parsed as one JSON object, not an array, so the list holds at most one item.
     * Unparsable text gives an empty list, not null.
     */
    public List<midLink> parsemidLinkList(String jsonString) {
        List<midLink> midLinks = null;
        try {
            midLinks = new ArrayList<midLink>(1);
        JSONObject jsonObject = new JSONObject(jsonString);

            midLink midLinkItem = parsemidLinkBean(jsonObject);
            midLinks.add(midLinkItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return midLinks;
    }

    /**
     * Same shape as parsemidLinkList: one object becomes a one-item list, and bad text gives an
     * empty list.
     */
    public List<midTitleName> parsemidTitleNameList(String jsonString) {
        List<midTitleName> titleNames = null;
        try {
            titleNames = new ArrayList<midTitleName>(1);
            JSONObject jsonObject = new JSONObject(jsonString);
            midTitleName titleName = parsemidTitleNameBean(jsonObject);
            titleNames.add(titleName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return titleNames;
    }

    public HotProduct parseHotProductBean(JSONObject jsonObject) {
        HotProduct hotProduct = null;
        try {
            hotProduct = new HotProduct();
            hotProduct.imgurl = jsonObject.getString("imgurl");
            hotProduct.link = jsonObject.getString("link");
            hotProduct.stimg=jsonObject.getString("stimg");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hotProduct;
    }

    /**
     * name is read before link, so a missing name also leaves link null.
     */
    public midLink parsemidLinkBean(JSONObject jsonObject) {
        midLink midLinkItem = null;
        try {
            midLinkItem = new midLink();
            midLinkItem.name = jsonObject.getString("name");
            midLinkItem.link = jsonObject.getString("link");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return midLinkItem;
    }

    public midTitleName parsemidTitleNameBean(JSONObject jsonObject) {
        midTitleName titleName = null;
        try {
            titleName = new midTitleName();
            titleName.name = jsonObject.getString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleName;
    }



    public class Menu {
        public String name;
        public String imgurl;
        public String olink;
        public String plink;
        public String llink;
    }

    /**
     * The menus parsed before an error are kept, and invalid text gives an empty list.
     */
    public List<Menu> parseMenuList(String jsonString) {
        List<Menu> menus = new ArrayList<Menu>(1);
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Menu menu = parseMenuBean(jsonArray.getJSONObject(i));
                menus.add(menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return menus;
    }

    /**
     * Keys are read as name, imgurl, olink, plink, llink; the first missing one stops the rest.
     */
    public Menu parseMenuBean(JSONObject jsonObject) {
        Menu menu = new Menu();
        try {
            menu.name = jsonObject.getString("name");
            menu.imgurl = jsonObject.getString("imgurl");
            menu.olink = jsonObject.getString("olink");
            menu.plink = jsonObject.getString("plink");
            menu.llink = jsonObject.getString("llink");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menu;
    }


}
