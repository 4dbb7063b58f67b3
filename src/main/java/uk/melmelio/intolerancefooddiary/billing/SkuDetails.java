/*
 * Parses a product's JSON into its id, type, price, title and description, and keeps the raw JSON
 * for toString.
 */
package uk.melmelio.intolerancefooddiary.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;
    String productId;
    String skuType;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        // Malformed JSON makes the constructor throw JSONException. For a missing key, optString
        // returns an empty string instead of throwing.
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        skuType = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

}
