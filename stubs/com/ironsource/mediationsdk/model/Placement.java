/* Stand-in for the IronSource mediation SDK (not served here): no ad network behind it; see IronSource. */
package com.ironsource.mediationsdk.model;

/** A rewarded-video placement. */
public class Placement {
}
