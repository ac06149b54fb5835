// Stand-in for the Wearable Support Library's ComplicationProviderInfo (not served by the Maven registry): what
// a complication slot shows of its data provider. The editor's preview draws the icon on each slot.
package android.support.wearable.complications;

import android.graphics.drawable.Icon;

public class ComplicationProviderInfo {
    public final String appName;
    public final String providerName;
    public final Icon providerIcon;

    public ComplicationProviderInfo(String appName, String providerName, Icon providerIcon) {
        this.appName = appName;
        this.providerName = providerName;
        this.providerIcon = providerIcon;
    }
}
