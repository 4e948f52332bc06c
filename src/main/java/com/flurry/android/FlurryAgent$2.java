/*
 * Turns a SKU-details lookup result into a purchase event. On success it builds order fields from
 * the captured purchase JSON, payload, signature and SKU details, merges in caller parameters, and
 * passes the map to ie.a().a as "Flurry.purchase". A null result only logs the failure with its
 * result code.
 */
package com.flurry.android;

import com.flurry.sdk.ie;
import com.flurry.sdk.ju;
import com.flurry.sdk.lb;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class FlurryAgent$2 extends ju.a {
    final /* synthetic */ JSONObject a;
    final /* synthetic */ String b;
    final /* synthetic */ String c;
    final /* synthetic */ Map d;

    FlurryAgent$2(JSONObject sku, String signedPayload, String signature, Map parameters) {
        this.a = sku;
        this.b = signedPayload;
        this.c = signature;
        this.d = parameters;
    }

    @Override // com.flurry.sdk.ju.a
    public final void a(int resultCode, ju.c skuDetails) {
        if (skuDetails != null) {
            // Divides the raw price by one million, so 1990000 becomes 1.99.
            double d = skuDetails.b / 1000000.0d;
            HashMap hashMap = new HashMap();
            hashMap.put("fl.Quantity", "1");
            hashMap.put("fl.ProductId", this.a.optString("productId"));
            // Locale.ENGLISH keeps the decimal separator a period whatever the device locale, with
            // two decimals, as in "1.99".
            hashMap.put("fl.Price", String.format(Locale.ENGLISH, "%1$.2f", Double.valueOf(d)));
            hashMap.put("fl.Currency", skuDetails.c);
            hashMap.put("fl.ProductName", skuDetails.d);
            hashMap.put("fl.ProductType", skuDetails.a);
            hashMap.put("fl.TransactionIdentifier", this.a.optString("orderId"));
            hashMap.put("fl.OrderJSON", this.b);
            hashMap.put("fl.OrderJSONSignature", this.c);
            // Taken before the merge, so it counts only the nine built-in fields.
            int size = hashMap.size();
            // Caller parameters never replace the purchase fields set above
            if (this.d != null) {
                for (Map.Entry entry : (Set<Map.Entry>) this.d.entrySet()) {
                    if (!hashMap.containsKey(entry.getKey())) {
                        hashMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            ie.a().a("Flurry.purchase", hashMap, size);
            return;
        }
        // Without details, no event is sent.
        lb.b(FlurryAgent.a, "Failed to load SKU Details from Google for '" + this.a.optString("productId") + "'. Result: " + resultCode);
    }
}
