package uk.melmelio.intolerancefooddiary.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service returns it: its item type, its JSON and the signature of
 * that JSON. Malformed JSON throws JSONException.
 */
public class Purchase {
    String itemType;
    String json;
    String signature;
    String sku;
    String token;

    Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getItemType() {
        return itemType;
    }
}
