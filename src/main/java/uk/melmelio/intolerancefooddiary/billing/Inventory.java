/*
 * Keeps purchases and SKU details in two maps keyed by SKU or product id, so a later add under the
 * same key replaces the earlier entry. Lookups return null or false when the key is absent.
 */
package uk.melmelio.intolerancefooddiary.billing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map skuDetailsMap = new HashMap();
    Map purchaseMap = new HashMap();

    Inventory() {
    }

    public Purchase getPurchase(String productId) {
        return (Purchase) purchaseMap.get(productId);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getProductId(), d);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /**
     * The returned SKUs come out in HashMap iteration order, which is unspecified.
     */
    List getSkusByType(final String itemType) {
        final List list = new ArrayList();
        for (final Purchase purchase : (Collection<Purchase>) purchaseMap
                .values()) {
            if (purchase.getItemType().equals(itemType)) {
                list.add(purchase.getSku());
            }
        }
        return list;
    }
}
