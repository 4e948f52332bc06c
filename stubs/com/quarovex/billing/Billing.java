// Stand-in for the app store's billing and licence service (not available here): it answers unpaid and refuses every purchase.
package com.quarovex.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves ActivityMain's billing, purchaseManager, licenseChecker and visualizerState. The store is
 * always reachable (ready), but nothing is ever bought through it: purchase() only records the
 * request. Only a test may mark the app paid, through setPaid.
 */
public class Billing
{
    /** Extra package names for the known-app scan (TopButtonsPreference). */
    public List<String> iconPackages = new ArrayList<String>();

    /** The product ids asked for, in order. */
    public final List<String> purchaseRequests = new ArrayList<String>();

    private boolean paid;

    public boolean isReady()
    {
        return true;
    }

    public void setOnReadyCallback(Runnable callback)
    {
        if (callback != null)
            callback.run();
    }

    /** The store refuses: the request is kept, nothing is bought. */
    public void purchase(String productId)
    {
        purchaseRequests.add(productId);
    }

    public boolean isPro()
    {
        return paid;
    }

    public boolean isPurchased()
    {
        return paid;
    }

    public boolean isEnabled()
    {
        return paid;
    }

    /** For tests only. */
    public void setPaid(boolean paid)
    {
        this.paid = paid;
    }
}
