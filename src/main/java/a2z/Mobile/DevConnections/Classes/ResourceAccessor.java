/*
 * Holds a shared static Android Resources reference, null until assigned.
 */
package a2z.Mobile.DevConnections.Classes;

import android.content.res.Resources;

public class ResourceAccessor {
    public static Resources res = null;
}
